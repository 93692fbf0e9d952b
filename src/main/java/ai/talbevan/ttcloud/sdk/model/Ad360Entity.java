package ai.talbevan.ttcloud.sdk.model;

/**
 * Content of a 360 feed ad, parsed from the ad's JSON.
 */
public class Ad360Entity {
    public String ext_text;
    public String title;
    public String contentimg;
    public String btntext;
}
