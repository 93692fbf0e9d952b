package ai.talbevan.ttcloud.sdk.banner.listener;

/**
 * Told which banner page the user picked (tapped).
 */
public interface PageListener {
    void onPageSelected(int position);
}
