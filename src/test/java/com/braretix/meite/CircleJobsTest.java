package com.braretix.meite;

import static com.braretix.meite.AppTestSupport.server;
import static com.braretix.meite.AppTestSupport.signIn;
import static com.braretix.meite.AppTestSupport.waitFor;
import static com.braretix.meite.AppTestSupport.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.braretix.meite.layout.PublishVideoItemLayout;
import com.braretix.meite.quanzi.CateCircleActivity;
import com.braretix.meite.quanzi.CircleDetailActivity;
import com.braretix.meite.quanzi.CircleHomeActivity;
import com.braretix.meite.quanzi.CircleWelcomeActivity;
import com.braretix.meite.quanzi.PublishTopicActivity;
import com.braretix.meite.quanzi.PublishTopicSelectQuanziActivity;
import com.braretix.meite.utils.AppConfig;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.ui.ImageGridActivity;
import com.obdeno.common.util.DialogUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import standin.StandInServer;
import standin.State;

/** The circle jobs, each from the circles tab or a circle's home (or the screen that opens it), against the stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1600dp")
public class CircleJobsTest {

    /**
     * Runs the whole onboarding: five welcome picks lead to five follows in the server, then the
     * directory path goes category → circle → home → detail → toggling the follow push.
     */
    @Test
    public void welcomeFollowsFiveCirclesThenACategoryLeadsToACircleAndItsDetail() {
        StandInServer server = server();
        int me = signIn("13800000150").get("UserId").getAsInt();
        // Building the welcome screen fills the data manager's circle list; the wait ends once
        // that text contains the `"CircleName"` key.
        Robolectric.buildActivity(WelcomeActivity.class).setup();
        assertTrue(waitFor(() -> MeiteApp.dataManager.getCircleInfoList().contains("CircleName")));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Clicks the view with id 100001 on the main screen; the next started screen must then be
        // the circle welcome.
        main.findViewById(100001).performClick();
        CircleWelcomeActivity welcome = open(CircleWelcomeActivity.class);
        View row = ((ListView) welcome.findViewById(R.id.lv)).getChildAt(0);
        // Picks four of the first row's five cells, one short of the count the start button asks
        // for.
        for (int cell : new int[]{R.id.tv_0, R.id.tv_1, R.id.tv_2, R.id.tv_3}) row.findViewById(cell).performClick();
        TextView start = welcome.findViewById(R.id.tv_start_circle);
        assertEquals("还差1项 开启你的圈子", start.getText().toString());
        // `performClick` returns false when no click listener is attached, so with four picks the
        // start button has no action yet.
        assertFalse(start.performClick());
        ((ListView) welcome.findViewById(R.id.lv)).getChildAt(0).findViewById(R.id.tv_4).performClick();
        // The fifth pick has been made, so start now sends the follows; the wait ends when the
        // saved circle list changes to the value it holds afterwards.
        start.performClick();
        assertTrue(waitFor(() -> "".equals(MeiteApp.dataManager.getCircleInfoList())));
        // Counts this user's rows in `circleFollows`: one per picked circle.
        assertEquals(5, Counts.follows(server, me));

        // the directory: a category, its circles, a circle's home and its detail
        ViewPager pager = main.findViewById(R.id.pager);
        // Page 2 of the pager holds the directory; its content arrives asynchronously, hence the
        // wait for a category name.
        pager.setCurrentItem(2);
        assertTrue(waitFor(() -> texts(pager).contains("饮食")));
        // `find` returns the text view itself, and `clickable` climbs to the nearest ancestor with
        // a listener, which is the view whose click opens the category.
        clickable(find(pager, "饮食")).performClick();
        CateCircleActivity cate = open(CateCircleActivity.class);
        assertTrue(waitFor(() -> texts(root(cate)).contains("控糖圈")));
        assertTrue(texts(root(cate)).contains("轻食圈"));
        // A circle shown elsewhere must be missing from this category's list, so the list is
        // filtered, not complete.
        assertFalse(texts(root(cate)).contains("跑步圈"));
        // This list reacts to touches, not to `performClick`, so the row is tapped with synthetic
        // events.
        tap(find(root(cate), "轻食圈"));
        CircleHomeActivity home = open(CircleHomeActivity.class);
        assertTrue(waitFor(() -> texts(root(home)).contains("鸡胸肉沙拉做法")));
        assertTrue(texts(root(home)).contains("低卡食谱分享"));
        home.findViewById(R.id.userLayout).performClick();
        CircleDetailActivity detail = open(CircleDetailActivity.class);
        assertTrue(waitFor(() -> texts(root(detail)).contains("轻食圈")));
        assertTrue(texts(root(detail)).contains("帖子：1"));
        // Reads the push flag of this user's follow of circle 3 before the toggle. The record must
        // exist, or `followOf` returns null and this line throws.
        JsonObject follow = followOf(server, me, 3);
        boolean push = follow.get("SendFollowPush").getAsInt() == 1;
        detail.findViewById(R.id.circle_detail_sub_radio).performClick();
        // Waits for the flag to differ from its earlier value, so the check holds whether it
        // started at 0 or 1.
        assertTrue(waitFor(() -> (followOf(server, me, 3).get("SendFollowPush").getAsInt() == 1) != push));
    }

    /**
     * Follows a circle from the directory row and unfollows it from its detail, checking labels
     * and server counts. It then follows and unfollows a user from the user's home.
     */
    @Test
    public void followingACircleAndAUserChangesWhatTheStandInKeepsAndTheCounts() {
        StandInServer server = server();
        int me = signIn("13800000151").get("UserId").getAsInt();
        // Starts on the circles tab through the intent extra, so the directory and follow label
        // are built from the start.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, circleTab()).setup().get();
        ViewPager pager = main.findViewById(R.id.pager);
        pager.setCurrentItem(2);
        View directory = main.findViewById(R.id.rvTuijian);
        assertTrue(waitFor(() -> texts(directory).contains("跑步圈")));
        View lable = main.findViewById(R.id.lblFollowQuanzi);
        // A newly signed-in user follows nothing, so the label shows 0.
        assertTrue(texts(lable).contains("0"));
        // Fans of circle 1 are read before the follow, so the later check is relative (+1, then
        // back), whatever other follows exist.
        int fans = Counts.circleFans(server, 1);
        View running = row(find(directory, "跑步圈"));
        running.findViewById(R.id.llRightView).performClick();
        // The row is looked up again after the answer, since its text changes to the followed
        // label.
        assertTrue(waitFor(() -> texts(row(find(directory, "跑步圈"))).contains("已关注")));
        assertTrue(texts(lable).contains("1"));
        assertEquals(fans + 1, Counts.circleFans(server, 1));

        // unfollow from the circle's detail, confirmed in a popup
        running.performClick();
        CircleHomeActivity home = open(CircleHomeActivity.class);
        assertTrue(waitFor(() -> texts(root(home)).contains("已关注")));
        home.findViewById(R.id.userLayout).performClick();
        CircleDetailActivity detail = open(CircleDetailActivity.class);
        assertTrue(waitFor(() -> texts(root(detail)).contains("已关注")));
        detail.findViewById(R.id.circle_detail_attention).performClick();
        // The confirm button lives in the popup's window, so it is searched in that dialog's decor
        // view, not in the activity.
        clickable(find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定")).performClick();
        assertTrue(waitFor(() -> texts(root(detail)).contains("+关注")));
        // After the unfollow the detail's fan count equals the count read before the follow.
        assertTrue(texts(root(detail)).contains("关注：" + fans));
        assertEquals(fans, Counts.circleFans(server, 1));
        assertTrue(waitFor(() -> texts(lable).contains("0")));

        // a user: followed and unfollowed on the user's home, opened from a hot topic's author
        pager.setCurrentItem(0);
        assertTrue(waitFor(() -> texts(pager).contains("跑鞋怎么选")));
        clickable(find(pager, "跑鞋怎么选")).performClick();
        // `shown` waits for the author's name and finishes the page renderer, so the header can be
        // clicked.
        TopicDetailActivity topic = shown(open(TopicDetailActivity.class), "瑜伽阿梅");
        topic.findViewById(R.id.head_container).performClick();
        UserHomeActivity user = open(UserHomeActivity.class);
        TextView fansNum = user.findViewById(R.id.activity_user_home_fans_num);
        // the header's answer has come once the name shows
        assertTrue(texts(root(user)).toString(), waitFor(() -> "瑜伽阿梅".equals(((TextView) user.findViewById(R.id.userNameTv)).getText().toString())
                && "+关注".equals(((TextView) user.findViewById(R.id.userHomeAttentionTv)).getText().toString())));
        // Reads the fan count only after the header has loaded, so `before` is the server's count,
        // not a placeholder.
        int before = Integer.parseInt(fansNum.getText().toString());
        user.findViewById(R.id.userHomeAttentionTv).performClick();
        assertTrue(waitFor(() -> String.valueOf(before + 1).equals(fansNum.getText().toString())));
        assertEquals("已关注", ((TextView) user.findViewById(R.id.userHomeAttentionTv)).getText().toString());
        // Matches the record's JSON text with `UserId` written before `FollowUserId`; that depends
        // on the server adding the fields in that order.
        assertTrue(server.state.list("circleUserFollows").toString().contains("\"UserId\":" + me + ",\"FollowUserId\":502"));
        user.findViewById(R.id.userHomeAttentionTv).performClick();
        assertTrue(waitFor(() -> String.valueOf(before).equals(fansNum.getText().toString())));
        // No follow record of this user remains at all, not only the one for user 502.
        assertFalse(server.state.list("circleUserFollows").toString().contains("\"UserId\":" + me + ","));
    }

    /**
     * Publishes a text-and-image topic with no circle chosen yet. The send goes through the circle
     * picker, the image goes up to the OSS store, and the topic appears on that circle's home.
     */
    @Test
    public void publishingTextAndAnImageUploadsToOssAndTheTopicShowsInItsCircle() throws Exception {
        StandInServer server = server();
        int me = signIn("13800000152").get("UserId").getAsInt();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, circleTab()).setup().get();
        main.findViewById(R.id.rlAddPost).performClick();
        PublishTopicActivity publish = open(PublishTopicActivity.class);
        EditText text = first(publish.findViewById(R.id.content), EditText.class);
        text.setText("跳绳一千下打卡");

        // an image from the picker
        File png = new File(RuntimeEnvironment.getApplication().getCacheDir(), "rope.png");
        // Writes an 8×8 PNG into the cache dir, so the picker result points at a real image file.
        try (FileOutputStream out = new FileOutputStream(png)) {
            android.graphics.Bitmap.createBitmap(8, 8, android.graphics.Bitmap.Config.ARGB_8888)
                    .compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        publish.findViewById(R.id.insertImg).performClick();
        // The insert button opens an option dialog; its image choice starts the picker intent read
        // next.
        clickable(find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "选择图片")).performClick();
        Intent picker = shadowOf(publish).getNextStartedActivity();
        ArrayList<ImageItem> picked = new ArrayList<>();
        picked.add(new ImageItem(png.getPath()));
        // Hands the picker result back with request code 1004 and the picked items under
        // `extra_result_items`, as the picker would return them.
        shadowOf(publish).receiveResult(picker, 1004, new Intent().putExtra("extra_result_items", picked));
        assertEquals(1, ((com.braretix.meite.widget.RichTextEditor) publish.findViewById(R.id.content)).getImgCount());

        // no circle yet: the circle is chosen next, then the upload and the topic go out
        publish.findViewById(R.id.rightTitle).performClick();
        PublishTopicSelectQuanziActivity select = open(PublishTopicSelectQuanziActivity.class);
        assertTrue(waitFor(() -> texts(root(select)).contains("跳绳圈")));
        clickable(find(root(select), "跳绳圈")).performClick();
        select.findViewById(R.id.submitTv).performClick();
        // Waits until exactly one topic by this user exists in the server.
        assertTrue(waitFor(() -> topicsBy(server, me).size() == 1));
        JsonObject topic = topicsBy(server, me).get(0);
        try {
            assertEquals(6, topic.get("CircleId").getAsInt());
            assertEquals("跳绳一千下打卡", topic.get("Content").getAsString());
            String image = topic.getAsJsonArray("Images").get(0).getAsString();
            // The image is uploaded under a prefix made of the circle folder and the user id, so
            // its URL starts with the host plus `circle/<id>/`.
            assertTrue(image, image.startsWith("http://meite-circle.oss.demo.example/circle/" + me + "/"));
            // Objects are keyed by the URL with the host stripped, so the stored key must exist
            // for the upload to count.
            assertTrue(server.state.object("circleOssObjects").has(image.substring("http://meite-circle.oss.demo.example/".length())));
            assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                    && texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).size() > 0));

            // the circle's home lists it
            Activity from = Robolectric.buildActivity(Activity.class).setup().get();
            // A bare activity serves only as the starter; the home screen is built from the intent
            // it started.
            CircleHomeActivity.start(from, "6", "跳绳圈");
            CircleHomeActivity home = Robolectric.buildActivity(CircleHomeActivity.class, shadowOf(from).getNextStartedActivity()).setup().get();
            assertTrue(waitFor(() -> texts(root(home)).contains("跳绳一千下打卡")));
        } finally {
            // Removes the topic even when an assertion fails, so other tests that read
            // `circleTopics` are not affected.
            server.state.list("circleTopics").remove(topic);
        }
    }

    /**
     * Publishes a text-and-video topic from the circles tab: the video fills the editor's video
     * slot, a non-Wi-Fi prompt is confirmed, the circle is picked, and the video and its cover go
     * up before the topic is saved.
     */
    @Test
    public void publishingTextAndAVideoUploadsTheVideoAndItsCoverAndTheVideoTopicShowsInItsCircle() throws Exception {
        StandInServer server = server();
        int me = signIn("13800000158").get("UserId").getAsInt();
        byte[] bytes = new byte[3000];
        // Fills 3000 bytes with i cast to byte (0..255 repeating), so the uploaded object can be
        // compared byte for byte.
        for (int i = 0; i < bytes.length; i++) bytes[i] = (byte) i;
        // Registers a duration of 65400 ms; the topic's `VideoLen` and the home row are expected
        // to show `"65"`.
        File video = video("rope.mp4", bytes, "65400");
        // Every controller is kept so that cleanup can pause, stop and destroy each screen in
        // reverse order.
        List<ActivityController<?>> screens = new ArrayList<>();
        JsonObject topic = null;
        try {
            screens.add(Robolectric.buildActivity(MainActivity.class, circleTab()).setup());
            screens.get(0).get().findViewById(R.id.rlAddPost).performClick();
            // Built through `started` rather than `open`, so the controller is kept for cleanup.
            screens.add(Robolectric.buildActivity(PublishTopicActivity.class, started(PublishTopicActivity.class)).setup());
            PublishTopicActivity publish = (PublishTopicActivity) screens.get(1).get();
            first(publish.findViewById(R.id.content), EditText.class).setText("跳绳一千下视频");

            // the video from the picker, in the editor's video slot
            publish.findViewById(R.id.insertVideo).performClick();
            // The video button starts the image grid picker, checked by class name.
            Intent picker = shadowOf(publish).getNextStartedActivity();
            assertEquals(ImageGridActivity.class.getName(), picker.getComponent().getClassName());
            ArrayList<ImageItem> picked = new ArrayList<>();
            picked.add(new ImageItem(video.getPath()));
            // `extra_video` = true marks the result as a video, so it fills the video slot and
            // adds no image to the editor.
            shadowOf(publish).receiveResult(picker, 1004, new Intent().putExtra("extra_result_items", picked).putExtra("extra_video", true));
            PublishVideoItemLayout slot = publish.findViewById(R.id.rl_video_select);
            assertEquals(video.getPath(), slot.getVideoPath());
            assertTrue(slot.isShown() && slot.findViewById(R.id.iv_play).isShown());
            assertEquals(0, ((com.braretix.meite.widget.RichTextEditor) publish.findViewById(R.id.content)).getImgCount());

            // not on Wi-Fi (Robolectric's network is mobile): the send is confirmed, then the circle is chosen
            publish.findViewById(R.id.rightTitle).performClick();
            // The prompt is the latest dialog; its text shows the non-Wi-Fi check ran before the
            // send.
            View prompt = ShadowDialog.getLatestDialog().getWindow().getDecorView();
            assertTrue(texts(prompt).contains("当前非wifi环境，上传视频将消耗你的流量"));
            clickable(find(prompt, "发送")).performClick();
            screens.add(Robolectric.buildActivity(PublishTopicSelectQuanziActivity.class, started(PublishTopicSelectQuanziActivity.class)).setup());
            PublishTopicSelectQuanziActivity select = (PublishTopicSelectQuanziActivity) screens.get(2).get();
            assertTrue(waitFor(() -> texts(root(select)).contains("跳绳圈")));
            clickable(find(root(select), "跳绳圈")).performClick();
            select.findViewById(R.id.submitTv).performClick();
            assertTrue(waitFor(() -> topicsBy(server, me).size() == 1));
            topic = topicsBy(server, me).get(0);
            assertEquals(6, topic.get("CircleId").getAsInt());
            // Type 2 is what a video topic carries here, with an empty `Images` array.
            assertEquals(2, topic.get("Type").getAsInt());
            assertEquals("跳绳一千下视频", topic.get("Content").getAsString());
            assertEquals(0, topic.getAsJsonArray("Images").size());
            assertEquals("65", topic.get("VideoLen").getAsString());
            String host = "http://meite-circle.oss.demo.example/", videoUrl = topic.get("VideoUrl").getAsString(), cover = topic.get("VideoCover").getAsString();
            assertTrue(videoUrl, videoUrl.startsWith(host + "circle/" + me + "/") && videoUrl.endsWith(".mp4"));
            assertTrue(cover, cover.startsWith(host + "circle/" + me + "/") && cover.endsWith(".jpg"));
            JsonObject objects = server.state.object("circleOssObjects");
            // the compressed copy went up, byte for byte, and the cover is the JPEG of the video's frame
            assertEquals(java.util.Base64.getEncoder().encodeToString(bytes), objects.get(videoUrl.substring(host.length())).getAsString());
            // The cover object is JPEG bytes stored as base64; it decodes to width 16, the width
            // of the frame `video()` registered.
            byte[] jpeg = java.util.Base64.getDecoder().decode(objects.get(cover.substring(host.length())).getAsString());
            assertEquals(16, android.graphics.BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length).getWidth());

            // the circle's home lists it with its video slot and length
            screens.add(Robolectric.buildActivity(Activity.class).setup());
            // A bare activity starts the circle's home, as in the image test.
            Activity from = screens.get(3).get();
            CircleHomeActivity.start(from, "6", "跳绳圈");
            screens.add(Robolectric.buildActivity(CircleHomeActivity.class, shadowOf(from).getNextStartedActivity()).setup());
            CircleHomeActivity home = (CircleHomeActivity) screens.get(4).get();
            assertTrue(waitFor(() -> texts(root(home)).contains("跳绳一千下视频")));
            View row = row(find(root(home), "跳绳一千下视频"));
            assertTrue(row.findViewById(R.id.rl_video).isShown());
            assertEquals("65", ((TextView) row.findViewById(R.id.videoLen)).getText().toString());
        } finally {
            // Runs whether or not an assertion failed, so no screen, topic, upload or file from
            // this publish survives the test.
            cleanUpVideoPublish(server, me, screens, topic, video);
        }
    }

    /**
     * Publishes a video from a circle's home. The circle is already known, so there is no picker
     * step, and the uploaded video must equal the source bytes.
     */
    @Test
    public void publishingAVideoFromACircleHomeCompressesItAndTheTopicGoesToThatCircle() throws Exception {
        StandInServer server = server();
        int me = signIn("13800000190").get("UserId").getAsInt();
        byte[] bytes = new byte[2000];
        // A different byte pattern (i×7, wrapping at 256) and a 12000 ms duration, so this upload
        // cannot match the earlier test's bytes.
        for (int i = 0; i < bytes.length; i++) bytes[i] = (byte) (i * 7);
        File video = video("home.mp4", bytes, "12000");
        List<ActivityController<?>> screens = new ArrayList<>();
        JsonObject topic = null;
        try {
            screens.add(Robolectric.buildActivity(Activity.class).setup());
            CircleHomeActivity.start(screens.get(0).get(), "6", "跳绳圈");
            screens.add(Robolectric.buildActivity(CircleHomeActivity.class, shadowOf(screens.get(0).get()).getNextStartedActivity()).setup());
            // The home's publish button opens the publish screen for this circle.
            screens.get(1).get().findViewById(R.id.publishTv).performClick();
            screens.add(Robolectric.buildActivity(PublishTopicActivity.class, started(PublishTopicActivity.class)).setup());
            PublishTopicActivity publish = (PublishTopicActivity) screens.get(2).get();
            first(publish.findViewById(R.id.content), EditText.class).setText("跳绳圈里发视频");
            publish.findViewById(R.id.insertVideo).performClick();
            ArrayList<ImageItem> picked = new ArrayList<>();
            picked.add(new ImageItem(video.getPath()));
            shadowOf(publish).receiveResult(shadowOf(publish).getNextStartedActivity(), 1004,
                    new Intent().putExtra("extra_result_items", picked).putExtra("extra_video", true));

            // the circle is known: 发送 compresses the video (its progress dialog can be cancelled) and publishes
            publish.findViewById(R.id.rightTitle).performClick();
            // Confirms the send in the latest dialog; the circle picker is skipped and the topic
            // goes straight to circle 6.
            clickable(find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "发送")).performClick();
            assertTrue(waitFor(() -> topicsBy(server, me).size() == 1));
            topic = topicsBy(server, me).get(0);
            assertEquals(6, topic.get("CircleId").getAsInt());
            assertEquals(2, topic.get("Type").getAsInt());
            String host = "http://meite-circle.oss.demo.example/", videoUrl = topic.get("VideoUrl").getAsString();
            // The stored object equals the source file's base64, byte for byte.
            assertEquals(java.util.Base64.getEncoder().encodeToString(bytes),
                    server.state.object("circleOssObjects").get(videoUrl.substring(host.length())).getAsString());
        } finally {
            cleanUpVideoPublish(server, me, screens, topic, video);
        }
    }

    /**
     * Drops a hot topic through the not-interested reasons and checks the report the server keeps.
     * It then reports a topic from its detail page.
     */
    @Test
    public void notInterestedDropsAHotTopicAndAReportIsKept() {
        StandInServer server = server();
        int me = signIn("13800000153").get("UserId").getAsInt();
        Robolectric.buildActivity(WelcomeActivity.class).setup();
        // The welcome screen loads the not-interested reasons; the popup below needs them, so the
        // test waits until they are set.
        assertTrue(waitFor(() -> MeiteApp.dataManager.getNoLike() != null));
        MeiteApp.dataManager.setCircleInfoList("");
        MainActivity main = Robolectric.buildActivity(MainActivity.class, circleTab()).setup().get();
        ViewPager pager = main.findViewById(R.id.pager);
        assertTrue(waitFor(() -> texts(pager).contains("晚间拉伸十分钟")));
        // The remove icon sits inside the topic's row, found by climbing from its title to the
        // list row.
        row(find(pager, "晚间拉伸十分钟")).findViewById(R.id.ivRemove).performClick();
        DialogUtil.PopupDialog dialog = (DialogUtil.PopupDialog) ShadowDialog.getLatestDialog();
        android.widget.AbsListView reasons = dialog.getListView();
        // Idling lays out the reason list, so `getChildAt(1)` is a real row and not null.
        shadowOf(Looper.getMainLooper()).idle();
        // Picks the reason at position 1.
        reasons.performItemClick(reasons.getChildAt(1), 1, 1);
        dialog.getConfirmButton().performClick();
        assertTrue(waitFor(() -> !texts(pager).contains("晚间拉伸十分钟")));
        assertEquals("将减少该类推荐", ShadowToast.getTextOfLatestToast());
        // The report is found by this user's id; the topic id and the chosen reason text are
        // stored as strings.
        JsonObject report = State.find(server.state.list("circleTopicReports"), "UserId", String.valueOf(me));
        assertEquals("13", report.get("topic_id").getAsString());
        assertEquals("不感兴趣", report.get("report").getAsString());

        // a report on a topic's detail
        assertNotNull(texts(pager).toString(), find(pager, "跑鞋怎么选"));
        // The hot topic by the other user is opened; `shown` waits for its author and finishes its
        // page.
        clickable(find(pager, "跑鞋怎么选")).performClick();
        TopicDetailActivity topic = shown(open(TopicDetailActivity.class), "瑜伽阿梅");
        topic.findViewById(R.id.iv_more).performClick();
        // Picking the `广告` reason sends the report; the server keeps it with item id 12 and type
        // "1".
        clickable(find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "广告")).performClick();
        assertTrue(waitFor(() -> "举报成功".equals(ShadowToast.getTextOfLatestToast())));
        JsonObject reported = State.find(server.state.list("circleReports"), "UserId", String.valueOf(me));
        assertEquals("12", reported.get("itemid").getAsString());
        assertEquals("1", reported.get("type").getAsString());
    }

    /**
     * Seeds a topic owned by this user, a comment on it from user 501 and a message to this user.
     * The message is then opened and answered, and the reply is checked in the server.
     */
    @Test
    public void aMessageIsListedAndAnsweredWithAReply() {
        StandInServer server = server();
        JsonObject me = signIn("13800000154");
        int myId = me.get("UserId").getAsInt();
        // `deepCopy` keeps topic 14 itself unchanged while the copy gets a new id, owner and
        // title.
        JsonObject topic = State.find(server.state.list("circleTopics"), "TopicId", "14").deepCopy();
        topic.addProperty("TopicId", server.state.nextId());
        topic.addProperty("UserId", myId);
        topic.addProperty("AppTitle", "我的沙拉");
        JsonObject comment = new JsonObject();
        JsonObject message = new JsonObject();
        // Seeds the topic, comment and message under the server's lock, so its request threads
        // never see half of them.
        synchronized (server.state) {
            server.state.list("circleTopics").add(topic);
            comment.addProperty("CommentId", server.state.nextId());
            comment.addProperty("TopicId", topic.get("TopicId").getAsInt());
            comment.addProperty("UserId", 501);
            comment.addProperty("Content", "看起来很好吃");
            comment.addProperty("CommentTime", "2024-05-05 12:00");
            comment.add("LikeUsers", new JsonArray());
            comment.addProperty("ReplyId", 0);
            server.state.list("circleComments").add(comment);
            message.addProperty("ToUserId", myId);
            message.addProperty("MessageType", 1);
            message.addProperty("UserId", 501);
            message.addProperty("UserName", "跑者小林");
            message.addProperty("Content", "看起来很好吃");
            message.addProperty("MyType", 1);
            message.addProperty("MyContent", "我的沙拉");
            message.addProperty("CircleName", "轻食圈");
            message.addProperty("CommentId", comment.get("CommentId").getAsInt());
            message.addProperty("TopicId", topic.get("TopicId").getAsInt());
            message.addProperty("TimeString", "2024-05-05 12:00");
            server.state.list("circleMessages").add(message);
        }
        try {
            MainActivity main = Robolectric.buildActivity(MainActivity.class, circleTab()).setup().get();
            main.findViewById(R.id.rlMessage).performClick();
            MessageActivity messages = open(MessageActivity.class);
            assertTrue(waitFor(() -> texts(root(messages)).contains("看起来很好吃")));
            assertTrue(texts(root(messages)).containsAll(java.util.Arrays.asList("跑者小林", "我的帖子：我的沙拉", "轻食圈")));
            messages.findViewById(R.id.comment_layout).performClick();
            // The comment layout started the input screen, which must be the next started
            // activity.
            CommentInputActivity input = open(CommentInputActivity_.class);
            ((EditText) input.findViewById(R.id.edittext)).setText("谢谢夸奖");
            // The send button is enabled by hand before the click.
            input.findViewById(R.id.send_tv).setEnabled(true);
            input.findViewById(R.id.send_tv).performClick();
            // Robolectric does not pass a finished screen's result back, so the input screen's
            // result code and intent are handed to the messages screen directly.
            shadowOf(messages).receiveResult(input.getIntent(), shadowOf(input).getResultCode(), shadowOf(input).getResultIntent());
            assertTrue(waitFor(() -> server.state.list("circleComments").toString().contains("谢谢夸奖")));
            JsonObject reply = State.find(server.state.list("circleComments"), "Content", "谢谢夸奖");
            // The reply points at the seeded comment through `ReplyId` and is stored as this
            // user's.
            assertEquals(comment.get("CommentId").getAsInt(), reply.get("ReplyId").getAsInt());
            assertEquals(myId, reply.get("UserId").getAsInt());
            // Answering also adds a message to user 501 from this user, matched on its JSON text
            // in field order.
            assertTrue(server.state.list("circleMessages").toString().contains("\"ToUserId\":501,\"MessageType\":1,\"UserId\":" + myId));
        } finally {
            synchronized (server.state) {
                server.state.list("circleTopics").remove(topic);
                JsonArray comments = server.state.list("circleComments");
                // Walks from the end, so removing an item never shifts one not yet visited; every
                // comment on the seeded topic goes, the reply included.
                for (int i = comments.size() - 1; i >= 0; i--) {
                    if (comments.get(i).getAsJsonObject().get("TopicId").getAsInt() == topic.get("TopicId").getAsInt()) comments.remove(i);
                }
                JsonArray all = server.state.list("circleMessages");
                for (int i = all.size() - 1; i >= 0; i--) {
                    if (all.get(i).getAsJsonObject().get("TopicId").getAsInt() == topic.get("TopicId").getAsInt()) all.remove(i);
                }
            }
        }
    }

    /**
     * Seeds follows of circle 2 and user 501, then checks the attention list, that user's home and
     * that user's fans list.
     */
    @Test
    public void myAttentionListsCirclesAndUsersWhoseHomeAndFansFollow() {
        StandInServer server = server();
        JsonObject me = signIn("13800000155");
        int myId = me.get("UserId").getAsInt();
        JsonObject circle = new JsonObject();
        circle.addProperty("UserId", myId);
        circle.addProperty("CircleId", 2);
        JsonObject user = new JsonObject();
        user.addProperty("UserId", myId);
        user.addProperty("FollowUserId", 501);
        // Both seeded follows go in under the server's lock, and are removed the same way in
        // `finally`.
        synchronized (server.state) {
            server.state.list("circleFollows").add(circle);
            server.state.list("circleUserFollows").add(user);
        }
        try {
            MainActivity main = Robolectric.buildActivity(MainActivity.class, circleTab()).setup().get();
            ViewPager pager = main.findViewById(R.id.pager);
            pager.setCurrentItem(2);
            // Waits for the followed-users label to show the seeded follow.
            assertTrue(waitFor(() -> texts(main.findViewById(R.id.lblFollowUser)).contains("1")));
            clickable(find(pager, "我关注的圈子")).performClick();
            MyAttentionActivity attention = open(MyAttentionActivity.class);
            assertTrue(waitFor(() -> texts(root(attention)).contains("瑜伽圈")));
            ((ViewPager) attention.findViewById(R.id.pager)).setCurrentItem(1);
            // Page 1 of the attention pager lists followed users.
            assertTrue(waitFor(() -> texts(root(attention)).contains("跑者小林")));
            tap(find(root(attention), "跑者小林"));
            UserHomeActivity home = open(UserHomeActivity.class);
            assertTrue(waitFor(() -> texts(root(home)).contains("晨跑十公里打卡")));
            assertTrue(texts(root(home)).containsAll(java.util.Arrays.asList("跑者小林", "鸡胸肉沙拉做法", "已关注")));
            TextView fans = home.findViewById(R.id.activity_user_home_fans_num);
            // The home's fan count must match the server's count of follows of user 501.
            assertEquals(String.valueOf(Counts.userFans(server, 501)), fans.getText().toString());
            home.findViewById(R.id.activity_user_home_fans_num_lt).performClick();
            UserFansActivity list = open(UserFansActivity.class);
            // The fans list includes this user, through the seeded follow, shown by nickname.
            assertTrue(waitFor(() -> texts(root(list)).contains(me.get("NickName").getAsString())));
            assertTrue(texts(root(list)).contains("瑜伽阿梅"));
        } finally {
            synchronized (server.state) {
                server.state.list("circleFollows").remove(circle);
                server.state.list("circleUserFollows").remove(user);
            }
        }
    }

    /** Counts read from the stand-in's state. */
    static final class Counts {
        /**
         * Every count scans the whole list and compares one integer field, so counts reflect
         * records other tests left in place too.
         */
        static int follows(StandInServer server, int userId) {
            return count(server.state.list("circleFollows"), "UserId", userId);
        }

        static int circleFans(StandInServer server, int circleId) {
            return count(server.state.list("circleFollows"), "CircleId", circleId);
        }

        static int userFans(StandInServer server, int userId) {
            return count(server.state.list("circleUserFollows"), "FollowUserId", userId);
        }

        private static int count(JsonArray list, String field, int value) {
            int n = 0;
            // Each element must have the field; otherwise `get` returns null and `getAsInt`
            // throws.
            for (JsonElement e : list) if (e.getAsJsonObject().get(field).getAsInt() == value) n++;
            return n;
        }
    }

    /**
     * Returns the first follow record matching both ids, or null when there is none.
     */
    private static JsonObject followOf(StandInServer server, int userId, int circleId) {
        for (JsonElement e : server.state.list("circleFollows")) {
            JsonObject f = e.getAsJsonObject();
            if (f.get("UserId").getAsInt() == userId && f.get("CircleId").getAsInt() == circleId) return f;
        }
        return null;
    }

    /** A video file as the picker hands it on, with what the platform's reader would find in it
     *  (Robolectric answers getFrameAtTime() with the frame at time 1). */
    private static File video(String name, byte[] bytes, String durationMs) throws java.io.IOException {
        // Writes the bytes to the cache dir and registers a 16×9 frame and the duration for that
        // path with the shadow, so reading the file's frame and length finds them.
        File video = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        java.nio.file.Files.write(video.toPath(), bytes);
        ShadowMediaMetadataRetriever.addFrame(video.getPath(), 1, android.graphics.Bitmap.createBitmap(16, 9, android.graphics.Bitmap.Config.ARGB_8888));
        ShadowMediaMetadataRetriever.addMetadata(video.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, durationMs);
        return video;
    }

    /** Closes the screens and drops the topic, the user's OSS objects and the video files a publish left. */
    private static void cleanUpVideoPublish(StandInServer server, int me, List<ActivityController<?>> screens, JsonObject topic, File video) {
        // Closes screens from the newest to the oldest, the reverse of the order they were opened
        // in.
        for (int i = screens.size() - 1; i >= 0; i--) screens.get(i).pause().stop().destroy();
        if (topic != null) server.state.list("circleTopics").remove(topic);
        JsonObject objects = server.state.object("circleOssObjects");
        // Copies the key set first, so removing keys does not change the set being iterated.
        for (String key : new ArrayList<>(objects.keySet())) if (key.startsWith("circle/" + me + "/")) objects.remove(key);
        // Deletes the source file and the app's compressed video and cover cache paths; a missing
        // file is skipped, since `delete` just returns false.
        for (String path : new String[]{video.getPath(), AppConfig.videoCachePath, AppConfig.videoCoverCachePath}) new File(path).delete();
    }

    /**
     * Returns this user's topics as a new list, so callers can use it after the lock is released.
     */
    private static List<JsonObject> topicsBy(StandInServer server, int userId) {
        List<JsonObject> out = new ArrayList<>();
        synchronized (server.state) { // the stand-in adds topics under this lock
            for (JsonElement e : server.state.list("circleTopics")) {
                if (e.getAsJsonObject().get("UserId").getAsInt() == userId) out.add(e.getAsJsonObject());
            }
        }
        return out;
    }

    /**
     * MainActivity intent with extra `"key"` = 1, used by the tests that start on the circles tab.
     */
    private static Intent circleTab() {
        return new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("key", 1);
    }

    /**
     * Builds and sets up the screen the app started last, after checking it is of the given type.
     */
    static <T extends Activity> T open(Class<T> type) {
        return Robolectric.buildActivity(type, started(type)).setup().get();
    }

    /** The intent of the screen the app started last, which must be of the given type. */
    private static Intent started(Class<? extends Activity> type) {
        // Each call removes the intent it returns from the app's queue, so intents not taken here
        // stay for later calls.
        Intent next = shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedActivity();
        while (next != null && next.getComponent() == null) { // the system's permission request, not a screen of the app
            next = shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        assertNotNull(type.getName(), next);
        assertEquals(type.getName(), next.getComponent().getClassName());
        return next;
    }

    /** A topic's detail once its content is in and the page renderer (a WebView here) has finished it. */
    private static TopicDetailActivity shown(TopicDetailActivity detail, String text) {
        // Waits for the given text, then marks the page finished, since the Robolectric WebView
        // loads nothing and never finishes by itself.
        assertTrue(waitFor(() -> texts(root(detail)).contains(text)));
        android.webkit.WebView page = detail.findViewById(R.id.web_view);
        shadowOf(page).getWebViewClient().onPageFinished(page, "about:blank");
        // Advances the main looper's clock by one second, so work the screen delayed after the
        // page finished runs too.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        return detail;
    }

    /**
     * The decor view covers the whole window, so searches also reach views outside the content
     * layout.
     */
    private static View root(Activity activity) {
        return activity.getWindow().getDecorView();
    }

    /**
     * Depth-first search for the first shown `TextView` whose text equals `text` exactly; returns
     * null when none matches.
     */
    private static TextView find(View root, String text) {
        if (root instanceof TextView && root.isShown() && text.equals(((TextView) root).getText().toString())) return (TextView) root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * Pre-order search that may return `root` itself; returns null when no view of the type
     * exists.
     */
    private static <T extends View> T first(View root, Class<T> type) {
        if (type.isInstance(root)) return type.cast(root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = first(((ViewGroup) root).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * Climbs parents until one has a click listener; some ancestor must have one, or the cast of
     * the window's parent fails.
     */
    private static View clickable(View view) {
        while (!view.hasOnClickListeners()) view = (View) view.getParent();
        return view;
    }

    /**
     * Climbs to the direct child of the nearest `RecyclerView`; the view must lie inside one.
     */
    private static View row(View child) {
        View view = child;
        while (!(view.getParent() instanceof RecyclerView)) view = (View) view.getParent();
        return view;
    }

    /** Taps a list row the way a finger does (these lists listen to touches). */
    private static void tap(View child) {
        View view = row(child);
        RecyclerView list = (RecyclerView) view.getParent();
        // `getLeft`/`getTop` are relative to the list, so x and y are the row's centre in the
        // list's own coordinates, the space `dispatchTouchEvent` expects.
        float x = view.getLeft() + view.getWidth() / 2f, y = view.getTop() + view.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // The up event comes 50 ms after the down at the same point, a short press that reads as a
        // tap.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        // Idling runs what the tap posted to the main looper, such as starting the next screen.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
