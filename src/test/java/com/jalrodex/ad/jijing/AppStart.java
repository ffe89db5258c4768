/*
 * Runs the app's start path under Robolectric as a single test. It builds the welcome screen,
 * moves the main looper past the splash delay, then takes each started activity in turn with
 * TestSupport.follow until it reaches HomeActivity. Each screen reached goes through show, which
 * settles pending replies, saves a PNG of the window and prints its visible text.
 */
package com.jalrodex.ad.jijing;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.jalrodex.ad.jijing.ui.home.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (see README): starts the app in Robolectric the way Android would, with the backend stand-in up,
 * lets the splash run, follows each started screen to the home screen, and prints and draws every screen on the way.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    /**
     * Counts screenshots so that file names sort in visit order, for example 1-WelcomeActivity.png
     * and then 2-UserGuideActivity.png.
     */
    private int shot;

    @Test
    public void start() throws Exception {
        TestSupport.freshStart();
        Activity screen = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        show(screen);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        final Activity splash = screen;
        TestSupport.waitFor(splash::isFinishing);
        // The guide appears only on a start where it is still due; peek leaves the intent queued
        // so that follow can take it.
        if (TestSupport.peekNextStarted(UserGuideActivity.class)) {
            UserGuideActivity guide = TestSupport.follow(UserGuideActivity.class);
            show(guide);
            ((ViewPager) guide.findViewById(R.id.guide_pager)).setCurrentItem(2, false);
            // Shown again after the jump, without animation, to the page at index 2, whose start
            // button is then clicked.
            show(guide);
            guide.findViewById(R.id.start).performClick();
        }
        HomeActivity home = TestSupport.follow(HomeActivity.class);
        final TextView board = (TextView) home.findViewById(R.id.next_exam_date);
        // Home is drawn only once the board text has arrived from the server.
        TestSupport.waitFor(() -> board.getText().length() > 0);
        TestSupport.settle();
        show(home);
    }

    private void show(Activity activity) throws Exception {
        TestSupport.settle();
        File png = new File("target/screens/" + (++shot) + "-" + activity.getClass().getSimpleName() + ".png");
        TestSupport.screenshot(activity, png);
        System.out.println("== " + activity.getClass().getName() + " (" + png + ")");
        System.out.print(TestSupport.visibleText(activity.getWindow().getDecorView()));
    }
}
