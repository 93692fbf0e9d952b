package ai.talbevan.ttcloud.sdk.model;

/**
 * A behaviour report (md: click, dislike, adshow) posted on the event bus and sent to /v3/ub/{md}.
 */
public class BuriedPointEvent {
    public final String md;
    public final String iid;
    public final Object alg;
    public final String params;
    public final String num;

    public BuriedPointEvent(String md, String iid, Object alg, String params, String num) {
        this.md = md;
        this.iid = iid;
        this.alg = alg;
        this.params = params;
        this.num = num;
    }
}
