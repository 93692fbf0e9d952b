// Stand-in for ImagePicker (lzy, not served), obfuscated ImagePicker: the shared settings that
// ImageGridActivity reads when it opens.
package com.lzy.imagepicker;

import com.lzy.imagepicker.b.b_2;

public class c_2 {
    private static c_2 instance;

    private boolean videoMode;
    private boolean multiMode = true;
    private int selectLimit = 9;
    private b_2 imageLoader;

    /** getInstance. */
    public static synchronized c_2 a() {
        if (instance == null) {
            instance = new c_2();
        }
        return instance;
    }

    /** Picks videos instead of images. */
    public void a(boolean video) {
        this.videoMode = video;
    }

    /** setMultiMode. */
    public void b(boolean multi) {
        this.multiMode = multi;
    }

    /** setSelectLimit. */
    public void a(int limit) {
        this.selectLimit = limit;
    }

    /** setImageLoader. */
    public void a(b_2 loader) {
        this.imageLoader = loader;
    }

    public boolean isVideoMode() {
        return videoMode;
    }

    public boolean isMultiMode() {
        return multiMode;
    }

    public int getSelectLimit() {
        return selectLimit;
    }

    public b_2 getImageLoader() {
        return imageLoader;
    }
}
