package com.braretix.meite.listener;

/**
 * Actions of the image viewer pages and of its action dialog.
 */
public interface ImageActionListener {
    /** Close the viewer. */
    void onClose();

    /** Show the action dialog (long press on an image). */
    void setupToolbar();

    /** Save the current image. */
    void initViews();
}
