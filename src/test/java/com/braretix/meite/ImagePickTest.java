/*
 * Follows an avatar change on the profile screen, from the gallery pick through the crop screen to
 * the upload, and checks that the uploaded bytes are exactly the cropped file. A 1200x900 PNG in
 * the app's external files directory serves as the gallery's choice. Each result is fed back with
 * receiveResult, so the activity runs its own result handling. The fields hold what the test
 * created, so cleanUp can destroy the screen, delete both files and remove the upload from the
 * server state even when an assertion fails partway through.
 */
package com.braretix.meite;

import static com.braretix.meite.AppTestSupport.server;
import static com.braretix.meite.AppTestSupport.signIn;
import static com.braretix.meite.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;

import com.braretix.meite.data.UserInfoData;
import com.braretix.meite.utils.UserPrefs;
import com.braretix.ucrop.UCropActivity;
import com.google.gson.JsonObject;
import com.obdeno.common.util.JsonUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** L6: the avatar is picked from the gallery, cropped square within the asked size, and the crop is what goes up. */
@RunWith(RobolectricTestRunner.class)
public class ImagePickTest {
    private ActivityController<PersonInfoActivity> screen;
    private File source;
    private File cropped;
    /**
     * The path part of the avatar URL, which is the key for the upload in the server's avatarFiles
     * object.
     */
    private String avatarPath;

    @After
    public void cleanUp() {
        if (screen != null) screen.pause().stop().destroy();
        if (source != null) source.delete();
        if (cropped != null) cropped.delete();
        if (avatarPath != null) {
            // Server state is read and changed only under its monitor, as elsewhere in these
            // tests.
            synchronized (server().state) {
                server().state.object("avatarFiles").remove(avatarPath);
            }
        }
    }

    @Test
    public void galleryImageIsCroppedAndUploadedAsTheAvatar() throws Exception {
        JsonObject user = signIn("13800000401");
        // Zero height and weight go into the server's user record and into the app's saved copy,
        // so the two agree before the screen opens.
        user.addProperty("Height", "0");
        user.addProperty("Weight", "0");
        UserPrefs.saveUserInfo(JsonUtil.fromJson(user.toString(), UserInfoData.class));
        // Granted up front so the pick flow is not stopped at a permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        source = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "wide.png");
        try (FileOutputStream out = new FileOutputStream(source)) {
            // The image is wider than tall, so a square crop must drop its sides. The pixels are
            // blank because only the size is checked.
            Bitmap.createBitmap(1200, 900, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        screen = Robolectric.buildActivity(PersonInfoActivity.class).setup();
        PersonInfoActivity info = screen.get();
        ShadowActivity shadow = shadowOf(info);
        // Tapping the avatar row shows a chooser dialog. The row whose text matches 选择图片 is the
        // one that opens the gallery.
        info.findViewById(R.id.rlUserImg).performClick();
        ArrayList<View> rows = new ArrayList<>();
        ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewsWithText(rows, "选择图片", View.FIND_VIEWS_WITH_TEXT);
        rows.get(0).performClick();

        // the gallery answers with the picked image
        ShadowActivity.IntentForResult gallery = shadow.getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, gallery.intent.getAction());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, gallery.intent.getData());
        // Given as the answer to the pick request, carrying a file URI rather than a media-store
        // URI.
        shadow.receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(source)));

        // the crop screen runs on it and hands its output back
        ShadowActivity.IntentForResult crop = shadow.getNextStartedActivityForResult();
        assertEquals(UCropActivity.class.getName(), crop.intent.getComponent().getClassName());
        // The crop screen runs with exactly the intent the profile screen built. Its result is
        // already set after setup(), so it is read back from its shadow right away.
        ActivityController<UCropActivity> cropScreen = Robolectric.buildActivity(UCropActivity.class, crop.intent).setup();
        ShadowActivity cropShadow = shadowOf(cropScreen.get());
        assertEquals(Activity.RESULT_OK, cropShadow.getResultCode());
        Intent answer = cropShadow.getResultIntent();
        cropScreen.destroy();
        shadow.receiveResult(crop.intent, cropShadow.getResultCode(), answer);

        // cropOutputUri is the file URI the profile screen asked the crop screen to write to. Its
        // path is the output file.
        cropped = new File(info.cropOutputUri.getPath());
        BitmapFactory.Options size = new BitmapFactory.Options();
        size.inJustDecodeBounds = true;
        // With inJustDecodeBounds set, only the dimensions are read and no bitmap is allocated.
        BitmapFactory.decodeFile(cropped.getPath(), size);
        // 800:800 is 1:1, so the cap is 300x300: the centre 900x900 comes down to 300x300
        assertEquals(300, size.outWidth);
        assertEquals(300, size.outHeight);

        // The upload runs in the background. An avatar URL starting with http shows that the
        // server's answer has been stored.
        assertTrue(waitFor(() -> UserPrefs.getAvatarUrl() != null && UserPrefs.getAvatarUrl().startsWith("http")));
        avatarPath = UserPrefs.getAvatarUrl().replaceFirst("https?://[^/]+", "");
        String uploaded;
        synchronized (server().state) {
            assertNotNull(server().state.object("avatarFiles").get(avatarPath));
            uploaded = server().state.object("avatarFiles").get(avatarPath).getAsString();
        }
        // The server keeps the upload Base64-encoded. Equality with the encoded crop file proves
        // that the 300x300 crop was sent, not the 1200x900 source.
        assertEquals(Base64.getEncoder().encodeToString(Files.readAllBytes(cropped.toPath())), uploaded);
    }
}
