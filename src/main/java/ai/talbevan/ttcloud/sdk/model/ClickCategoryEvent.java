package ai.talbevan.ttcloud.sdk.model;

/**
 * A click on a sub-column, posted on the event bus.
 */
public class ClickCategoryEvent {
    public int position;
}
