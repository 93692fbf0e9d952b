package ai.talbevan.ttcloud.sdk.model;

/**
 * Video address reported by the injected page script.
 */
public class MyUrlCallbackEntity {
    public String url;
}
