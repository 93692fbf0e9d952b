/*
 * Receiver for JPush broadcasts. A registration id is stored and, once a device id exists, posted
 * to the server with the shared base request parameters. A custom message is parsed from its JSON
 * extra and shown as a notification whose bundle carries the message URL. The extras of each
 * intent are logged through bundleToString before it is handled.
 */
package com.braretix.meite;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.obdeno.common.task.HttpJSONData;
import com.obdeno.common.task.ProgressCallback;
import com.braretix.meite.utils.AsyncTaskManager;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class PushReceiver extends BroadcastReceiver {
    /**
     * Reads each key with the getter matching its type: the notification id as int, the connection
     * change as boolean, and other keys as strings. The extra is shown as parsed JSON; when empty
     * it is skipped with a log line, and when unparsable it is left out after an error log.
     */
    private static String bundleToString(Bundle bundle) {
        StringBuilder sb = new StringBuilder();
        for (String key : bundle.keySet()) {
            if (key.equals(JPushInterface.EXTRA_NOTIFICATION_ID)) {
                sb.append("\nkey:").append(key).append(", value:").append(bundle.getInt(key));
            } else if (key.equals(JPushInterface.EXTRA_CONNECTION_CHANGE)) {
                sb.append("\nkey:").append(key).append(", value:").append(bundle.getBoolean(key));
            } else if (key.equals(JPushInterface.EXTRA_EXTRA)) { // 处理自定义消息
                if (TextUtils.isEmpty(bundle.getString(JPushInterface.EXTRA_EXTRA))) {
                    Log.i("JPush", "This message has no Extra data");
                    continue;
                }

                try {
                    JSONObject json = new JSONObject(bundle.getString(JPushInterface.EXTRA_EXTRA));
                    sb.append("\n extra = ").append(json);
                } catch (JSONException e) {
                    Log.e("JPush", "Get message extra JSON error!");
                }

            } else {
                sb.append("\nkey:").append(key).append(", value:").append(bundle.getString(key));
            }
        }
        return sb.toString();
    }

    /**
     * 展示自定义通知(展示带跳转链接的内容)
     */
    private void handleMessage(Context context, Bundle bundle) {
        // Expects a JSON extra with "Msg", "Data" and "Type". Example:
        // {"Msg":"Hi","Data":"u","Type":1} shows a notification with text "Hi" and a Push_Url of
        // "u". A missing key throws JSONException, which is caught, and no notification is shown.
        final String extra = bundle.getString(JPushInterface.EXTRA_EXTRA);
        if (!TextUtils.isEmpty(extra)) {
            try {
                //解析自定义消息
                JSONObject jsonObject = new JSONObject(extra);
                String Msg = jsonObject.getString("Msg");
                String Data = jsonObject.getString("Data");//URL
                // The value is not kept, but getInt still throws when Type is absent or not
                // numeric, which skips the notification.
                jsonObject.getInt("Type");
                Bundle bundle1 = new Bundle();
                bundle1.putString("Push_Url", Data);
                NotificationHelper.showBlankNotification(context, bundle1, Msg);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 注册推送
     *
     * @param reg_id 注册id
     */
    private void registerDeviceToken(final String reg_id) {
        // The token is saved before the device-id check, so it is stored even when the upload is
        // skipped.
        MeiteApp.dataManager.setJpushToken(reg_id);

        // Without a device id no request is sent.
        if (TextUtils.isEmpty(MeiteApp.dataManager.getDeviceId())) {
            return;
        }
        //生成提交的参数
        HashMap<String, String> parms = MeiteApp.getInstance2().getBaseParams("post", "Common/Init/addDeviceToken");
        // The request carries the base parameters plus this token.
        parms.put("token", reg_id);
        // The URL is the "url" entry that getBaseParams put in the same map.
        String urlTemplate = MeiteApp.getInstance2().getUrl(parms);
        //创建callback
        ProgressCallback progressCallback = new ProgressCallback()
                .setResultListener(new ProgressCallback.ResultListener() {

                    @Override
                    public void onSuccess(HttpJSONData task) {

                    }

                    @Override
                    public void onError(HttpJSONData task) {

                    }
                });

        //执行异步任务
        AsyncTaskManager.executeWithExecutor(
                null,
                null,
                com.braretix.meite.utils.AsyncTaskManager.ExecutorType.background,
                progressCallback,
                urlTemplate,
                parms
        );
    }

    @Override
    public void onReceive(final Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        Log.i("JPush", "JPush [MyReceiver] onReceive - " + intent.getAction() + ", extras: " + bundleToString(bundle));
        //极光推送注册
        if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
            //    手机推送的所有消息token，由极光指明当前手机的唯一标识。JPush平台就是通过
            //    RegistrationID这个关键字为消息目标，下发消息到设备上（自己获取）。
            String reg_id = bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID);
            Log.d("JPush", "[MyReceiver] 接收Registration Id : " + reg_id);
            // The registration id is read from the intent extras and handed on for storing and
            // upload.
            registerDeviceToken(reg_id);
        }
        //消息推送
        else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
            // 获取推送消息
            String msg = bundle.getString(JPushInterface.EXTRA_MESSAGE);
            Log.d("JPush", "[MyReceiver] 接收到推送下来的自定义消息: " + msg);
            // The full bundle is passed on, because handleMessage reads the extra field rather
            // than the message text logged above.
            handleMessage(context, bundle);
        }

    }

}
