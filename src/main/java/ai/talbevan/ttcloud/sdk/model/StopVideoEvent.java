package ai.talbevan.ttcloud.sdk.model;

/**
 * Asks the recommend page to stop inline playback.
 */
public class StopVideoEvent {
}
