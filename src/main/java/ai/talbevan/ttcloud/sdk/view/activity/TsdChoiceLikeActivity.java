/*
 * Shows a cold-start interest picker. The intent supplies a ColdStart object and an app name, and
 * up to ten fixed buttons are labelled from the tags' "label" entries. Tapping a button toggles
 * its selection, and the confirm button's selected state follows whether any option is selected.
 * Confirm, while selected, collects each selected tag's "topic", reports the list as JSON under
 * "coldstart" and closes; skip closes without reporting. onCreate must create optionButtons before
 * bindViews fills it and bindData reads it.
 */
package ai.talbevan.ttcloud.sdk.view.activity;

import ai.talbevan.ttcloud.sdk.AppResources;
import ai.talbevan.ttcloud.sdk.remote.SdkApiImpl;
import ai.talbevan.ttcloud.sdk.util.JsonUtil;
import ai.talbevan.ttcloud.sdk.model.TopTitleEntity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 选择兴趣爱好
 */
public class TsdChoiceLikeActivity extends Activity implements View.OnClickListener {

    /**
     * The ten buttons btn_0 to btn_9 in order; index i here matches tag index i in both fillTags
     * and submitChoices.
     */
    private List<Button> optionButtons;
    private Button confirmButton;
    private TextView customTitleView;
    private TextView titleView;

    /**
     * Null when the intent lacks the extra; then only the title is set and the option buttons keep
     * the visibility they have in the layout.
     */
    private TopTitleEntity.ColdStart coldStart;
    private String appName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppResources.LayoutRes2.tsd_activity_choice_like);

        readIntent();

        optionButtons = new ArrayList<>();
        bindViews();
        bindData();
    }

    private void readIntent() {
        Intent intent = getIntent();
        coldStart = (TopTitleEntity.ColdStart) intent.getSerializableExtra("ACTION_COLDSTART");
        appName = intent.getStringExtra("ACTION_APP_NAME");
    }

    private void bindData() {
        titleView.setText(appName);

        // Skipping this block on null avoids dereferencing coldStart in the three fill methods.
        if (coldStart != null) {
            fillCustomText();
            fillConfirmText();
            fillTags();
        }
    }

    private void fillTags() {

        // Each tag is cast to a Map and read for "label", and one button is made visible per tag;
        // with more than ten tags, or a tag that fails the cast, the exception is caught and
        // printed, so the buttons already filled stay as they are.
        try {
            ArrayList tags = coldStart.tags;
            for (int i = 0; i < tags.size(); i++) {
                String label = (String) ((Map) tags.get(i)).get("label");

                optionButtons.get(i).setVisibility(View.VISIBLE);
                optionButtons.get(i).setText(label);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    private void fillCustomText() {
        // A missing custom text shows as empty rather than the text in the layout.
        String text = coldStart.custom == null ? "" : coldStart.custom;
        customTitleView.setText(text);
    }

    private void fillConfirmText() {
        String text = coldStart.confirm == null ? "" : coldStart.confirm;
        confirmButton.setText(text);
    }

    private void bindViews() {

        Button btn0 = findViewById(AppResources.IdRes.btn_0);
        Button btn1 = findViewById(AppResources.IdRes.btn_1);
        Button btn2 = findViewById(AppResources.IdRes.btn_2);
        Button btn3 = findViewById(AppResources.IdRes.btn_3);
        Button btn4 = findViewById(AppResources.IdRes.btn_4);
        Button btn5 = findViewById(AppResources.IdRes.btn_5);
        Button btn6 = findViewById(AppResources.IdRes.btn_6);
        Button btn7 = findViewById(AppResources.IdRes.btn_7);
        Button btn8 = findViewById(AppResources.IdRes.btn_8);
        Button btn9 = findViewById(AppResources.IdRes.btn_9);
        confirmButton = findViewById(AppResources.IdRes.btn_ok);
        customTitleView = findViewById(AppResources.IdRes.tv_title);
        Button skipBtn = findViewById(AppResources.IdRes.btn_skip);
        titleView = findViewById(AppResources.IdRes.ttc_tv_title);
        optionButtons.add(btn0);
        optionButtons.add(btn1);
        optionButtons.add(btn2);
        optionButtons.add(btn3);
        optionButtons.add(btn4);
        optionButtons.add(btn5);
        optionButtons.add(btn6);
        optionButtons.add(btn7);
        optionButtons.add(btn8);
        optionButtons.add(btn9);
        for (Button optionButton : optionButtons) {
            optionButton.setOnClickListener(this);
        }
        skipBtn.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
    }

    /**
     * The loop stops at the shorter of the tags and the buttons, so with 12 tags only the first 10
     * are checked, and a selected tag with no "topic" is skipped. Any exception is printed and the
     * activity stays open, because finish runs only after reportExtra returns normally.
     */
    private void submitChoices() {
        ArrayList<Object> selectedTopics = new ArrayList<>();
        try {
            ArrayList<Map> tags = coldStart.tags;
            for (int i = 0; i < tags.size() && i < optionButtons.size(); i++) {
                Object topic = ((LinkedHashMap) tags.get(i)).get("topic");
                if (optionButtons.get(i).isSelected() && topic != null) {
                    selectedTopics.add(topic);
                }
            }

            String json = JsonUtil.toJson(selectedTopics);

            new SdkApiImpl().reportExtra("coldstart", json);

            finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Recomputes the confirm state from scratch, so deselecting the last selected option turns
     * confirm off again.
     */
    private void refreshConfirmState() {
        confirmButton.setSelected(false);
        for (Button optionButton : optionButtons) {
            if (optionButton.isSelected()) {
                confirmButton.setSelected(true);
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v instanceof Button && optionButtons.contains(v)) {
            v.setSelected(!v.isSelected());
            refreshConfirmState();

        } else if (v.getId() == AppResources.IdRes.btn_skip) {
            finish();

        } else if (v.getId() == AppResources.IdRes.btn_ok) {
            // Confirm acts only while it is selected, that is, while at least one option is
            // selected.
            if (confirmButton.isSelected()) {
                submitChoices();
            }
        }
    }
}
