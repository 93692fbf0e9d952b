/*
 * Drives deep links into the app the way the system delivers them, and checks which screen each
 * path starts and what that screen receives. The open helper hands each link to a BlankActivity as
 * an ACTION_VIEW intent, waits until the application has queued a started activity, and takes that
 * activity. The cases run in order within one test and share one signed-in user. The first case
 * depends on no other screen running, which sends the link through WelcomeActivity.
 */
package com.braretix.meite;

import static com.braretix.meite.AppTestSupport.server;
import static com.braretix.meite.AppTestSupport.signIn;
import static com.braretix.meite.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowApplication;

@RunWith(RobolectricTestRunner.class)
public class DeepLinkTest {

    /** Opens the link the way the system does and returns the screen it starts (null if none). */
    private static Intent open(String link) {
        // setup() takes the activity through create, start and resume, so the link is acted on
        // before the wait begins.
        Robolectric.buildActivity(BlankActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse(link))).setup();
        ShadowApplication app = shadowOf(MeiteApp.getInstance2());
        // Routing can finish later, so this polls until a start is queued. getNextStartedActivity
        // then removes that start, so the next open sees only its own.
        waitFor(() -> app.peekNextStartedActivity() != null);
        return app.getNextStartedActivity();
    }

    @Test
    public void eachPathOpensItsScreen() {
        server();
        signIn("13800000101");
        // No screen running: the link goes through the splash.
        Intent cold = open("qbmeite://app/main");
        assertEquals(WelcomeActivity.class.getName(), cold.getComponent().getClassName());
        assertEquals("qbmeite://app/main", cold.getDataString());

        // With AboutActivity running, the links below open their targets directly instead of going
        // through the splash. Clearing the queue drops the starts made so far, so the next open
        // reads the web screen's intent.
        Robolectric.buildActivity(AboutActivity.class).setup();
        shadowOf(MeiteApp.getInstance2()).clearNextStartedActivities();
        // The cont parameter is URL-encoded, and the web screen receives it decoded as defaultUrl.
        Intent web = open("qbmeite://app/url?cont=https%3A%2F%2Fm.demo.example%2Fpage");
        assertEquals(AppWebActivity_.class.getName(), web.getComponent().getClassName());
        assertEquals("https://m.demo.example/page", web.getStringExtra("defaultUrl"));

        // isCommentShow=1 arrives as needToComment = true, and the id stays a string under
        // articleId. The userHome id below arrives as the int uid instead.
        Intent topic = open("qbmeite://app/topicDetail?id=7&isCommentShow=1");
        assertEquals(TopicDetailActivity.class.getName(), topic.getComponent().getClassName());
        assertEquals("7", topic.getStringExtra("articleId"));
        assertTrue(topic.getBooleanExtra("needToComment", false));

        Intent user = open("qbmeite://app/userHome?id=9");
        assertEquals(UserHomeActivity.class.getName(), user.getComponent().getClassName());
        assertEquals(9, user.getIntExtra("uid", 0));

        // The profile isn't complete yet: binding the scale starts with the member form.
        Intent bind = open("qbmeite://app/bind");
        assertEquals(AddBindMemberActivity.class.getName(), bind.getComponent().getClassName());

        // An unknown path starts nothing, and open() would only wait for a start that never comes.
        // Idling the main looper lets any posted routing run before the queue is checked.
        Robolectric.buildActivity(BlankActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse("qbmeite://app/noSuchPage"))).setup();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(MeiteApp.getInstance2()).getNextStartedActivity());

        // The deals tab is the third one.
        Intent deals = open("qbmeite://app/temaiIndex");
        assertEquals(MainActivity.class.getName(), deals.getComponent().getClassName());
        // Tabs are counted from zero, so the third tab is index 2. The default of -1 makes a
        // missing extra fail the check.
        assertEquals(2, deals.getIntExtra("key", -1));
    }
}
