package com.braretix.meite;

import static com.braretix.meite.AppTestSupport.server;
import static com.braretix.meite.AppTestSupport.signIn;
import static com.braretix.meite.AppTestSupport.waitFor;
import static com.braretix.meite.AppTestSupport.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.braretix.meite.data.TopicDetailData;
import com.braretix.meite.widget.TopicVideoPlayer;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.cache.DefaultCacheKeyFactory;
import com.facebook.imagepipeline.core.ImagePipelineFactory;
import com.facebook.imagepipeline.request.ImageRequest;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.video.player.VideoManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import standin.StandInServer;

/** A topic's detail, liking and unliking it, commenting and liking a comment, its images full screen and its video. */
@RunWith(RobolectricTestRunner.class)
public class TopicDetailTest {

    /**
     * Takes the next intent the application started, which removes it from the shadow's queue. It
     * checks that the intent targets the expected class, then builds that activity with the intent
     * and runs setup() on it.
     */
    static <T extends Activity> T open(Class<T> type) {
        Intent next = shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(type, next).setup().get();
    }

    static JsonObject topic(StandInServer server, int id) {
        return standin.State.find(server.state.list("circleTopics"), "TopicId", String.valueOf(id));
    }

    @Test
    public void likeUnlikeCommentAndLikeAComment() throws Exception {
        StandInServer server = server();
        // A freshly signed-in user, so the like stored on the server can be matched to this user's
        // UserId.
        JsonObject me = signIn("13800000157");
        // The start call only queues the intent; open() then consumes it, and the seeded comment
        // text and author name are what the next assertions wait for.
        TopicDetailActivity.start(RuntimeEnvironment.getApplication(), "11", true, false, false);
        TopicDetailActivity detail = open(TopicDetailActivity.class);
        View root = detail.getWindow().getDecorView();
        assertTrue(waitFor(() -> texts(root).contains("厉害，坚持！")));
        assertTrue(texts(root).contains("跑者小林"));
        // the page renderer (a WebView here) reports the content page finished; the detail then binds its buttons
        android.webkit.WebView page = detail.findViewById(R.id.web_view);
        shadowOf(page).getWebViewClient().onPageFinished(page, "about:blank");
        // Idling the main looper for a second lets the work posted from onPageFinished run before
        // the like button is used.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));

        TextView likeNum = detail.findViewById(R.id.tv_topic_like_num);
        assertEquals("0", likeNum.getText().toString());
        detail.findViewById(R.id.iv_topic_like).performClick();
        assertTrue(waitFor(() -> "1".equals(likeNum.getText().toString())));
        // The like is checked on the server too: the topic's LikeUsers must now include the
        // signed-in UserId.
        assertTrue(topic(server, 11).get("LikeUsers").toString().contains(me.get("UserId").getAsString()));
        // The button is enabled again before the second tap, so the unlike click reaches its
        // listener whatever state the first tap left it in.
        detail.findViewById(R.id.iv_topic_like).setEnabled(true);
        detail.findViewById(R.id.iv_topic_like).performClick();
        assertTrue(waitFor(() -> "0".equals(likeNum.getText().toString())));

        // comment: the input screen hands the text back, the detail posts it and reloads the comments
        detail.findViewById(R.id.comment_input_tv).performClick();
        // The detail starts CommentInputActivity_, a subclass, so open() checks for that class
        // while the variable keeps the base type.
        CommentInputActivity input = open(CommentInputActivity_.class);
        input.findViewById(R.id.send_tv).setEnabled(true);
        // An empty send is refused with a toast and keeps the input screen open.
        input.findViewById(R.id.send_tv).performClick();
        assertEquals("内容不能为空哦", ShadowToast.getTextOfLatestToast());
        assertFalse(input.isFinishing());
        ((EditText) input.findViewById(R.id.edittext)).setText("我也去跑");
        Thread.sleep(1000); // the send button takes one tap a second
        input.findViewById(R.id.send_tv).performClick();
        assertTrue(input.isFinishing());
        // The result is handed over by hand: the input's result code and intent are delivered to
        // the detail as its onActivityResult would receive them, which makes it post the comment
        // and reload the list.
        shadowOf(detail).receiveResult(input.getIntent(),
                shadowOf(input).getResultCode(), shadowOf(input).getResultIntent());
        assertTrue(waitFor(() -> texts(root).contains("我也去跑")));
        // The posted text must be both on screen and in the server's circleComments list.
        assertTrue(server.state.list("circleComments").toString().contains("我也去跑"));

        // like the seeded comment
        View comment = findRowWith(root, "厉害，坚持！");
        // like_tv is looked up inside the matched row, so the tap and the count belong to the
        // seeded comment and not to the one just posted.
        TextView like = comment.findViewById(R.id.like_tv);
        like.performClick();
        assertTrue(waitFor(() -> "1".equals(like.getText().toString())));
    }

    /** A copy of seeded topic 11 under a new id, with the given images and, when set, a video; the caller removes it. */
    static JsonObject addTopic(StandInServer server, String video, String... images) {
        // A deep copy keeps seeded topic 11 unchanged while the copy inherits its author and other
        // fields; nextId gives the copy its own TopicId.
        JsonObject t = topic(server, 11).deepCopy();
        t.addProperty("TopicId", server.state.nextId());
        t.addProperty("Hot", 0);
        JsonArray list = new JsonArray();
        for (String image : images) list.add(image);
        t.add("Images", list);
        // Only a video topic gets Type 2 and the video fields; with a null video the copy keeps
        // topic 11's type.
        if (video != null) {
            t.addProperty("Type", 2);
            t.addProperty("VideoUrl", video);
            t.addProperty("VideoCover", "");
            t.addProperty("VideoLen", "00:10");
        }
        // The very object added to the live list is returned, so the caller can remove it later
        // with List.remove.
        server.state.list("circleTopics").add(t);
        return t;
    }

    /** Puts a PNG of the given width into Fresco's disk cache under the url, as a finished download leaves it. */
    static void cachePng(String url, int width) throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // The bitmap is width by 48 pixels, so cached images can be told apart by decoded width,
        // e.g. 64 for the first image and 80 for the second.
        ImageIO.write(new BufferedImage(width, 48, BufferedImage.TYPE_INT_RGB), "png", png);
        // The key comes from Fresco's default cache key factory and a request built from the url,
        // with no caller context, so a later fetch of that url can find the stored entry instead
        // of downloading.
        ImagePipelineFactory.getInstance().getMainFileCache().insert(DefaultCacheKeyFactory.getInstance()
                .getEncodedCacheKey(ImageRequest.fromUri(url), null), out -> out.write(png.toByteArray()));
    }

    @Test
    public void tappedImageShowsFullScreenAndAVideoPlaysOnTap() throws Exception {
        StandInServer server = server();
        JsonObject me = signIn("13800000159");
        // The image and video urls carry the user's id, so this run's urls and cache entries are
        // its own.
        String prefix = "http://oss.demo.example/circle/c4-" + me.get("UserId").getAsString();
        String[] images = {prefix + "-a.png", prefix + "-b.png"};
        String videoUrl = prefix + ".mp4";
        // the images are already downloaded: Fresco's own download reaches the stand-in but never finishes on the JVM
        cachePng(images[0], 64);
        cachePng(images[1], 80);
        JsonObject imageTopic = addTopic(server, null, images);
        JsonObject videoTopic = addTopic(server, videoUrl);
        Application app = RuntimeEnvironment.getApplication();
        // Every controller built is kept here so the finally block can pause, stop and destroy it
        // even when an assertion fails.
        List<ActivityController<?>> opened = new ArrayList<>();
        try {
            TopicDetailActivity.start(app, imageTopic.get("TopicId").getAsString(), false, false, false);
            ActivityController<TopicDetailActivity> first =
                    Robolectric.buildActivity(TopicDetailActivity.class, shadowOf(app).getNextStartedActivity()).setup();
            opened.add(first);
            WebView page = first.get().findViewById(R.id.web_view);
            // The detail renders its HTML through loadDataWithBaseURL; once data has been loaded,
            // the topic has arrived.
            assertTrue(waitFor(() -> shadowOf(page).getLastLoadDataWithBaseURL() != null));
            // the page has loaded: the cached images are put in place; a tap on the second calls the page's bridge
            shadowOf(page).getWebViewClient().onPageFinished(page, "about:blank");
            // After onPageFinished the detail swaps the cached file in with a resetimg call for
            // img-1, whose path argument starts with '/' rather than the http url.
            assertTrue(shadowOf(page).getLastLoadedUrl().startsWith("javascript:resetimg('img-1', '/"));
            // The regex takes the bridge name, method name and index out of the second image's
            // onclick, so the test calls exactly what the page's script would.
            Matcher onclick = Pattern.compile("<img id='img-1'[^>]*onclick='window\\.(\\w+)\\.(\\w+)\\((\\d+)\\)'")
                    .matcher(shadowOf(page).getLastLoadDataWithBaseURL().data);
            assertTrue(onclick.find());
            // The bridge is the object registered under that name; the method must take an int and
            // carry @JavascriptInterface, as any method reachable from page script must.
            Object bridge = shadowOf(page).getJavascriptInterface(onclick.group(1));
            Method method = bridge.getClass().getMethod(onclick.group(2), int.class);
            assertTrue(method.isAnnotationPresent(JavascriptInterface.class));
            Thread script = new Thread(() -> { // the page's script calls in on the WebView's own thread
                try {
                    method.invoke(bridge, Integer.parseInt(onclick.group(3)));
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException(e);
                }
            });
            script.start();
            // join waits for the call, so the viewer's intent is queued before it is read.
            script.join();

            Intent show = shadowOf(app).getNextStartedActivity();
            assertEquals(ImagesShowActivity.class.getName(), show.getComponent().getClassName());
            // The viewer receives the whole image list, two entries, and index 1 is the tapped
            // second image.
            List<?> shown = (List<?>) show.getSerializableExtra("list");
            assertEquals(2, shown.size());
            assertEquals(images[1], ((TopicDetailData.ContentBean.ExtraBean) shown.get(1)).getSrc());
            ActivityController<ImagesShowActivity> viewer = Robolectric.buildActivity(ImagesShowActivity.class, show).setup();
            opened.add(viewer);
            // Idling lets the pager lay out its pages before the label and current item are read.
            shadowOf(Looper.getMainLooper()).idle();
            // The label counts from one, so item 1 of 2 shows as 2/2.
            assertEquals("2/2", ((TextView) viewer.get().findViewById(R.id.text)).getText().toString());
            ViewPager pager = viewer.get().findViewById(R.id.vp);
            assertEquals(1, pager.getCurrentItem());
            List<Integer> widths = new ArrayList<>();
            // Only visible photos are counted; a width of 80 shows the second image was decoded
            // from the PNG that cachePng stored.
            for (int i = 0; i < pager.getChildCount(); i++) {
                ImageView photo = pager.getChildAt(i).findViewById(R.id.imageViewPhoto);
                if (photo.getVisibility() == View.VISIBLE) widths.add(((BitmapDrawable) photo.getDrawable()).getBitmap().getWidth());
            }
            assertTrue(widths.toString(), widths.contains(80));

            // a video topic: the player shows, and a tap on its start button plays the video
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(videoUrl), new ShadowMediaPlayer.MediaInfo(10_000, 0));
            TopicDetailActivity.start(app, videoTopic.get("TopicId").getAsString(), false, false, false);
            ActivityController<TopicDetailActivity> second =
                    Robolectric.buildActivity(TopicDetailActivity.class, shadowOf(app).getNextStartedActivity()).setup();
            opened.add(second);
            View root = second.get().getWindow().getDecorView();
            assertTrue(waitFor(() -> texts(root).contains("跑者小林")));
            assertEquals(View.VISIBLE, second.get().findViewById(R.id.topic_video_layout).getVisibility());
            TopicVideoPlayer player = second.get().findViewById(R.id.video_player);
            // The player starts in state 0; after the tap the test waits for state 2 and checks
            // that the shared media player is playing.
            assertEquals(0, player.getCurrentState());
            player.findViewById(R.id.start).performClick();
            assertTrue(waitFor(() -> player.getCurrentState() == 2));
            assertTrue(VideoManager.getInstance().getMediaPlayer().isPlaying());
        } finally {
            for (ActivityController<?> c : opened) c.pause().stop().destroy();
            server.state.list("circleTopics").remove(imageTopic);
            server.state.list("circleTopics").remove(videoTopic);
            server.state.object("sessions").remove("token-" + me.get("UserId").getAsString());
            server.state.list("users").remove(me);
            for (String image : images) Fresco.getImagePipeline().evictFromCache(Uri.parse(image));
        }
    }

    /**
     * Depth-first search that returns the first view whose own id is comment_layout, that holds a
     * like_tv, and whose texts include the given one. Children are searched in order, and null
     * means no bound row matched.
     */
    static View findRowWith(View v, String text) {
        if (v.findViewById(R.id.like_tv) != null && texts(v).contains(text) && v.findViewById(R.id.comment_layout) != null
                && v.getId() == R.id.comment_layout) return v;
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View r = findRowWith(g.getChildAt(i), text);
                if (r != null) return r;
            }
        }
        return null;
    }
}
