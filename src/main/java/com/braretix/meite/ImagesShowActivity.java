/*
 * Shows a swipeable full-screen gallery of topic images, opened through start with a serialized
 * image list, a share object and a start index. onCreate unpacks those extras and gives the list
 * to ImagesPagerAdapter, which builds each page from the Fresco disk-cache file for the image's
 * src. GIFs play in a Drawee view and other formats are decoded as a screen-sized bitmap into a
 * zoomable PhotoView. Page changes keep position, the "n/total" counter and currentSrc in step,
 * and saveImage copies the cached file for currentSrc into a folder named after the app.
 */
package com.braretix.meite;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.obdeno.common.frescolib.util.FrescoUtils;
import com.obdeno.common.util.ActivityNavigator;
import com.obdeno.common.util.DebugLog;
import com.obdeno.common.util.FileUtils;
import com.obdeno.common.util.ScreenUtils;
import com.braretix.meite.data.TopicDetailData;
import com.braretix.meite.listener.ImageActionListener;
import com.braretix.meite.utils.AppConfig;
import com.braretix.meite.utils.DialogHelper;
import com.braretix.meite.utils.ToastUtils;
import com.braretix.meite.widget.photoview.OnOutsidePhotoTapListener;
import com.braretix.meite.widget.photoview.OnPhotoTapListener;
import com.braretix.meite.widget.photoview.PhotoView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;

public class ImagesShowActivity extends BaseActivity implements View.OnClickListener, ImageActionListener {

    private ImageView saveButton;
    private TextView pageText;
    private ViewPager viewPager;
    /**
     * The images to page through, as passed to start; null or empty leaves the pager without an
     * adapter.
     */
    private ArrayList<TopicDetailData.ContentBean.ExtraBean> imageList;
    private TopicDetailData.ShareBean shareBean;
    /**
     * Index of the page shown; set from the extras and then updated in onPageSelected.
     */
    private int position;
    /**
     * Source URL that saveImage looks up in the cache; it stays empty when the extras hold no list
     * or an empty one.
     */
    private String currentSrc = "";

    /**
     * Packs the extras under the keys "list", "share" and "position" that readIntentExtras reads
     * back; the list must be an ArrayList so it can be stored as a Serializable.
     */
    public static void start(Context context, ArrayList<TopicDetailData.ContentBean.ExtraBean> images, int position, TopicDetailData.ShareBean share) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("list", images);
        bundle.putSerializable("share", share);
        bundle.putInt("position", position);
        ActivityNavigator.start(context, ImagesShowActivity.class, false, bundle);
    }

    // 复制文件

    private void copyFile(String oldPath, String newPath) {
        // Streams oldPath into newPath in 1444-byte chunks. A missing source does nothing, and any
        // I/O error is printed and swallowed, so callers must check the result file themselves, as
        // saveImage does by comparing lengths.
        try {
            int bytesum = 0;
            int byteread;
            File oldfile = new File(oldPath);
            if (oldfile.exists()) { //文件存在时
                InputStream inStream = new FileInputStream(oldPath); //读入原文件
                try {
                    FileOutputStream fs = new FileOutputStream(newPath);
                    try {
                        byte[] buffer = new byte[1444];
                        while ((byteread = inStream.read(buffer)) != -1) {
                            bytesum += byteread; //字节数 文件大小
                            System.out.println(bytesum);
                            fs.write(buffer, 0, byteread);

                        }
                    } finally {
                        // The nested finally blocks close the output before the input, and each
                        // closes even if a read or write throws.
                        fs.close();
                    }
                } finally {
                    inStream.close();
                }
            }
        } catch (Exception e) {
            System.out.println("复制单个文件操作出错");
            e.printStackTrace();

        }

    }

    /**
     * 判断是否超过尺寸
     */
    private boolean isOversized(Bitmap bitmap) {
        // Oversized means either side is 4000 px or more; for example 3999x3999 is not oversized,
        // while 4000x10 is.
        if (bitmap.getHeight() < 4000 && bitmap.getWidth() < 4000) {
            return false;
        }
        return true;
    }

    private void readIntentExtras() {
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // The unchecked cast relies on the "list" extra holding ExtraBean items, as start puts
            // them.
            imageList = (ArrayList) extras.getSerializable("list");
            shareBean = (TopicDetailData.ShareBean) extras.getSerializable("share");
            // getInt yields 0 when the key is absent, so the first page is shown.
            position = extras.getInt("position");
            if (imageList != null && imageList.size() > 0) {
                // currentSrc is taken from the first image here; onPageSelected replaces it when a
                // page is selected.
                currentSrc = imageList.get(0).getSrc();
            }
        }
    }

    private void saveImage() {
        // The copy runs only in onGranted, after the storage permission is granted (request code
        // 100); onDenied just shows the rationale text.
        requestPermission(this, AppConfig.PermissionType.EXTRA_STORAGE.permission, "", 100, new PermissionCallback() {
            @Override
            public void onGranted() {
                // The target folder is <external storage>/<app name>; mkdir creates only that last
                // level.
                File fileDire = new File(Environment.getExternalStorageDirectory() + "/" + getString(R.string.app_name));
                if (!fileDire.exists() && !fileDire.isDirectory()) {
                    fileDire.mkdir();
                }

                // The save copies the file Fresco has already cached for currentSrc instead of
                // downloading it again, so an empty cache path ends the save with a toast.
                String oldPath = FrescoUtils.getCachedFilePath(currentSrc, ImagesShowActivity.this);
                if (TextUtils.isEmpty(oldPath)) {
                    ToastUtils.showToast("图片地址为空,保存失败");
                } else {
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    // A bounds-only decode reads the file header to get outMimeType without
                    // allocating pixels.
                    options.inJustDecodeBounds = true;
                    BitmapFactory.decodeFile(oldPath, options);
                    String mimeType = options.outMimeType;//获取到文件的MIME类型
                    if (TextUtils.isEmpty(mimeType)) {
                        mimeType = "jpg";
                    } else {
                        // Drops the first six characters, "image/", so "image/jpeg" gives the
                        // extension "jpeg" and "image/gif" gives "gif"; without a MIME type the
                        // extension falls back to "jpg".
                        mimeType = mimeType.substring(6, mimeType.length());
                    }
                    // The name is FileUtils.getMd5 of the cached path plus the extension, so
                    // saving the same cached file again reuses the name and the older copy is
                    // deleted first.
                    String newFileName = FileUtils.getMd5(oldPath) + "." + mimeType;   //给图片命名
                    File file = new File(fileDire.getAbsolutePath(), newFileName);   //创建文件
                    if (file.exists()) {
                        file.delete();
                    }
                    copyFile(oldPath, file.getAbsolutePath());
                    // copyFile reports no errors, so a missing copy or one whose length differs
                    // from the source counts as a failure, and the partial file is removed.
                    if (!file.exists() || file.length() != new File(oldPath).length()) {
                        file.delete();
                        ToastUtils.showToast("保存失败");
                        return;
                    }
                    ToastUtils.showToast("已保存到" + fileDire.getAbsolutePath());
                    try {
                        // The file is also registered in the MediaStore images table; a
                        // FileNotFoundException there is only printed, after the success toast.
                        MediaStore.Images.Media.insertImage(getContentResolver(), file.getAbsolutePath(), file.getName(), getString(R.string.app_name));
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
                    // Asks the media scanner to index the new file so gallery apps list it.
                    sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + file.getAbsolutePath())));
                }
            }

            @Override
            public void onDenied() {
                showToast(AppConfig.PermissionType.EXTRA_STORAGE.rationale);
            }
        });
    }

    /**
     * Returns the largest power of two that keeps both halved dimensions at or above the request,
     * using outWidth and outHeight from a bounds-only decode; a zero width or height returns 1.
     * For a 4320x7680 image and a 1080x1920 request the halves are 2160x3840, and the size goes
     * 1→2→4, then stops because 3840/4=960 < 1920.
     */
    public int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int inSampleSize = 1;
        if (reqWidth == 0 || reqHeight == 0) {
            return inSampleSize;
        }
        int height = options.outHeight;
        int width = options.outWidth;
        DebugLog.log("hhh---,origin, w= " + width + " h=" + height);
        // An image already within the request on both sides keeps a sample size of 1.
        if (height > reqHeight || width > reqWidth) {
            final int halfHeight = height / 2;
            final int halfWidth = width / 2;
            while ((halfHeight / inSampleSize) >= reqHeight
                    && (halfWidth / inSampleSize) >= reqWidth) {
                inSampleSize *= 2;
            }
        }
        DebugLog.log("hhh---,sampleSize:" + inSampleSize);
        return inSampleSize;

    }

    /**
     * Two-pass decode: bounds first to pick inSampleSize, then pixels in RGB_565, which uses 2
     * bytes per pixel and has no alpha. BitmapFactory returns null when the file cannot be
     * decoded.
     */
    public Bitmap decodeSampledBitmap(String filename, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filename, options);
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);//通过两个参数确定压缩比例
        // Must be reset to false, or the second decode would again return only the bounds and no
        // bitmap.
        options.inJustDecodeBounds = false;
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        return BitmapFactory.decodeFile(filename, options);
    }

    /**
     * Called from page taps; it uses the same exit animation as onBackPressed.
     */
    @Override
    public void onClose() {
        finish();
        overridePendingTransition(R.anim.activity_stay, R.anim.scale_alpha_anim_gone);
    }

    /**
     * Called on a long press; it opens the share dialog with false and no share data, unlike the
     * save button, which passes true and shareBean.
     */
    @Override
    public void setupToolbar() {
        DialogHelper.INSTANCE.createImageShareDialog(ImagesShowActivity.this, false, null, this).show();
    }

    /**
     * Builds one page per ExtraBean; pages reach the activity only through actionListener's
     * onClose and setupToolbar.
     */
    public class ImagesPagerAdapter extends PagerAdapter {
        private ArrayList<TopicDetailData.ContentBean.ExtraBean> imageList;
        private ImageActionListener actionListener;

        public ImagesPagerAdapter(ArrayList<TopicDetailData.ContentBean.ExtraBean> list, ImageActionListener listener) {
            this.imageList = list;
            this.actionListener = listener;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            DebugLog.log("hhh---,destroyItem = " + position);
            container.removeView((View) object);

            // The bitmap is recycled only when the destroyed object is itself a PhotoView.
            if (object instanceof PhotoView) {
                PhotoView photoView = (PhotoView) object;
                BitmapDrawable bd = (BitmapDrawable) photoView.getDrawable();
                if (bd != null) {
                    Bitmap bm = bd.getBitmap();
                    if (bm != null && !bm.isRecycled()) {
                        // The image is cleared before recycle so the view no longer draws the
                        // recycled bitmap.
                        photoView.setImageResource(0);
                        bm.recycle();
                    }
                }
            }
        }

        @Override
        public int getCount() {
            return imageList.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            TopicDetailData.ContentBean.ExtraBean bean = imageList.get(position);
            View imageLayout = getLayoutInflater().inflate(R.layout.image_show_item, null);
            final String drawPath = FrescoUtils.getCachedFilePath(bean.getSrc(), ImagesShowActivity.this);
            // Everything below, including adding the layout to the container and attaching the tap
            // listeners, needs a cached file path.
            if (TextUtils.isEmpty(drawPath)) {
                DebugLog.log("hhh---,加载的本地图片不存在");
            } else {
                final SimpleDraweeView imageView = (SimpleDraweeView) imageLayout.findViewById(R.id.imageView);
                final PhotoView imageViewPhoto = (PhotoView) imageLayout.findViewById(R.id.imageViewPhoto);

                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(drawPath, options);
                String mimeType = options.outMimeType;//获取到文件的MIME类型
                if (TextUtils.isEmpty(mimeType)) {
                    mimeType = "jpg";
                } else {
                    mimeType = mimeType.substring(6, mimeType.length());
                }


                // GIFs go to the Drawee view with auto-play so they animate; other formats go to
                // the zoomable PhotoView.
                if (mimeType.contains("gif")) {
                    String imageUri = "file://" + drawPath;
                    imageViewPhoto.setVisibility(View.GONE);
                    imageView.setVisibility(View.VISIBLE);
                    DraweeController controller = Fresco.newDraweeControllerBuilder()
                            .setUri(imageUri)
                            .setAutoPlayAnimations(true)
                            .build();
                    imageView.setController(controller);

                } else {
                    imageViewPhoto.setVisibility(View.VISIBLE);
                    imageView.setVisibility(View.GONE);
                    // Decoded against the screen size so large images are sampled down; see
                    // calculateInSampleSize.
                    Bitmap showBitmap = decodeSampledBitmap(drawPath, ScreenUtils.getInstance(ImagesShowActivity.this).getWidth(), ScreenUtils.getInstance(ImagesShowActivity.this).getHeight());
                    if (showBitmap == null) {
                        DebugLog.log("hhh---,图片解码失败");
                    } else {
                    int bitmapWidth = showBitmap.getWidth();
                    int bitmapHeight = showBitmap.getHeight();
                    DebugLog.log("hhh---,bitmapWidth = " + bitmapWidth);
                    DebugLog.log("hhh---,bitmapHeight = " + bitmapHeight);
                    // Narrow, tall images (narrower than the screen and more than twice as tall as
                    // wide) are cropped to fill. For example, 500x1500 (ratio 3) gets CENTER_CROP,
                    // while 1000x1500 gets FIT_CENTER.
                    if (bitmapWidth < ScreenUtils.getInstance(ImagesShowActivity.this).getWidth()
                            && ((float)bitmapHeight/bitmapWidth)> 2) {
                        imageViewPhoto.getAttacher().setScaleType(ImageView.ScaleType.CENTER_CROP);
                    } else {
                        imageViewPhoto.getAttacher().setScaleType(ImageView.ScaleType.FIT_CENTER);
                    }

                    // Bitmaps with a side of 4000 px or more get a software layer; smaller ones
                    // get a hardware layer.
                    if (isOversized(showBitmap)) {
                        imageViewPhoto.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                    } else {
                        imageViewPhoto.setLayerType(View.LAYER_TYPE_HARDWARE, null);
                    }
                    imageViewPhoto.setImageBitmap(showBitmap);
                    }
                }

                container.addView(imageLayout);
                // Taps on the page background, on the photo or outside it all end in onClose.
                imageLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (actionListener != null) {
                            actionListener.onClose();
                        }
                    }
                });
                imageViewPhoto.setOnPhotoTapListener(new OnPhotoTapListener() {
                    @Override
                    public void onPhotoTap(ImageView view, float x, float y) {
                        if (actionListener != null) {
                            actionListener.onClose();
                        }
                    }
                });
                imageViewPhoto.setOnOutsidePhotoTapListener(new OnOutsidePhotoTapListener() {
                    @Override
                    public void onOutsidePhotoTap(ImageView imageView) {
                        if (actionListener != null) {
                            actionListener.onClose();
                        }
                    }
                });
                // Returning false leaves the long press unconsumed after the dialog is requested.
                imageLayout.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {
                        if (actionListener != null) {
                            actionListener.setupToolbar();
                        }
                        return false;
                    }
                });
                imageViewPhoto.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {
                        if (actionListener != null) {
                            actionListener.setupToolbar();
                        }
                        return false;
                    }
                });
            }
            return imageLayout;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // This works because instantiateItem returns the page view itself as the page key.
            return view == object;
        }

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        overridePendingTransition(R.anim.activity_stay, R.anim.scale_alpha_anim_gone);
    }

    @Override
    protected void onCreate(@Nullable Bundle arg0) {
        // 然后再setContentView之前调用此方法
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 使用下面这句使当前窗口为全屏窗口
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(arg0);
        setContentView(R.layout.activity_image_show);
        hideActionBar();
        readIntentExtras();
        saveButton = (ImageView) findViewById(R.id.tv_save);
        saveButton.setOnClickListener(this);
        viewPager = (ViewPager) findViewById(R.id.vp);
        // Keeps position, the counter text and currentSrc matched to the visible page.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                ImagesShowActivity.this.position = position;
                // Shows a 1-based counter; index 2 of 5 reads "3/5".
                pageText.setText(ImagesShowActivity.this.position + 1 + "/" + imageList.size());
                currentSrc = imageList.get(position).getSrc();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // pageText is assigned before setCurrentItem, so it is set by the time onPageSelected can
        // run.
        pageText = (TextView) findViewById(R.id.text);
        if (imageList != null && imageList.size() > 0) {
            ImagesPagerAdapter adapter = new ImagesPagerAdapter(imageList, this);
            viewPager.setAdapter(adapter);
            pageText.setText(position + 1 + "/" + imageList.size());
            viewPager.setCurrentItem(position);
        }
    }

    @Override
    public void initViews() {
        // Runs the permission-checked save of the current image.
        saveImage();
    }

    @Override
    public void onClick(View view) {
        // Only the save button uses this listener; it opens the share dialog with true and
        // shareBean.
        switch (view.getId()) {
            case R.id.tv_save:
                DialogHelper.INSTANCE.createImageShareDialog(ImagesShowActivity.this, true, shareBean, ImagesShowActivity.this).show();
                break;
        }
    }

}
