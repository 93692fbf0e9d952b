package ai.talbevan.ttcloud.sdk.model;

import android.widget.BaseAdapter;

/**
 * Removes the row at position from the list shown by adapter.
 */
public class DislikeEvent {
    public BaseAdapter adapter;
    public int position;
}
