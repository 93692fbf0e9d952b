/*
 * Edits one user profile field. The screen shows a label and a text box seeded with the current
 * value, and the "保存" title action validates and submits the text. Depending on maxLength, the
 * result is either passed as a LabelValue to c.a.a.c_2.a().e before the screen closes, or sent to
 * Center/User/updateUser and, on status 200, written to UserPrefs before closing. initViews4 needs
 * the fields and views set first, since it reads initialValue and attaches the watcher and save
 * handler.
 */
package com.braretix.meite;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdeno.common.util.NumberUtils;
import com.obdeno.common.util.StringUtils;
import com.braretix.meite.ble.BleScaleManager;
import com.braretix.meite.event.BaseEmpty;
import com.braretix.meite.event.LabelValue;
import com.braretix.meite.utils.UiUtils;
import com.braretix.meite.utils.UserPrefs;
import com.braretix.meite.utils.ToastUtils;

import java.util.HashMap;

import org.json.JSONObject;

public class ChangeNameActivity extends BaseActivity {
    EditText inputView;

    String titleText;

    /**
     * Name of the field being edited; used as the request parameter name and the UserPrefs key,
     * with extra handling for "nickname" and "weight".
     */
    String fieldKey;

    String labelText;

    String initialValue;

    int inputType;

    /**
     * Compared with REQUEST_CODE when saving, to choose between the local hand-off and the server
     * request.
     */
    int maxLength;
    TextView labelView;

    ImageView avatarView;
    public static int REQUEST_CODE = 2193;
    public static void startChangeName(Context context, String title, String subTitle,
                                       String key, String value, int inputType) {
        ChangeNameActivity_.builder(context).setTitle(title).setSubTitle(subTitle).setKey(key)
                .setValue(value).setInputType(inputType).start();
    }

    /**
     * Same as startChangeName, but also passes max to the builder's setSourceType.
     */
    public static void startChangeNameWithMax(Context context, String title, String subTitle,
                                              String key, String value, int inputType, int
                                                          max) {
        ChangeNameActivity_.builder(context).setTitle(title).setSubTitle(subTitle).setKey(key)
                .setValue(value).setInputType(inputType).setSourceType(max).start();
    }

    private void setupToolbar() {
        inputView.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                //监听前
            }

            @Override
            public void afterTextChanged(Editable s) {
                //监听后
                if (StringUtils.getLength(s.toString()) > 20) {
                    inputView.setText(s.toString().substring(0, inputView.length() - 1));//将超出的部分去掉；
                    inputView.setSelection(inputView.getText().toString().length());//使光标跟随文字长度而移动

                }
            }
        });
    }

    public void clickListener(View view) {
        switch (view.getId()) {
            case R.id.ivDelete:
                inputView.setText("");
                break;
            default:
                break;
        }
    }

    private void initViews() {
        String content = inputView.getText().toString().trim();
        // Empty or whitespace-only input closes the screen without saving; a one-character
        // nickname shows a toast and keeps the screen open.
        if (content.length() == 0) {
            finish();
            return;
        } else if (content.length() <= 1 && "nickname".equals((fieldKey))) {
            ToastUtils.showToast("昵称长度不够");
            return;
        }

        if ("weight".equals(fieldKey)) {
            // For weight, the typed number is converted with the bound unit from UserPrefs, and
            // the converted value is what gets saved or handed back.
            content = String.valueOf(BleScaleManager.INSTANCE.convertWeight(UserPrefs.getBindUnit(), NumberUtils.parseNumber(content)));
        }

        if (maxLength == REQUEST_CODE) {
            c.a.a.c_2.a().e(new LabelValue(content, fieldKey));
            finish();
            return;
        } else {

            HashMap<String, String> params = MeiteApp.getInstance2().getBaseParams("post", "Center/User/updateUser");
            params.put(fieldKey, content);

            // Copied into a final local because content is reassigned above, so the callback
            // cannot capture it.
            final String newValue = content;
            sendRequest(MeiteApp.getInstance2().getUrl(params), params, new ResultCallback() {
                @Override
                public void onSuccess(JSONObject responseJson, int statusCode) {
                    // Only status 200 stores the value, shows the success toast, passes a
                    // BaseEmpty to c.a.a.c_2.a().e and closes; other statuses and onError leave
                    // the screen open with no message.
                    if (statusCode == 200) {
                        UserPrefs.setString(fieldKey, newValue);
                        ToastUtils.showToast("修改成功");
                        c.a.a.c_2.a().e(new BaseEmpty());
                        finish();
                    }
                }

                @Override
                public void onError(JSONObject responseJson, int errorCode) {
                }
            });
        }
    }

    public void initViews4() {
        setToolbarTitle(titleText);
        setRightTitle("保存");
        labelView.setText(labelText);
        // The initial value is set before the length watcher is attached, so it is not trimmed; it
        // must be non-null because its length places the cursor.
        inputView.setText(initialValue);
        inputView.setSelection(initialValue.length());
        inputView.setInputType(inputType);

        setupToolbar();

        getRightTitle().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                initViews();
            }

        });

        UiUtils.showKeyboardDelayed(this, inputView);
    }
}
