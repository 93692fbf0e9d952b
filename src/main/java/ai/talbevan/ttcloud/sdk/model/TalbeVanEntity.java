package ai.talbevan.ttcloud.sdk.model;

import java.io.Serializable;

/**
 * Options of the H5 reader page.
 */
public class TalbeVanEntity implements Serializable {
    private boolean hasShare;

    public boolean isHasShare() {
        return hasShare;
    }
}
