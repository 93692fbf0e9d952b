/*
 * Starts the AKAD SDK, then requests banners through SdkApiImpl. The callback parses the response
 * as JSON into a BaiduEntity and passes its baidumobad_app_id, with the context from AppConfig, to
 * com.baidu.mobads.c_2.a.
 */
package ai.talbevan.ttcloud.sdk.util;

import ai.talbevan.ttcloud.api.TtCloudManager;
import ai.talbevan.ttcloud.sdk.remote.SdkApiImpl;
import ai.talbevan.ttcloud.sdk.model.BaiduEntity;

import com.ak.android.shell.AKAD;

public class AdInitializer {
    public static void init(final boolean FillIdForTopon) {
        // Catching NoClassDefFoundError lets startup continue when a referenced SDK class is
        // absent at runtime. The callback guards its own body the same way, because it runs later,
        // outside this try.
        try {
            AKAD.initSdk(AppConfig.getContext(), TtCloudManager.DEBUG, false);
            SdkApiImpl sdkApiImpl = new SdkApiImpl();
            sdkApiImpl.loadBanners(new com.lzy.a.c.c_2() {
                @Override
                public void c(com.lzy.a.i.d_2<String> response) {
                    String appId = "";
                    try {
                        BaiduEntity baiduEntity = JsonUtil.fromJson(response.a(), BaiduEntity.class);
                        appId = baiduEntity.data.baidumobad_app_id;
                        com.baidu.mobads.c_2.a(AppConfig.getContext(), appId);
                    } catch (NoClassDefFoundError | Exception ignored) {
                    }

                }
            });
        } catch (NoClassDefFoundError ignored) {
        }
    }
}
