package ai.talbevan.ttcloud.sdk.model;

import java.util.List;

/**
 * Video sources reported by the injected page script, per definition.
 */
public class UrlCallbackEntity {
    public Video video;

    public static class Video {
        public List<Sources> sources;
    }

    public static class Sources {
        public Definitions definitions;
    }

    public static class Definitions {
        public String STANDARD_DEFINITION;
    }
}
