package ai.talbevan.ttcloud.sdk.model;

/**
 * An ad as reported to the ad-click endpoint (sent as JSON).
 */
public class AdEntity {
    private String des;
    private String src;
    private String title;

    public void setDes(String des) {
        this.des = des;
    }

    public void setSrc(String src) {
        this.src = src;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
