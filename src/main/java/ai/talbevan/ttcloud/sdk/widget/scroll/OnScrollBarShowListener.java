package ai.talbevan.ttcloud.sdk.widget.scroll;

/**
 * Listener handed to scrolled content (ScrollControl); nothing in the SDK calls it yet.
 */
public interface OnScrollBarShowListener {
}
