/*
 * Keeps a vertical LinearLayout of text blocks and images inside a ScrollView and edits that list
 * in place. insertImage, loadRichSyn and the delete key change the child list, and insertImage and
 * loadRichSyn make sure a text block follows, so there is somewhere to type. items() filters the
 * children into the content that buildEditData, saveRichContent and resetImgUrl all index the same
 * way. RichListener receives the image count after each insert, load or key-driven image removal.
 */
package com.braretix.meite.widget;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.braretix.meite.data.TopicPublishData;
import com.obdeno.common.util.JsonUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Topic editor: text blocks (DeletableEditText) with images (DataImageView) between them. An image
 * goes in after the focused block; deleting at the start of the block below an image removes it.
 * Its content is the list of non-empty blocks and images, in order.
 */
public class RichTextEditor extends ScrollView {
    /**
     * The ScrollView's only child; every block and image lives here, and child order is content
     * order.
     */
    private final LinearLayout container;
    private RichListener richListener;

    public RichTextEditor(Context context) {
        this(context, null);
    }

    public RichTextEditor(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RichTextEditor(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        container = new LinearLayout(context);
        container.setOrientation(LinearLayout.VERTICAL);
        addView(container, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addText("", 0).setHint("说点什么吧...");
    }

    public void setRichListener(RichListener richListener) {
        this.richListener = richListener;
    }

    /**
     * Counts the image children directly, so the count is correct after any insert, load or
     * delete.
     */
    public int getImgCount() {
        int count = 0;
        for (int i = 0; i < container.getChildCount(); i++) {
            if (container.getChildAt(i) instanceof DataImageView) count++;
        }
        return count;
    }

    /** Adds the image at path after the focused text block, with a text block after it. */
    public void insertImage(String path) {
        View focused = container.getFocusedChild();
        // The new image goes right after the focused block, or at the end when nothing in the
        // editor has focus.
        int at = focused == null ? container.getChildCount() : container.indexOfChild(focused) + 1;
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Decodes only the bounds, which gives the file's size without loading its pixels. If the
        // file cannot be decoded, the sizes come back as -1 and addImage falls back to a fixed
        // height.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        addImage(path, options.outWidth, options.outHeight, at);
        // Adds a text block after the image unless one already follows. For example, with [text
        // (focused), image, text] the new image goes in at 1 and pushes the old image to 2, so a
        // new block is inserted at 2.
        if (at + 1 >= container.getChildCount() || !(container.getChildAt(at + 1) instanceof EditText)) {
            addText("", at + 1);
        }
        // Moves the caret into the block below the new image.
        container.getChildAt(at + 1).requestFocus();
        if (richListener != null) richListener.addImg(getImgCount());
    }

    /** Points the image at position (in buildEditData's order) to its uploaded url. */
    public void resetImgUrl(int position, String url) {
        List<Convert2Rich> items = items();
        // Positions count only the entries that buildEditData returns, so blank text blocks are
        // skipped; positions out of range, or that point at text, are ignored.
        if (position >= 0 && position < items.size() && items.get(position) instanceof DataImageView) {
            ((DataImageView) items.get(position)).setAbsolutePath(url);
        }
    }

    public ArrayList<TopicPublishData> buildEditData() {
        ArrayList<TopicPublishData> data = new ArrayList<>();
        for (Convert2Rich item : items()) {
            data.add(item.getContentString());
        }
        return data;
    }

    /** The content as JSON, for the draft; empty when there is none. */
    public String saveRichContent() {
        ArrayList<TopicPublishData> data = buildEditData();
        // The content is serialised through JsonUtil; an editor that holds only blank blocks saves
        // as an empty string.
        return data.isEmpty() ? "" : JsonUtil.convertList(data, TopicPublishData.class);
    }

    public void clearAllLayout() {
        container.removeAllViews();
        // Leaves a single empty block, so there is still a place to type.
        addText("", 0);
    }

    /** Replaces the content with the given blocks and images (a saved draft). */
    public void loadRichSyn(ArrayList<TopicPublishData> data) {
        container.removeAllViews();
        for (TopicPublishData item : data) {
            // Entries of any other type are skipped.
            if (item.getType() == TopicPublishData.getTYPE_TEXT()) {
                addText(item.getSrc(), container.getChildCount());
            } else if (item.getType() == TopicPublishData.getTYPE_IMG()) {
                addImage(item.getSrc(), item.getExtra().getW(), item.getExtra().getH(), container.getChildCount());
            }
        }
        // Ensures the content ends with a text block, including when the draft was empty or ended
        // with an image.
        if (container.getChildCount() == 0 || !(container.getChildAt(container.getChildCount() - 1) instanceof EditText)) {
            addText("", container.getChildCount());
        }
        if (richListener != null) richListener.addImg(getImgCount());
    }

    /** Images, and text blocks that hold more than blanks. */
    private List<Convert2Rich> items() {
        List<Convert2Rich> items = new ArrayList<>();
        for (int i = 0; i < container.getChildCount(); i++) {
            View child = container.getChildAt(i);
            if (child instanceof DataImageView
                    || child instanceof DeletableEditText && ((EditText) child).getText().toString().trim().length() > 0) {
                items.add((Convert2Rich) child);
            }
        }
        return items;
    }

    private DeletableEditText addText(String text, int at) {
        final DeletableEditText edit = new DeletableEditText(getContext());
        edit.setBackground(null);
        edit.setGravity(Gravity.TOP | Gravity.START);
        edit.setText(text);
        edit.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus && richListener != null) richListener.onFocus();
            }
        });
        edit.setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Handles only a delete-key press with the caret at the start and no selection;
                // any other key event goes to the normal key handling.
                if (keyCode != KeyEvent.KEYCODE_DEL || event.getAction() != KeyEvent.ACTION_DOWN
                        || edit.getSelectionStart() != 0 || edit.getSelectionEnd() != 0) {
                    return false;
                }
                int index = container.indexOfChild(edit);
                // The first child has nothing above it to remove or join.
                if (index <= 0) return false;
                View previous = container.getChildAt(index - 1);
                if (previous instanceof DataImageView) {
                    container.removeView(previous);
                    if (richListener != null) richListener.deleteImg(getImgCount());
                    // The index follows this block, which moved up one place when the image was
                    // removed.
                    index--;
                }
                // Joins this block onto the text block above it.
                if (index > 0 && container.getChildAt(index - 1) instanceof EditText) {
                    EditText above = (EditText) container.getChildAt(index - 1);
                    // Example: "ab" above and "cd" here give "abcd", with the caret at 2, between
                    // the joined parts.
                    int cursor = above.length();
                    above.append(edit.getText());
                    container.removeView(edit);
                    above.requestFocus();
                    above.setSelection(cursor);
                }
                // The key is consumed even when only an image was removed and no text block lay
                // above it.
                return true;
            }
        });
        container.addView(edit, at, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        return edit;
    }

    private void addImage(String src, int width, int height, int at) {
        DataImageView image = new DataImageView(getContext());
        image.setAbsolutePath(src);
        image.setFileWidth(width);
        image.setFileHeight(height);
        if (width > 0 && height > 0) {
            // The ratio keeps the image's shape at full width; for example, 800 by 600 gives about
            // 1.33.
            image.setAspectRatio(width / (float) height);
        }
        // A source that starts with http is loaded as a remote URI; anything else is treated as a
        // local file path.
        image.setImageURI(src.startsWith("http") ? Uri.parse(src) : Uri.fromFile(new File(src)));
        int margin = (int) (8 * getResources().getDisplayMetrics().density);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                width > 0 && height > 0 ? LinearLayout.LayoutParams.WRAP_CONTENT : 25 * margin);
        params.setMargins(0, margin, 0, margin);
        container.addView(image, at, params);
    }

    public interface RichListener {
        void addImg(int imgCount);

        void deleteImg(int imgCount);

        /** A text block got the focus. */
        void onFocus();
    }
}
