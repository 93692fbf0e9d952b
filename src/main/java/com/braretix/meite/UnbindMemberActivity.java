/*
 * Screen that confirms and performs unbinding of the scale. onCreate builds the parameters and URL
 * for Center/Scale/unbind once. Tapping the unbind view opens a confirm dialog titled from the
 * cached init document, and confirming sends the request. On a 200 result the stored binding is
 * cleared, a Toggle with enabled false is posted, the BLE scale is disconnected and its address
 * forgotten, and the screen closes; other results only show a failure toast.
 */
package com.braretix.meite;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import de.greenrobot.event.EventBus;

import com.braretix.meite.ble.BleScaleManager;
import com.braretix.meite.cache.InitCache;
import com.braretix.meite.data.BindData;
import com.braretix.meite.data.InitData;
import com.braretix.meite.event.Toggle;
import com.braretix.meite.utils.ToastUtils;
import com.braretix.meite.utils.UserPrefs;
import com.obdeno.common.util.DialogUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public final class UnbindMemberActivity extends BaseActivity {

  /**
   * Built once in onCreate and reused on each confirm, so repeated taps send the same map.
   */
  private HashMap<String, String> unbindParams;
  private String unbindRequest;
  private HashMap _$_findViewCache;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_unbind_member);
    hideActionBar();
    unbindParams = MeiteApp.getInstance2().getBaseParams("post", "Center/Scale/unbind");
    // The request URL is the "url" entry that getBaseParams just stored in the map.
    unbindRequest = MeiteApp.getInstance2().getUrl((Map) unbindParams);
  }

  @Override
  protected void initData() {
    super.initData();
    ((TextView) _$_findCachedViewById(R.id.tv_unbind)).setOnClickListener(
        new View.OnClickListener() {
          @Override
          public final void onClick(View view) {
            // The document is read on each tap, so the title follows the current cache and is null
            // when nothing is cached.
            InitData.Document document = InitCache.INSTANCE.getDocument();
            final DialogUtils.PopupDialog dialog =
                DialogUtils.create(UnbindMemberActivity.this, ""
                    , document != null ? document.getUnBindAlertTitle() : null, "取消", "继续解绑");
            dialog.show();
            dialog.getCancelButton()
                .setOnClickListener(new View.OnClickListener() {
                  @Override
                  public final void onClick(View view) {
                    // Cancel only closes the dialog; nothing is sent.
                    dialog.dismiss();
                  }
                });
            dialog.getConfirmButton()
                .setOnClickListener(new View.OnClickListener() {
                  @Override
                  public final void onClick(View view) {
                    // The dialog is closed before the request starts.
                    dialog.dismiss();
                    sendRequest(getUnbindUrl(), getUnbindParams(),
                        new BaseActivity.ResultCallback() {
                          @Override
                          public void onSuccess(JSONObject jSONObject, int i) {
                            // Only status 200 counts as success; any other code reaching onSuccess
                            // shows the failure toast.
                            if (i == 200) {

                              // The binding is cleared before the Toggle event is posted and the
                              // scale is released.
                              UserPrefs.setBindData((BindData) null);
                              com.braretix.meite.event.Toggle toggle =
                                  new com.braretix.meite.event.Toggle();
                              toggle.enabled = false;
                              EventBus
                                  .getDefault().post(toggle);
                              ToastUtils.showToast("成功解除绑定");
                              // The connection is dropped first, then the target address is
                              // cleared.
                              BleScaleManager.INSTANCE.disconnect();
                              BleScaleManager.INSTANCE.clearTargetAddress();
                              finish();
                              return;
                            }
                            ToastUtils.showToast("解除绑定失败");
                          }

                          @Override
                          public void onError(JSONObject error, int i) {
                          }
                        }, true, true, true);
                  }
                });
          }
        });
    ((TextView) _$_findCachedViewById(R.id.tv_unbind_cancel)).setOnClickListener(
        new View.OnClickListener() {
          @Override
          public final void onClick(View view) {
            // This view closes the screen without sending a request.
            finish();
          }
        });
  }

  public final HashMap<String, String> getUnbindParams() {
    return unbindParams;
  }

  public final String getUnbindUrl() {
    return unbindRequest;
  }



  /**
   * The same lazy id-to-view cache as in SignNoticeActivity: a null result is stored but treated
   * as a miss on the next call.
   */
  public View _$_findCachedViewById(int i) {
    if (_$_findViewCache == null) {
      _$_findViewCache = new HashMap();
    }
    View view = (View) _$_findViewCache.get(i);
    if (view == null) {
      view = findViewById(i);
      _$_findViewCache.put(i, view);
    }
    return view;
  }

  public static final class UnbindMemberCompanion {
    private UnbindMemberCompanion() {
    }

    /**
     * Started with a null bundle, because this screen reads no extras.
     */
    public final void launch(Context context) {
      com.obdeno.common.util.ActivityNavigator.startActivity(context, UnbindMemberActivity.class, false,
          null);
    }

  }

  public static final UnbindMemberCompanion companion = new UnbindMemberCompanion();
}
