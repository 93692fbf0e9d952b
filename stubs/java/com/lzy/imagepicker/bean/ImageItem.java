// Stand-in for ImagePicker (lzy, not served): one picked image or video file.
package com.lzy.imagepicker.bean;

import java.io.Serializable;

public class ImageItem implements Serializable {
    /** Path of the file. */
    public String b;

    public ImageItem(String path) {
        this.b = path;
    }
}
