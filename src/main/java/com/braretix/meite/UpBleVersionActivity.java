/*
 * Runs the scale firmware update as a four-screen wizard, and the two bottom buttons read the
 * current screen from state to decide what a tap does. showStep swaps the step containers with
 * fade animations and one-second delays, and the small setters around it keep state matched to
 * what is shown. The connection check in setupToolbar and the EnabledFlag events decide whether
 * step two may advance. Step three gives handler2 to BleScaleManager and calls retryConnect, and
 * handler2 then turns error, progress and done messages into screen changes. dialogShown and
 * connected are shared by both failure paths, so at most one failure dialog is open and none
 * appears after a successful check.
 */
package com.braretix.meite;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obdeno.common.util.ActivityNavigator;
import com.obdeno.common.util.DialogUtils;
import com.braretix.meite.ble.BleScaleManager;
import com.braretix.meite.event.EnabledFlag;
import com.braretix.meite.firmware.MemberWeighController;
import com.braretix.meite.utils.UiUtils;
import com.braretix.meite.utils.UpdateChecker;

import java.util.HashMap;

/**
 * 蓝牙设备升级界面
 */
public final class UpBleVersionActivity extends BaseActivity {

    /**
     * Single holder for the static start entry point; its private constructor makes this field the
     * only instance.
     */
    public static final Companion Companion = new Companion();

    /**
     * Step codes that the button handlers and onBackPressed compare state against. STEP_FAILED is
     * never stored in state; it only drives showStep, which then returns to STEP_IDLE.
     */
    private final int STEP_IDLE = 1;
    private final int STEP_CONNECT = 2;
    private final int STEP_CHECK = 3;
    private final int STEP_DONE = 4;
    private final int STEP_FAILED = 99;
    /**
     * Starts at STEP_IDLE. Each transition calls showStep and then assigns state at once, so taps
     * made during the one-second fades already see the new step.
     */
    private int state = STEP_IDLE;

    /**
     * True while a connection-failure dialog is open. setupToolbar or onEventMainThread sets it,
     * and that dialog's dismiss listener clears it.
     */
    private boolean dialogShown;
    /**
     * Set in onEventMainThread once the scale reports an update-ready connection. Nothing here
     * resets it, so failure dialogs stay suppressed for the rest of this activity's life.
     */
    private boolean connected;

    /**
     * Each animation is one instance, shared by every view it is started on, and is loaded with
     * the application instance as context when the activity object is built.
     */
    private final Animation fadeInAnimation = AnimationUtils.loadAnimation(MeiteApp.getInstance(),
            R.anim.view_alpha_in);
    private final Animation fadeOutAnimation = AnimationUtils.loadAnimation(MeiteApp.getInstance(),
            R.anim.view_alpha_out);

    /**
     * 接收固件传输的状态消息
     */
    private final Handler handler2 = new Handler(new Handler.Callback() {
        // Compares msg.what against BleScaleManager's message codes. Progress is shown as
        // current*100/total in integer arithmetic: with 37 of 148 that is 3700/148 = 25, so both
        // the bar and the label show 25%.
        @Override
        public boolean handleMessage(Message msg) {
            // An error message carries its text in msg.obj as a String. Retry is re-enabled so the
            // transfer can be restarted, and the scale is sent the initial command and the sync
            // reset.
            if (msg.what == BleScaleManager.Companion.getMsgError()) {
                ((TextView) findCachedView(R.id.button1)).setEnabled(true);
                Log.i("hhh---", ((String) msg.obj));
                ((TextView) findCachedView(R.id.tv_process_desc)).setText((String) msg.obj);
                BleScaleManager.Companion.writeInitialCommand();
                BleScaleManager.Companion.postResetSyncFlag();
            } else if (msg.what == BleScaleManager.Companion.getMsgProgramDone()) {
                // After a completed transfer the stored scale version equals the remote one, and
                // the controller below is bound to it.
                MeiteApp.dataManager.setScaleVersion(MeiteApp.dataManager.getScaleRemoteVersion());
                // state is still STEP_CHECK at this point, and onEventMainThread does nothing
                // outside STEP_CONNECT.
                c.a.a.c_2.a().d(new EnabledFlag(true));
                Log.i("hhh---", "固件传输完成，请点击“下一步”");
                ((TextView) findCachedView(R.id.tv_process_desc)).setText("固件传输完成，请点击“下一步”");
                ((TextView) findCachedView(R.id.button2)).setEnabled(true);
                BleScaleManager.Companion.writeInitialCommand();
                BleScaleManager.Companion.postResetSyncFlag();
                // A new controller, with null as its second argument, is bound to the version
                // string just stored.
                MemberWeighController membersWeighController = new MemberWeighController(UpBleVersionActivity.this, null);
                String scaleVersion = MeiteApp.dataManager.getScaleVersion();
                membersWeighController.bindScaleVersion(scaleVersion);
                // showStep hides the button2 that was just enabled and shows it again a second
                // later. Because state becomes STEP_DONE, its next tap calls finish.
                showStep(STEP_DONE);
                state = STEP_DONE;
            } else if (msg.what == BleScaleManager.Companion.getMsgProgress()) {
                ((ProgressBar) findCachedView(R.id.progress)).setProgress(BleScaleManager.Companion.getOadProgress().getCurrent() * 100 / BleScaleManager.Companion.getOadProgress().getTotal());
                ((TextView) findCachedView(R.id.tv_progress)).setText(BleScaleManager.Companion.getOadProgress().getCurrent() * 100 / BleScaleManager.Companion.getOadProgress().getTotal() + "%");
            }
            // Returning false lets the Handler's own handleMessage run as well, which does nothing
            // for a plain Handler.
            return false;
        }
    });

    /**
     * Raw map from boxed layout id to view, created and filled lazily by findCachedView.
     */
    private HashMap viewCache;

    /**
     * Lays out the screen for step but does not change state; callers do that. Every branch except
     * STEP_IDLE hides the old views at once and shows the new ones in a runnable posted 1000 ms
     * later, so the fade-out and fade-in do not overlap.
     */
    private void showStep(int step) {
        // Runs on every call, including STEP_CHECK, so each delayed retryConnect starts after the
        // manager has been closed.
        BleScaleManager.Companion.closeManager();

        if (step == STEP_IDLE) {
            // Remote and stored versions are passed in that order. A true result enables the start
            // button; otherwise button2 is disabled with the up-to-date label, so the wizard
            // cannot leave step one.
            if (UpdateChecker.isVersionLower(MeiteApp.dataManager.getScaleRemoteVersion(),
                    MeiteApp.dataManager.getScaleVersion())) {
                ((TextView) findCachedView(R.id.button2)).setEnabled(true);
                ((TextView) findCachedView(R.id.button2)).setText("开始更新固件");
            } else {
                ((TextView) findCachedView(R.id.button2)).setEnabled(false);
                ((TextView) findCachedView(R.id.button2)).setText("当前为最新版本");
            }
            ((TextView) findCachedView(R.id.tv_version)).setText("最新固件版本:" + MeiteApp.dataManager.getScaleRemoteVersion());
            ((LinearLayout) findCachedView(R.id.container_step1)).setVisibility(View.VISIBLE);
            ((LinearLayout) findCachedView(R.id.container_step1)).startAnimation(fadeInAnimation);
            ((LinearLayout) findCachedView(R.id.container_step2)).setVisibility(View.GONE);
            ((LinearLayout) findCachedView(R.id.container_step3)).setVisibility(View.GONE);
            ((LinearLayout) findCachedView(R.id.container_step4)).setVisibility(View.GONE);
            ((TextView) findCachedView(R.id.button1)).setVisibility(View.GONE);
            ((TextView) findCachedView(R.id.button2)).setVisibility(View.VISIBLE);
            ((TextView) findCachedView(R.id.button2)).startAnimation(fadeInAnimation);
        } else if (step == STEP_CONNECT) {
            ((TextView) findCachedView(R.id.tv_connect_state_desc)).setText("请站到秤上");
            ((TextView) findCachedView(R.id.tv_connect_state)).setText("正在检测更新环境...");
            ((LinearLayout) findCachedView(R.id.container_step1)).setVisibility(View.GONE);
            ((LinearLayout) findCachedView(R.id.container_step1)).startAnimation(fadeOutAnimation);
            ((TextView) findCachedView(R.id.button2)).setVisibility(View.GONE);
            ((TextView) findCachedView(R.id.button2)).startAnimation(fadeOutAnimation);
            ((LinearLayout) findCachedView(R.id.container_step3)).setVisibility(View.GONE);
            ((LinearLayout) findCachedView(R.id.container_step4)).setVisibility(View.GONE);

            // One second after the fade-out, step two appears with both buttons disabled. button2
            // waits for onEventMainThread to enable it, and button1 waits for a failure dialog to
            // be dismissed.
            new Handler().postDelayed(new Runnable() {
                public final void run() {
                    ((LinearLayout) findCachedView(R.id.container_step2)).setVisibility(View.VISIBLE);
                    ((LinearLayout) findCachedView(R.id.container_step2)).startAnimation(fadeInAnimation);
                    ((TextView) findCachedView(R.id.button1)).setEnabled(false);
                    ((TextView) findCachedView(R.id.button1)).setText("重试");
                    ((TextView) findCachedView(R.id.button1)).setVisibility(View.VISIBLE);
                    ((TextView) findCachedView(R.id.button1)).startAnimation(fadeInAnimation);
                    ((TextView) findCachedView(R.id.button2)).setEnabled(false);
                    ((TextView) findCachedView(R.id.button2)).setText("下一步");
                    ((TextView) findCachedView(R.id.button2)).setVisibility(View.VISIBLE);
                    ((TextView) findCachedView(R.id.button2)).startAnimation(fadeInAnimation);
                    // About 2000 ms after the tap, the connection check runs, unless the screen is
                    // closing by then.
                    new Handler().postDelayed(new Runnable() {
                        public final void run() {
                            if (!isFinishing()) {
                                setupToolbar();
                            }
                        }
                    }, 1000);
                }
            }, 1000);
        } else if (step == STEP_CHECK) {
            ((LinearLayout) findCachedView(R.id.container_step1)).setVisibility(View.GONE);
            ((LinearLayout) findCachedView(R.id.container_step2)).setVisibility(View.GONE);
            ((LinearLayout) findCachedView(R.id.container_step2)).startAnimation(fadeOutAnimation);
            ((TextView) findCachedView(R.id.button1)).setVisibility(View.GONE);
            ((TextView) findCachedView(R.id.button1)).startAnimation(fadeOutAnimation);
            ((TextView) findCachedView(R.id.button2)).setVisibility(View.GONE);
            ((TextView) findCachedView(R.id.button2)).startAnimation(fadeOutAnimation);
            ((LinearLayout) findCachedView(R.id.container_step4)).setVisibility(View.GONE);
            // After the fade, scanning stops and handler2 is made the UI handler before
            // retryConnect, so messages from this attempt go to handler2. A screen closing by then
            // starts no transfer.
            new Handler().postDelayed(new Runnable() {
                public final void run() {
                    ((LinearLayout) findCachedView(R.id.container_step3)).setVisibility(View.VISIBLE);
                    ((LinearLayout) findCachedView(R.id.container_step3)).startAnimation(fadeInAnimation);
                    ((TextView) findCachedView(R.id.button1)).setEnabled(false);
                    ((TextView) findCachedView(R.id.button1)).setText("重试");
                    ((TextView) findCachedView(R.id.button1)).setVisibility(View.VISIBLE);
                    ((TextView) findCachedView(R.id.button1)).startAnimation(fadeInAnimation);
                    ((TextView) findCachedView(R.id.button2)).setEnabled(false);
                    ((TextView) findCachedView(R.id.button2)).setText("下一步");
                    ((TextView) findCachedView(R.id.button2)).setVisibility(View.VISIBLE);
                    ((TextView) findCachedView(R.id.button2)).startAnimation(fadeInAnimation);
                    if (!isFinishing()) {
                        BleScaleManager.Companion.stopScan();
                        BleScaleManager.Companion.setUiHandler(handler2);
                        BleScaleManager.Companion.retryConnect();
                    }
                }
            }, 1000);
        } else if (step == STEP_DONE) {
            ((LinearLayout) findCachedView(R.id.container_step1)).setVisibility(View.GONE);
            ((LinearLayout) findCachedView(R.id.container_step2)).setVisibility(View.GONE);
            ((LinearLayout) findCachedView(R.id.container_step3)).setVisibility(View.GONE);
            ((LinearLayout) findCachedView(R.id.container_step3)).startAnimation(fadeOutAnimation);

            ((TextView) findCachedView(R.id.button1)).setVisibility(View.GONE);
            ((TextView) findCachedView(R.id.button1)).startAnimation(fadeOutAnimation);
            ((TextView) findCachedView(R.id.button2)).setVisibility(View.GONE);
            ((TextView) findCachedView(R.id.button2)).startAnimation(fadeOutAnimation);

            // The last screen keeps only button2, relabelled; in STEP_DONE its tap finishes the
            // activity, and button1 stays hidden.
            new Handler().postDelayed(new Runnable() {
                public final void run() {
                    ((LinearLayout) findCachedView(R.id.container_step4)).setVisibility(View.VISIBLE);
                    ((LinearLayout) findCachedView(R.id.container_step4)).startAnimation(fadeInAnimation);
                    ((TextView) findCachedView(R.id.button2)).setText("我已经关闭蓝牙再开启");
                    ((TextView) findCachedView(R.id.button2)).setVisibility(View.VISIBLE);
                    ((TextView) findCachedView(R.id.button2)).startAnimation(fadeInAnimation);
                }
            }, 1000);
        } else if (step == STEP_FAILED) {
            ((LinearLayout) findCachedView(R.id.container_step2)).setVisibility(View.GONE);
            ((LinearLayout) findCachedView(R.id.container_step2)).startAnimation(fadeOutAnimation);
            ((TextView) findCachedView(R.id.button1)).setVisibility(View.GONE);
            ((TextView) findCachedView(R.id.button1)).startAnimation(fadeOutAnimation);
            ((TextView) findCachedView(R.id.button2)).setVisibility(View.GONE);
            ((TextView) findCachedView(R.id.button2)).startAnimation(fadeOutAnimation);
            // Returns to the first screen, which runs the version check again. onEventMainThread
            // has already set state to STEP_IDLE before calling this branch.
            new Handler().postDelayed(new Runnable() {
                @Override
                public final void run() {
                    showStep(STEP_IDLE);
                }
            }, 1000);
        }
    }

    /**
     * Shows step one and records it as the current state; onCreate calls it once, after the layout
     * is set.
     */
    private void initViews() {
        showStep(STEP_IDLE);
        state = STEP_IDLE;
    }


    private void startConnecting() {
        showStep(STEP_CONNECT);
        state = STEP_CONNECT;
    }

    /**
     * Moves to step three, whose delayed runnable starts the firmware transfer.
     */
    private void startFirmwareSend() {
        showStep(STEP_CHECK);
        state = STEP_CHECK;
    }

    /**
     * Reached from button2 in STEP_CHECK. handler2's done branch makes the same showStep call and
     * state change on its own.
     */
    private void showBluetoothReminder() {
        showStep(STEP_DONE);
        state = STEP_DONE;
    }

    /**
     * Looks up each id once and serves later calls from viewCache. A missing id stores null, and
     * because get then returns null, the lookup is repeated on every call. Callers cast the
     * result, so a view of the wrong type fails with ClassCastException.
     */
    public View findCachedView(int resId) {
        if (viewCache == null) {
            viewCache = new HashMap();
        }
        View view = (View) viewCache.get(Integer.valueOf(resId));
        if (view == null) {
            view = findViewById(resId);
            viewCache.put(Integer.valueOf(resId), view);
        }
        return view;
    }

    /**
     * Runs the connection check. If the scale is connected and its services are discovered, it
     * asks for the firmware version; otherwise it marks the check as failed and shows a failure
     * dialog.
     */
    public final void setupToolbar() {
        if (BleScaleManager.Companion.isConnected() && BleScaleManager.Companion.isServiceDiscovered()) {
            BleScaleManager.Companion.queryFirmwareVersion(true);
        } else if (!dialogShown && !connected) {
            dialogShown = true;
            ((TextView) findCachedView(R.id.tv_connect_state_desc)).setText("检测失败");
            ((TextView) findCachedView(R.id.tv_connect_state)).setText("请点击“重试”");
            DialogUtils.PopupDialog dialog = DialogUtils.create(this, "", "蓝牙未连接，请确保体脂秤上LED屏蓝牙图标亮起，再进行固件更新", "确认");
            dialog.show();
            dialog.setCanceledOnTouchOutside(true);
            dialog.getConfirmButton().setOnClickListener(new ConnectFailDialogClick(dialog));
            // Closing the dialog with the confirm button or by touching outside it both re-enable
            // retry and clear dialogShown, so the next failure can show a dialog again.
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                public final void onDismiss(DialogInterface dialogInterface) {
                    ((TextView) findCachedView(R.id.button1)).setEnabled(true);
                    dialogShown = false;
                }
            });
        }
    }


    /**
     * button2 moves the wizard forward according to state, and button1 repeats the current step's
     * work.
     */
    @Override
    protected void initListeners() {
        super.initListeners();
        ((TextView) findCachedView(R.id.button2)).setOnClickListener(new View.OnClickListener() {
            public final void onClick(View view) {
                UiUtils.disableForDelay(UpBleVersionActivity.this, ((TextView) findCachedView(R.id.button2)), false, 1000);
                // state is read once. Each forward call runs showStep and then sets state, and
                // STEP_DONE finishes the activity.
                int step = state;
                if (step == STEP_IDLE) {
                    startConnecting();
                } else if (step == STEP_CONNECT) {
                    startFirmwareSend();
                } else if (step == STEP_CHECK) {
                    showBluetoothReminder();
                } else if (step == STEP_DONE) {
                    finish();
                }
            }
        });
        ((TextView) findCachedView(R.id.button1)).setOnClickListener(new View.OnClickListener() {
            public final void onClick(View view) {
                // Every retry tap first closes the BLE manager; in STEP_IDLE and STEP_DONE nothing
                // else happens.
                BleScaleManager.Companion.closeManager();
                int step = state;
                if (step == STEP_CONNECT) {
                    ((TextView) findCachedView(R.id.button1)).setEnabled(false);
                    // Retry stays disabled until a failure dialog is dismissed; on success
                    // onEventMainThread keeps it disabled.
                    setupToolbar();
                } else if (step == STEP_CHECK) {
                    // Does what the STEP_CHECK runnable does, with no one-second delay, after
                    // resetting the display to 0% and restoring the transfer text.
                    BleScaleManager.Companion.stopScan();
                    ((ProgressBar) findCachedView(R.id.progress)).setProgress(0);
                    ((TextView) findCachedView(R.id.tv_progress)).setText("0%");
                    ((TextView) findCachedView(R.id.button1)).setEnabled(false);
                    ((TextView) findCachedView(R.id.tv_process_desc)).setText("正在传输最新固件至秤上...\n传输中请勿使用体脂秤\n传输需要3-4分钟时间");
                    BleScaleManager.Companion.setUiHandler(handler2);
                    BleScaleManager.Companion.retryConnect();
                }
            }
        });
    }

    /**
     * Leaves at once from the first and last screens. In the middle steps it asks for confirmation
     * first.
     */
    @Override
    public void onBackPressed() {
        if (state == STEP_IDLE || state == STEP_DONE) {
            finish();
            return;
        }
        DialogUtils.PopupDialog dialog = DialogUtils.createWithCancel(this, "", "确认取消固件更新?", "取消", "确认");
        dialog.setCancelListener(new CancelUpdateDialogClick(dialog));
        dialog.setConfirmListener(new View.OnClickListener() {
            public final void onClick(View view) {
                // Only in the transfer step is the scale sent the sync reset and the initial
                // command before the activity closes.
                if (state == STEP_CHECK) {
                    BleScaleManager.Companion.postResetSyncFlag();
                    BleScaleManager.Companion.writeInitialCommand();
                }
                dialog.dismiss();
                finish();
            }
        });
        dialog.show();
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Matched by the c_2 call on the same object in onDestroy, with this activity as the
        // argument.
        c.a.a.c_2.a().a(this);
        setContentView(R.layout.activity_up_ble_version);
        setToolbarTitle("固件更新");
        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        c.a.a.c_2.a().c(this);
    }

    /**
     * Acts only in STEP_CONNECT. An enabled flag with isVersionLower true marks the connection as
     * good and unlocks button2. If that check is false, the screen returns to step one through
     * STEP_FAILED. A disabled flag shows the same failure dialog as setupToolbar, under the same
     * dialogShown and connected guards.
     */
    public final void onEventMainThread(final EnabledFlag event) {
        if (state == STEP_CONNECT) {
            if (event.getEnabled()) {
                if (UpdateChecker.isVersionLower(MeiteApp.dataManager.getScaleRemoteVersion(),
                        MeiteApp.dataManager.getScaleVersion())) {
                    connected = true;
                    ((TextView) findCachedView(R.id.button2)).setEnabled(true);
                    ((TextView) findCachedView(R.id.button1)).setEnabled(false);
                    ((TextView) findCachedView(R.id.tv_connect_state_desc)).setText("检测完成，请下秤");
                    ((TextView) findCachedView(R.id.tv_connect_state)).setText("已成功连接美特秤,点击下一步继续");
                } else {
                    org.c.a.f_2.a(this, "当前为最新版本");
                    (new Handler()).postDelayed(new Runnable() {
                        @Override
                        public final void run() {
                            // state is set to STEP_IDLE before STEP_FAILED's fade, so taps during
                            // it act as on step one. Step one shows again about 2000 ms after the
                            // event: 1000 ms here plus 1000 ms inside the STEP_FAILED branch.
                            state = STEP_IDLE;
                            showStep(STEP_FAILED);
                        }
                    }, 1000);
                }
            } else if (!dialogShown && !connected) {
                ((TextView) findCachedView(R.id.tv_connect_state_desc)).setText("检测失败");
                ((TextView) findCachedView(R.id.tv_connect_state)).setText("请点击“重试”");
                dialogShown = true;
                DialogUtils.PopupDialog dialog = DialogUtils.create(this, "", "蓝牙未链接，请确保体脂秤上LED屏蓝牙图标亮起，再进行固件更新", "确认");
                dialog.show();
                dialog.getConfirmButton().setOnClickListener(new ConnectLostDialogClick(dialog));
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    public final void onDismiss(DialogInterface dialogInterface) {
                        ((TextView) findCachedView(R.id.button1)).setEnabled(true);
                        dialogShown = false;
                    }
                });
            }
        }
    }

    public static final class Companion {

        private Companion() {
        }

        /**
         * Opens this screen through ActivityNavigator with an empty Bundle, so onCreate receives
         * no extras from it.
         */
        public static void start(Context context) {
            ActivityNavigator.startActivity(context, UpBleVersionActivity.class, false, new Bundle());
        }

    }
}
