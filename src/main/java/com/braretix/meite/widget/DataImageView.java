/*
 * An image view that also carries a file path and pixel width and height. It exports these through
 * Convert2Rich as an image-type TopicPublishData entry.
 */
package com.braretix.meite.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.facebook.drawee.view.SimpleDraweeView;
import com.braretix.meite.data.TopicPublishData;

public class DataImageView extends SimpleDraweeView implements Convert2Rich {
    private int height;
    private int width;
    private String absolutePath;

    public DataImageView(Context context) {
        this(context, null);
    }

    public DataImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The shorter constructors chain here, passing null attrs and style 0.
     */
    public DataImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public String getAbsolutePath() {
        return absolutePath;
    }

    @Override
    public TopicPublishData getContentString() {
        TopicPublishData data = new TopicPublishData();
        data.setType(TopicPublishData.getTYPE_IMG());
        data.setSrc(absolutePath);
        TopicPublishData.Extra extra = new TopicPublishData.Extra();
        extra.setH(height);
        extra.setW(width);
        data.setExtra(extra);
        return data;
    }

    public int getFileHeight() {
        return height;
    }

    public int getFileWidth() {
        return width;
    }

    public void setAbsolutePath(String absolutePath) {
        this.absolutePath = absolutePath;
    }

    public void setFileHeight(int fileHeight) {
        this.height = fileHeight;
    }

    public void setFileWidth(int fileWidth) {
        this.width = fileWidth;
    }
}
