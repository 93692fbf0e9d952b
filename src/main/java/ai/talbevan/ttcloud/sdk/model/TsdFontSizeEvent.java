package ai.talbevan.ttcloud.sdk.model;

/**
 * A new font size for the article lists.
 */
public class TsdFontSizeEvent {
    public int font_size;
}
