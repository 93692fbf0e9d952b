package ai.talbevan.ttcloud.sdk.model;

/**
 * Answer of the video config request: the player credentials.
 */
public class YKSecretEntity {
    public Data data;

    public static class Data {
        public String clientId;
        public String clientSecret;
    }
}
