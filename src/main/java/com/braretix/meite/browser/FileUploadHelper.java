/*
 * Handles a file-upload request end to end. openChooser or openLegacyChooser stores the caller's
 * ValueCallback, builds a chooser or capture intent from the accept type and capture hint, and
 * launches it. The host activity then hands the outcome to handleActivityResult or
 * handleLegacyActivityResult. These turn the outcome into a Uri, or into the camera photo
 * (recompressed when over 2 MiB), and answer the stored callback. Both paths share cameraPhotoPath
 * and fallbackChooser, and while a stored callback is non-null the matching open method ignores
 * new requests.
 */
package com.braretix.meite.browser;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.webkit.ValueCallback;
import android.widget.Toast;

import com.obdeno.common.prefs.Logger;
import com.obdeno.common.util.FileUtil;
import com.obdeno.common.util.ImageUtil;
import com.braretix.meite.MeiteApp;
import com.braretix.meite.R;

import java.io.File;

public class FileUploadHelper {
    /**
     * Launches every chooser and supplies the resources, the toast context and the media-scan
     * broadcast.
     */
    private Activity activity;
    /**
     * Absolute path the camera intent was told to write to. createCameraIntent sets it and each
     * open method resets it to null first, so it is non-null only when an image or catch-all
     * chooser offered the camera.
     */
    private String cameraPhotoPath;
    /**
     * Pending single-Uri callback; while it is non-null, openLegacyChooser returns at once.
     */
    private ValueCallback<Uri> uploadMessage;
    /**
     * Pending Uri[] callback; while it is non-null, openChooser returns at once, and
     * handleActivityResult answers and clears it.
     */
    private ValueCallback<Uri[]> uploadMessageLollipop;
    private boolean resultDelivered;
    /**
     * True once startFileChooser's first launch threw and the catch-all chooser was tried instead.
     * Both handlers check it when handed 0 and reset it after delivering.
     */
    private boolean fallbackChooser;

    public FileUploadHelper(Activity activity) {
        this.activity = activity;
    }

    /**
     * Builds the catch-all chooser: any openable file of any MIME type is the main intent, with
     * camera, camcorder and sound-recorder entries offered beside it. Calling it also makes a new
     * camera target, overwriting cameraPhotoPath.
     */
    @NonNull
    private Intent createDefaultChooserIntent() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("*/*");

        Intent chooser = createChooser(createCameraIntent(), createCamcorderIntent(), createMicrophoneIntent());
        chooser.putExtra(Intent.EXTRA_INTENT, intent);
        return chooser;
    }

    @NonNull
    private Intent createTypeIntent(String type) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType(type);
        return intent;
    }

    /**
     * Wraps the given intents as EXTRA_INITIAL_INTENTS under the localized title. Callers add
     * EXTRA_INTENT afterwards, which names the main intent the chooser lists.
     */
    @NonNull
    private Intent createChooser(Intent... intents) {
        Intent chooser = new Intent(Intent.ACTION_CHOOSER);
        chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, intents);
        chooser.putExtra(Intent.EXTRA_TITLE, activity.getResources().getString(R.string.choose_upload));
        return chooser;
    }

    private void startFileChooser(Intent chooser) {
        // request code depends on the platform level
        int code;
        // Below 14 gives 2, 14 to 20 gives 4, and 21 and up gives 5; for example, SDK 19 launches
        // with code 4.
        if (Build.VERSION.SDK_INT < 14) {
            code = 2;
        } else if (Build.VERSION.SDK_INT < 21) {
            code = 4;
        } else {
            code = 5;
        }

        try {
            activity.startActivityForResult(chooser, code);
        } catch (ActivityNotFoundException e) {
            // If no activity handles the first intent, fallbackChooser is set before the catch-all
            // chooser is tried with the same code. If that is missing too, only a toast follows.
            try {
                fallbackChooser = true;
                activity.startActivityForResult(createDefaultChooserIntent(), code);
            } catch (ActivityNotFoundException ex) {
                Toast.makeText(activity, R.string.uploads_disabled, Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Tells the camera app to save its photo as DCIM/browser-photos/<current millis>.jpg, creating
     * the folder first. It records that path so a result handler can find the file when no data
     * Uri comes back.
     */
    @NonNull
    private Intent createCameraIntent() {
        Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        File externalDataDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        File photoDir = new File(externalDataDir.getAbsolutePath() + File.separator + "browser-photos");
        FileUtil.createDir(photoDir);
        cameraPhotoPath = photoDir.getAbsolutePath() + File.separator + System.currentTimeMillis() + ".jpg";
        camera.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(cameraPhotoPath)));
        return camera;
    }

    @NonNull
    private Intent createCamcorderIntent() {
        return new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
    }

    @NonNull
    private Intent createMicrophoneIntent() {
        return new Intent(MediaStore.Audio.Media.RECORD_SOUND_ACTION);
    }

    /**
     * Produces at most one Uri for the Uri[] callback: the intent data first, else the camera
     * photo, else null.
     */
    public void handleActivityResult(int requestCode, @Nullable Intent intent) {
        // Answers the callback as cancelled and clears it so the next request is accepted.
        if (requestCode == 0 && fallbackChooser) {
            fallbackChooser = false;
            uploadMessageLollipop.onReceiveValue(null);
            uploadMessageLollipop = null;
            return;
        }

        Uri result = null;
        // Data is read only when an intent came back and the value passed as requestCode equals
        // Activity.RESULT_OK (-1).
        if (intent != null && requestCode == Activity.RESULT_OK) {
            result = intent.getData();
        }
        // The camera file is used only when no data Uri arrived and an image or catch-all chooser
        // recorded a path.
        if (result == null && cameraPhotoPath != null && requestCode == Activity.RESULT_OK) {
            File cameraFile = new File(cameraPhotoPath);
            if (cameraFile.exists()) {
                // Photos over 2*1024*1024 = 2,097,152 bytes are decoded and written as JPEG into
                // the app cache under a new millis name, with that byte figure passed as the
                // limit. For example, a 3,000,000-byte photo takes this branch, while a
                // 1,500,000-byte one is sent as it is. If compressToFile returns false, result
                // stays null.
                if(cameraFile.length() > 2*1024*1024){
                    String filePath = MeiteApp.getInstance2().getCacheDir() + File.separator + System.currentTimeMillis() + ".jpg";
                    Logger.log("avator file = " + filePath);
                    if(ImageUtil.compressToFile(filePath, BitmapFactory.decodeFile(cameraPhotoPath), "jpg", 2*1024*1024)){
                        result = Uri.fromFile(new File(filePath));
                    }
                } else {
                    result = Uri.fromFile(cameraFile);
                }
                // The media scanner is told about the resulting Uri, which is the cache copy when
                // compression succeeded.
                activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, result));
            }
        }

        // A missing result reaches the callback as null, not as an empty array.
        if (result == null) {
            uploadMessageLollipop.onReceiveValue(null);
        } else {
            uploadMessageLollipop.onReceiveValue(new Uri[]{result});
        }

        // These are reset together so the next openChooser call is accepted and a later 0 is not
        // taken for a fallback cancel.
        resultDelivered = true;
        fallbackChooser = false;
        uploadMessageLollipop = null;
    }

    public void openChooser(ValueCallback<Uri[]> filePathCallback, @NonNull String acceptType, @Nullable String capture) {
        if (uploadMessageLollipop != null) {
            return;
        }

        // Stored before launching so the result handler can answer it; later calls are ignored
        // until then.
        uploadMessageLollipop = filePathCallback;
        String[] types = acceptType.split(";");
        String type = types[0];
        String captureMode = capture != null ? ((capture.length() > 0) ? capture : "filesystem") : "filesystem";

        if ("filesystem".equals(capture)) {
            for (String t: types) {
                String[] atype = t.split("=");
                if (atype.length == 2) {
                    if ("capture".equals(atype[0])) {
                        captureMode = atype[1];
                    }
                }
            }
        }

        // Cleared so that video and audio requests, which never call createCameraIntent, cannot
        // pick up a path from an earlier request.
        cameraPhotoPath = null;

        // Each known type opens its capture app directly when captureMode names it. Otherwise it
        // shows a chooser whose main intent picks files of that type, with the capture app listed
        // beside it. Any other type gets the catch-all chooser.
        switch (type) {
            case "image/*":
                if (captureMode.equals("camera")) {
                    startFileChooser(createCameraIntent());
                } else {
                    Intent chooser = createChooser(createCameraIntent());
                    chooser.putExtra(Intent.EXTRA_INTENT, createTypeIntent("image/*"));
                    startFileChooser(chooser);
                }
                break;
            case "video/*":
                if (captureMode.equals("camcorder")) {
                    startFileChooser(createCamcorderIntent());
                } else {
                    Intent chooser = createChooser(createCamcorderIntent());
                    chooser.putExtra(Intent.EXTRA_INTENT, createTypeIntent("video/*"));
                    startFileChooser(chooser);
                }
                break;
            case "audio/*":
                if (captureMode.equals("microphone")) {
                    startFileChooser(createMicrophoneIntent());
                } else {
                    Intent chooser = createChooser(createMicrophoneIntent());
                    chooser.putExtra(Intent.EXTRA_INTENT, createTypeIntent("audio/*"));
                    startFileChooser(chooser);
                }
                break;
            default:
                startFileChooser(createDefaultChooserIntent());
                break;
        }
    }


    /**
     * Single-Uri counterpart of handleActivityResult with the same data and camera rules; it hands
     * result, possibly null, straight to uploadMessage.
     */
    public void handleLegacyActivityResult(int requestCode, @Nullable Intent intent) {
        // Here a 0 after a fallback launch only clears the flag and returns without calling
        // uploadMessage.
        if (requestCode == 0 && fallbackChooser) {
            fallbackChooser = false;
            return;
        }

        Uri result = null;
        if (intent != null && requestCode == Activity.RESULT_OK)
            result = intent.getData();
        // As in the Uri[] path, the camera file is consulted when no data Uri came back.
        if (result == null && cameraPhotoPath != null && requestCode == Activity.RESULT_OK) {
            File cameraFile = new File(cameraPhotoPath);
            if (cameraFile.exists()) {
                if(cameraFile.length() > 2*1024*1024){
                    String filePath = MeiteApp.getInstance2().getCacheDir() + File.separator + System.currentTimeMillis() + ".jpg";
                    Logger.log("avator file = " + filePath);
                    if(ImageUtil.compressToFile(filePath, BitmapFactory.decodeFile(cameraPhotoPath), "jpg", 2*1024*1024)){
                        result = Uri.fromFile(new File(filePath));
                    }
                } else {
                    result = Uri.fromFile(cameraFile);
                }
                activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, result));
            }
        }

        uploadMessage.onReceiveValue(result);
        uploadMessage = null;

        resultDelivered = true;
        fallbackChooser = false;
    }

    /**
     * Same parsing and intent choice as openChooser, but for a single-Uri callback stored in
     * uploadMessage. It still shares cameraPhotoPath and fallbackChooser with the Uri[] path.
     */
    public void openLegacyChooser(ValueCallback<Uri> valueCallback, @NonNull String acceptType, @Nullable String capture) {
        if (uploadMessage != null)
            return;

        uploadMessage = valueCallback;
        String[] types = acceptType.split(";");
        String type = types[0];
        String captureMode = capture != null ? ((capture.length() > 0) ? capture : "filesystem") : "filesystem";

        if ("filesystem".equals(capture)) {
            for (String t: types) {
                String[] atype = t.split("=");
                if (atype.length == 2) {
                    if ("capture".equals(atype[0])) {
                        captureMode = atype[1];
                    }
                }
            }
        }

        // Same reset as in openChooser: only the image and catch-all branches set a new path.
        cameraPhotoPath = null;

        switch (type) {
            case "image/*":
                if (captureMode.equals("camera")) {
                    startFileChooser(createCameraIntent());
                } else {
                    Intent chooser = createChooser(createCameraIntent());
                    chooser.putExtra(Intent.EXTRA_INTENT, createTypeIntent("image/*"));
                    startFileChooser(chooser);
                }
                break;
            case "video/*":
                if (captureMode.equals("camcorder")) {
                    startFileChooser(createCamcorderIntent());
                } else {
                    Intent chooser = createChooser(createCamcorderIntent());
                    chooser.putExtra(Intent.EXTRA_INTENT, createTypeIntent("video/*"));
                    startFileChooser(chooser);
                }
                break;
            case "audio/*":
                if (captureMode.equals("microphone")) {
                    startFileChooser(createMicrophoneIntent());
                } else {
                    Intent chooser = createChooser(createMicrophoneIntent());
                    chooser.putExtra(Intent.EXTRA_INTENT, createTypeIntent("audio/*"));
                    startFileChooser(chooser);
                }
                break;
            default:
                startFileChooser(createDefaultChooserIntent());
                break;
        }
    }
}
