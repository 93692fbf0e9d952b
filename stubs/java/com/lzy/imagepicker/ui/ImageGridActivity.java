// Stand-in for ImagePicker (lzy, not served): a plain picker screen. It lists the device's images
// (or videos, in video mode) from MediaStore in a grid; a tap picks one (single mode) or toggles
// it (multi mode, up to the limit, then the button returns them). The result has code 1004 with
// "extra_result_items" (ArrayList of ImageItem) and "extra_video"; leaving returns RESULT_CANCELED.
package com.lzy.imagepicker.ui;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.c_2;

import java.util.ArrayList;
import java.util.List;

/**
 * Only a flat grid from MediaStore is shown here, while the library's grid also offers a camera
 * cell, a folder list and a preview screen. None of these exist in this stub.
 */
public class ImageGridActivity extends Activity {
    public static final int RESULT_CODE_ITEMS = 1004;
    public static final String EXTRA_RESULT_ITEMS = "extra_result_items";
    public static final String EXTRA_VIDEO = "extra_video";

    private final List<ImageItem> items = new ArrayList<>();
    private final ArrayList<ImageItem> selected = new ArrayList<>();
    private c_2 picker;
    private Button done;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        picker = c_2.a();
        setResult(RESULT_CANCELED);
        loadItems();

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        if (items.isEmpty()) {
            TextView empty = new TextView(this);
            empty.setText(picker.isVideoMode() ? "No videos" : "No images");
            empty.setGravity(Gravity.CENTER);
            root.addView(empty, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        } else {
            GridView grid = new GridView(this);
            grid.setNumColumns(3);
            grid.setAdapter(new GridAdapter());
            grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    onPick(items.get(position));
                    ((BaseAdapter) parent.getAdapter()).notifyDataSetChanged();
                }
            });
            root.addView(grid, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        }
        done = new Button(this);
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selected.isEmpty()) {
                    finish();
                } else {
                    deliver();
                }
            }
        });
        done.setVisibility(picker.isMultiMode() ? View.VISIBLE : View.GONE);
        updateDone();
        root.addView(done, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setContentView(root);
    }

    private void loadItems() {
        Uri uri = picker.isVideoMode() ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI : MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        String column = MediaStore.MediaColumns.DATA;
        Cursor cursor = null;
        try {
            cursor = getContentResolver().query(uri, new String[]{column}, null, null,
                    MediaStore.MediaColumns.DATE_ADDED + " DESC");
            while (cursor != null && cursor.moveToNext()) {
                String path = cursor.getString(0);
                if (path != null) {
                    items.add(new ImageItem(path));
                }
            }
        } catch (RuntimeException e) {
            // No storage permission or no media provider: the list stays empty.
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    private void onPick(ImageItem item) {
        // Single mode returns the tapped item at once, with no crop step. The library's grid opens
        // its crop screen first when crop is on.
        if (!picker.isMultiMode()) {
            selected.clear();
            selected.add(item);
            deliver();
            return;
        }
        // In this stub a tap toggles the item, and a tap past the limit does nothing. The
        // library's grid opens its preview on a tap, selects through a check box and warns with a
        // toast at the limit.
        if (selected.contains(item)) {
            selected.remove(item);
        } else if (selected.size() < picker.getSelectLimit()) {
            selected.add(item);
        }
        updateDone();
    }

    private void updateDone() {
        done.setText(selected.isEmpty() ? "Cancel" : "Done (" + selected.size() + "/" + picker.getSelectLimit() + ")");
    }

    private void deliver() {
        Intent data = new Intent();
        data.putExtra(EXTRA_RESULT_ITEMS, selected);
        data.putExtra(EXTRA_VIDEO, picker.isVideoMode());
        setResult(RESULT_CODE_ITEMS, data);
        finish();
    }

    private final class GridAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ImageView view = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(ImageGridActivity.this);
            int size = parent.getWidth() > 0 ? parent.getWidth() / 3 : 240;
            view.setLayoutParams(new GridView.LayoutParams(size, size));
            view.setScaleType(ImageView.ScaleType.CENTER_CROP);
            ImageItem item = items.get(position);
            boolean chosen = selected.contains(item);
            int pad = chosen ? 12 : 2;
            view.setPadding(pad, pad, pad, pad);
            view.setBackgroundColor(chosen ? Color.rgb(0x33, 0x99, 0xFF) : Color.LTGRAY);
            if (picker.getImageLoader() != null) {
                picker.getImageLoader().displayImage(ImageGridActivity.this, item.b, view, size, size);
            }
            return view;
        }
    }
}
