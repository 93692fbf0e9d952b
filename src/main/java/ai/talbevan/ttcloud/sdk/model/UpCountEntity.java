package ai.talbevan.ttcloud.sdk.model;

/**
 * Answer of the like requests: the like count as text.
 */
public class UpCountEntity {
    public String data;
}
