/*
 * Base activity for screens that need a photo or a video. It offers a camera or gallery menu, asks
 * for permissions and launches the camera, the system gallery or ImageGridActivity. It can crop
 * the picture with UCrop, then delivers each final file path to the subclass through
 * onImageChosen, and the subclass's isCropRequired decides whether cropping happens. Results all
 * return through onActivityResult, keyed by request code: 1 for the camera, 2 for the system
 * gallery, 69 for the crop and 100 with result code 1004 for ImageGridActivity. The camera file
 * name is kept in imageFileName and saved across recreation, because the camera branch rebuilds
 * the file path from it.
 */
package com.braretix.meite;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.content.FileProvider;
import android.widget.Toast;

import com.obdeno.common.prefs.Logger;
import com.obdeno.common.util.FileUtils;
import com.obdeno.common.util.ImageUtils;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.ui.ImageGridActivity;
import com.braretix.meite.utils.AppConfig.PermissionType;
import com.braretix.meite.utils.ToastUtils;
import com.braretix.ucrop.UCrop;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import jf.popup.view.ActionSheetPopup;

public abstract class ImagePickerActivity extends BaseActivity {

    // 给图片分配本地存储路径
    private static final String imageCacheDir            = getImageCacheDir();
    /**
     * Must equal the authority of a FileProvider declared for the app, or
     * FileProvider.getUriForFile in openCamera throws.
     */
    private static final String fileProviderAuthority    = MeiteApp.getInstance2().getPackageName() + ".fileprovider";
    /**
     * Passed to the picker only in the gallery branch of initViews; defaults to one image.
     */
    private              int    maxSelectCount           = 1;
    /**
     * Set to a new file in cropImageToSize and replaced by the crop output URI when the result
     * supplies one; onCropResultReceived reads its path.
     */
    protected            Uri    cropOutputUri;

    String imageFileName;

    private com.lzy.imagepicker.c_2 imagePicker  = com.lzy.imagepicker.c_2.a();

    private com.lzy.imagepicker.b.b_2 imageLoader   = new com.lzy.imagepicker.b.a_2();

    /**
     * Runs once at class load to set imageCacheDir, creating the photo directory under the app
     * cache dir at that point.
     */
    public static String getImageCacheDir() {
        File file = new File(MeiteApp.getInstance2().getCacheDir(),
                AppConfig.StoragePaths.photoDir);
        FileUtils.createDir(file.getAbsolutePath());
        return file.getAbsolutePath();
    }

    public void setMaxSelectCount(int maxSelectCount){
        this.maxSelectCount = maxSelectCount;
    }

    public abstract void onImageChosen(String imagePath, boolean isVideo);

    public abstract boolean isCropRequired();

    public void cropImage(Uri uri) {
        // The equal 800 and 800 values give a square crop, which applyCropSize caps at 300 by 300
        // pixels.
        cropImageToSize(uri, 800, 800);
    }

    protected void setupToolbar() {
        // This menu's gallery item goes through the storage permission to the system picker
        // (request 2), while the menu in initViews opens ImageGridActivity directly (request 100).
        ActionSheetPopup pickMenuPopup = new ActionSheetPopup(this);
        pickMenuPopup.setItems("拍照", "选择图片", "取消");
        pickMenuPopup.setOnItemClickListener(new ActionSheetPopup.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                switch (position) {
                    case 0:
                        requestCameraThenCapture();
                        break;
                    case 1:
                        requestStorageThenPick();
                        break;
                    default:
                        break;
                }
            }
        });
        pickMenuPopup.show();
    }

    protected void cropImageToSize(@NonNull Uri sourceUri, float aspectX, float aspectY) {
        // Named by the current time in milliseconds inside the external cache dir, so each crop
        // writes to a new file.
        cropOutputUri = Uri.fromFile(new File(getExternalCacheDir(), System.currentTimeMillis() + ".jpg"));
        applyCropOptions(applyCropSize(UCrop.of(sourceUri, cropOutputUri), aspectX, aspectY)).start(ImagePickerActivity.this);
    }

    public void onCropResultReceived() {
        onImageChosen(cropOutputUri.getPath(), false);
    }

    private UCrop applyCropSize(@NonNull UCrop options, float aspectX, float aspectY) {
        // The source-ratio option is set first and the given ratio after it; equal sides cap the
        // output at 300x300, and unequal sides cap it at 800x600.
        options.useSourceImageAspectRatio();
        options.withAspectRatio(aspectX, aspectY);
        if (aspectX == aspectY) {
            options.withMaxResultSize(300, 300);
        } else {
            options.withMaxResultSize(800, 600);
        }
        return options;
    }

    private UCrop applyCropOptions(@NonNull UCrop options) {
        UCrop.Options optionsBuilder = new UCrop.Options();
        // Output is JPEG at quality 99, and zoom is limited to twice the base scale.
        optionsBuilder.setCompressionQuality(99);
        optionsBuilder.setCompressionFormat(Bitmap.CompressFormat.JPEG);
        optionsBuilder.setAllowedGestures(1, 0, 0);
        optionsBuilder.setMaxScaleMultiplier(2.0f);
        return options.withOptions(optionsBuilder);
    }


    protected void initViews() {
        ActionSheetPopup pickMenuPopup = new ActionSheetPopup(this);
        pickMenuPopup.setItems("拍照", "选择图片", "取消");
        pickMenuPopup.setOnItemClickListener(new ActionSheetPopup.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                switch (position) {
                    case 0:
                        requestCameraThenCapture();
                        break;
                    case 1:
                        Intent intent = new Intent(ImagePickerActivity.this, ImageGridActivity.class);
                        imagePicker.a(false);
                        imagePicker.a(maxSelectCount);
                        imagePicker.b(true);
                        imagePicker.a(imageLoader);
                        startActivityForResult(intent, 100);
                        break;
                    default:
                        break;
                }
            }
        });
        pickMenuPopup.show();
    }

    /**
     * Opens ImageGridActivity with its own picker settings; its choices arrive in onActivityResult
     * with result code 1004 and request 100.
     */
    protected void openMultiImagePicker() {
        Intent intent = new Intent(ImagePickerActivity.this, ImageGridActivity.class);
        imagePicker.a(true);
        imagePicker.a(1);
        imagePicker.b(false);
        imagePicker.a(imageLoader);
        startActivityForResult(intent, 100);
    }

    public void openCamera() {
        // The name is the date plus hour, minute and second from the 12-hour "hh" field, followed
        // by .jpg.
        imageFileName = new SimpleDateFormat("yyyyMMdd_hhmmss", Locale.CHINA)
                .format(new Date(System.currentTimeMillis())) + ".jpg";
        File imageFile = new File(imageCacheDir, imageFileName);
        Uri cameraUri = FileProvider.getUriForFile(this, fileProviderAuthority, imageFile);

        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Read and write grants go both on the intent flags and, through grantUriToApps, to every
        // app that can handle the capture intent, so the camera app can write to the FileProvider
        // URI.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 0);
        grantUriToApps(intent, cameraUri);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
        // The result arrives as request code 1, and the photo is found again from imageFileName,
        // not from the result intent.
        startActivityForResult(intent, 1);
    }

    private static void grantUriToApps(Intent intent, Uri uri){
        Context context = MeiteApp.getInstance2();
        List<ResolveInfo> list = context.getPackageManager().queryIntentActivities(intent,
                PackageManager.MATCH_DEFAULT_ONLY);
        for (ResolveInfo resolveInfoList:list) {
            context.grantUriPermission(resolveInfoList.activityInfo.packageName, uri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        }
    }

    private void requestCameraThenCapture() {
        // The camera opens only after the permission is granted; a denial shows the rationale
        // text.
        requestPermission(ImagePickerActivity.this, PermissionType.CAMERA.permission, "", 100, new PermissionCallback() {
            @Override
            public void onGranted() {
                openCamera();
            }

            @Override
            public void onDenied() {
                showToast(PermissionType.CAMERA.rationale);
            }
        });
    }

    public void openGallery() {
        Intent imageFromGaleryIntent = new Intent(Intent.ACTION_PICK, null);
        imageFromGaleryIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        startActivityForResult(imageFromGaleryIntent, 2);
    }

    private void requestStorageThenPick() {
        requestPermission(ImagePickerActivity.this, PermissionType.EXTRA_STORAGE.permission, "", 100, new PermissionCallback() {
            @Override
            public void onGranted() {
                openGallery();
            }

            @Override
            public void onDenied() {
                showToast(PermissionType.EXTRA_STORAGE.rationale);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1:
                    // Rebuilt from imageFileName, which onRestoreInstanceState restores if the
                    // activity was recreated while the camera was open.
                    File imageFile = new File(imageCacheDir, imageFileName);
                    if (isCropRequired()) {
                        cropImage(Uri.fromFile(imageFile));
                    } else {
                        onImageChosen(imageFile.getPath(), false);
                    }
                    break;
                case 2:
                    Uri selectedImage = intent.getData();
                    // A missing data URI shows a failure toast; with cropping on, the picked URI
                    // goes to UCrop, and otherwise handleSelectedFile resolves it and may compress
                    // it.
                    if (selectedImage != null) {
                        if (isCropRequired()) {
                            try {
                                cropImage(intent.getData());
                            } catch (NullPointerException ex) {
                                ex.printStackTrace();
                            }
                        } else {
                            handleSelectedFile(selectedImage);
                        }
                    } else {
                        ToastUtils.showToast("获取图片失败");
                    }
                    break;
                case 69: // 裁剪结果
                    // Uses the output URI returned in the result if there is one; if not, the URI
                    // set in cropImageToSize is kept.
                    Uri resultUri = intent.getParcelableExtra("android.support.v4.OutputUri");
                    if (resultUri != null) {
                        cropOutputUri = resultUri;
                    }
                    onCropResultReceived();
                    break;
                default:
                    break;
            }
            super.onActivityResult(requestCode, resultCode, intent);
        } else if (resultCode == 1004) {
            // 图片选择器返回结果
            if (intent != null && requestCode == 100) {
                ArrayList<ImageItem> images = (ArrayList<ImageItem>) intent.getSerializableExtra("extra_result_items");
                // For a video, only the first item is delivered, with isVideo true; for images,
                // each item's b field is delivered in list order.
                if (intent.getBooleanExtra("extra_video", false)) {
                    //这里是视频选择结果
                    onImageChosen(images.get(0).b, true);
                } else {
                    for (int size = 0; size < images.size(); size++) {
                        onImageChosen(images.get(size).b, false); //这里是图片选择结果
                    }
                }
            } else {
                Toast.makeText(this, "没有数据", Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void handleSelectedFile(Uri fileUri) {
        // The content URI is resolved to a file path; if no file exists there, a failure toast is
        // shown.
        final String realPath = FileUtils.getRealPath(this, fileUri);
        Logger.log("camera realPath = " + realPath);
        File imageFile = new File(realPath);


        if (imageFile.exists()) {
            // A file over 2097152 bytes is compressed into a new timestamped file in the photo
            // cache, bounded by the device width, and that copy's path is delivered; a 3 MB pick
            // gives the compressed copy, while a 1 MB pick gives its own path.
            long fileSize = imageFile.length();
            // 超过2M时压缩
            if (fileSize > 2097152L) {
                final String imageRealFileName = imageCacheDir + File.separator + new SimpleDateFormat("yyyyMMdd_hhmmss", Locale.CHINA)
                        .format(new Date(System.currentTimeMillis())) + ".jpg";
                ImageUtils.compressImage(realPath, imageRealFileName, MeiteApp.dataManager.getDeviceWidth(), -1,
                        2097152);
                onImageChosen(imageRealFileName, false);
            } else {
                onImageChosen(realPath, false);
            }
        } else {
            ToastUtils.showToast("获取图片失败");
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        this.imageFileName = savedInstanceState.getString("imageName");
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved so the camera result can rebuild the photo file's path after the activity is
        // recreated.
        outState.putString("imageName", imageFileName);
    }

}
