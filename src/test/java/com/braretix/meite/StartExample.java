package com.braretix.meite;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The start of the program, with Robolectric as the host: the backend stand-in runs, Robolectric creates the
 * application from the manifest, the manifest's launcher activity starts, and each screen that opens is followed
 * as a user would, written as a PNG (system property screenshotDir, default target/screens) with its texts printed.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartExample {

    /** First run: launcher, guide (swiped to its last page), enter, login. */
    @Test
    public void firstStart() throws IOException {
        AppTestSupport.server();
        Activity launcher = launch();
        show(launcher, "1-launcher");
        Activity guide = follow(launcher);
        ViewPager pager = guide.findViewById(R.id.pager);
        show(guide, "2-guide-page1");
        pager.setCurrentItem(pager.getAdapter().getCount() - 1, false);
        show(guide, "3-guide-last-page");
        click(guide, R.id.bt_in, pager);
        show(follow(guide), "4-login");
    }

    /** A signed-in start (the guide seen before): launcher, then the main screen and its four tabs. */
    @Test
    public void signedInStart() throws IOException {
        AppTestSupport.server();
        AppTestSupport.signIn("13800000000");
        MeiteApp.dataManager.setFirstOpen(false);
        Activity launcher = launch();
        Activity main = follow(launcher);
        AppTestSupport.waitFor(() -> main.findViewById(R.id.rl_guide).isShown());
        show(main, "5-main-home-tip");
        main.findViewById(R.id.rl_guide).performClick(); // the first-time tip over home, closed by a tap
        String[] names = {"home", "circles", "deals", "mine"};
        for (int i = 0; i < names.length; i++) {
            main.findViewById(100000 + i).performClick();
            Intent opened = nextScreen(main);
            if (opened != null) welcome(start(opened));
            AppTestSupport.waitFor(() -> false);
            show(main, "6-main-" + (i + 1) + "-" + names[i]);
        }
    }

    /** The circle welcome that a user who follows no circle meets first: pick five circles, then start. */
    private static void welcome(Activity welcome) throws IOException {
        show(welcome, "6-main-2-circle-welcome");
        int[] cells = {R.id.tv_0, R.id.tv_1, R.id.tv_2, R.id.tv_3, R.id.tv_4};
        for (int cell : cells) {
            View circle = ((ListView) welcome.findViewById(R.id.lv)).getChildAt(0).findViewById(cell);
            if (circle.isShown()) circle.performClick();
            shadowOf(android.os.Looper.getMainLooper()).idle();
        }
        show(welcome, "6-main-2-circle-welcome-picked");
        if (welcome.findViewById(R.id.tv_start_circle).performClick()) AppTestSupport.waitFor(welcome::isFinishing);
    }

    /** The activity that the manifest names as the launcher, started as the system starts it. */
    private static Activity launch() {
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        return start(intent);
    }

    /** Waits for the screen the activity opens next, and starts it. */
    private static Activity follow(Activity from) {
        Intent[] next = new Intent[1];
        AppTestSupport.waitFor(() -> (next[0] = nextScreen(from)) != null);
        if (next[0] == null) throw new IllegalStateException(from.getClass().getSimpleName() + " opened no screen");
        return start(next[0]);
    }

    /** The next screen of this app that the activity started (system requests such as Bluetooth are passed by). */
    private static Intent nextScreen(Activity from) {
        for (Intent i; (i = shadowOf(from).getNextStartedActivity()) != null; ) {
            if (i.getComponent() != null) return i;
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    private static Activity start(Intent intent) {
        try {
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Clicks the view with this id on the current page of the pager. */
    private static void click(Activity activity, int id, ViewPager pager) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            View v = pager.getChildAt(i).findViewById(id);
            if (v != null && v.isShown()) {
                v.performClick();
                return;
            }
        }
        throw new IllegalStateException("no visible view " + id + " in " + activity);
    }

    /** Writes the window as a PNG and prints the texts the user sees. */
    private static void show(Activity activity, String name) throws IOException {
        shadowOf(android.os.Looper.getMainLooper()).idle();
        View decor = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File dir = new File(System.getProperty("screenshotDir", "target/screens"));
        dir.mkdirs();
        File file = new File(dir, name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        List<String> texts = new ArrayList<>();
        collectTexts(decor, texts);
        System.out.println("== " + activity.getClass().getSimpleName() + " -> " + file);
        System.out.println("   " + texts);
    }

    private static void collectTexts(View view, List<String> texts) {
        if (!view.isShown()) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collectTexts(group.getChildAt(i), texts);
        }
    }
}
