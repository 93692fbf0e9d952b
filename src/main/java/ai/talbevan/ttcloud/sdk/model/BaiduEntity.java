package ai.talbevan.ttcloud.sdk.model;

/**
 * Answer of the ad config request.
 */
public class BaiduEntity {
    public Data data;

    public static class Data {
        public String baidumobad_app_id;
    }
}
