package com.braretix.meite;

import static com.braretix.meite.AppTestSupport.server;
import static com.braretix.meite.AppTestSupport.signIn;
import static com.braretix.meite.AppTestSupport.waitFor;
import static com.braretix.meite.home.CircleTabTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

/** C4: a topic's detail, liking and unliking it, commenting and liking a comment. */
@RunWith(RobolectricTestRunner.class)
public class TopicDetailTest {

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
        JsonObject me = signIn("13800000157");
        TopicDetailActivity.start(RuntimeEnvironment.getApplication(), "11", true, false, false);
        TopicDetailActivity detail = open(TopicDetailActivity.class);
        View root = detail.getWindow().getDecorView();
        assertTrue(waitFor(() -> texts(root).contains("厉害，坚持！")));
        assertTrue(texts(root).contains("跑者小林"));
        // the page renderer (a WebView here) reports the content page finished; the detail then binds its buttons
        android.webkit.WebView page = detail.findViewById(R.id.web_view);
        shadowOf(page).getWebViewClient().onPageFinished(page, "about:blank");
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));

        TextView likeNum = detail.findViewById(R.id.tv_topic_like_num);
        assertEquals("0", likeNum.getText().toString());
        detail.findViewById(R.id.iv_topic_like).performClick();
        assertTrue(waitFor(() -> "1".equals(likeNum.getText().toString())));
        assertTrue(topic(server, 11).get("LikeUsers").toString().contains(me.get("UserId").getAsString()));
        detail.findViewById(R.id.iv_topic_like).setEnabled(true);
        detail.findViewById(R.id.iv_topic_like).performClick();
        assertTrue(waitFor(() -> "0".equals(likeNum.getText().toString())));

        // comment: the input screen hands the text back, the detail posts it and reloads the comments
        detail.findViewById(R.id.comment_input_tv).performClick();
        CommentInputActivity input = open(CommentInputActivity_.class);
        input.findViewById(R.id.send_tv).setEnabled(true);
        input.findViewById(R.id.send_tv).performClick();
        assertEquals("内容不能为空哦", ShadowToast.getTextOfLatestToast());
        assertFalse(input.isFinishing());
        ((EditText) input.findViewById(R.id.edittext)).setText("我也去跑");
        Thread.sleep(1000); // the send button takes one tap a second
        input.findViewById(R.id.send_tv).performClick();
        assertTrue(input.isFinishing());
        shadowOf(detail).receiveResult(input.getIntent(),
                shadowOf(input).getResultCode(), shadowOf(input).getResultIntent());
        assertTrue(waitFor(() -> texts(root).contains("我也去跑")));
        assertTrue(server.state.list("circleComments").toString().contains("我也去跑"));

        // like the seeded comment
        View comment = findRowWith(root, "厉害，坚持！");
        TextView like = comment.findViewById(R.id.like_tv);
        like.performClick();
        assertTrue(waitFor(() -> "1".equals(like.getText().toString())));
    }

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
