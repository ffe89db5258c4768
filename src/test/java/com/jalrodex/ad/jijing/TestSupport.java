package com.jalrodex.ad.jijing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.jalrodex.ad.jijing.ui.login.LoginMainActivity;
import com.obrora.LoadingDialog;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.function.BooleanSupplier;

import standin.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Shared steps of the tests and of the start command: the stand-in server, waiting for replies, following screens. */
public class TestSupport {

    /** Starts the backend stand-in with fresh seed state and a logged-out app with empty preferences. */
    public static void freshStart() {
        // The static login fields are reset directly, so no user from an earlier start remains.
        Backend.start().reset();
        BaseApplication.sIsLogin = false;
        BaseApplication.sUserData = new UserData();
    }

    /** Logs in through the app's own login screen with a seed account (e.g. xiaoma01 / 123456). */
    public static void login(String account, String password) {
        LoginMainActivity login = Robolectric.buildActivity(LoginMainActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.ed_name)).setText(account);
        ((EditText) login.findViewById(R.id.ed_pw)).setText(password);
        login.findViewById(R.id.btn_Login).performClick();
        // The login screen finishes once the reply arrives; the assertion tells a refusal from an
        // accepted login.
        waitFor(login::isFinishing);
        assertTrue("login refused", BaseApplication.sIsLogin);
    }

    /** Idles the main looper until the condition holds (the stand-in's replies arrive on it), 10 s at most. */
    public static void waitFor(BooleanSupplier condition) {
        // Real time, not looper time: replies come from other threads and are then posted to the
        // main looper.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // Idle before checking, so a condition met by pending tasks returns without sleeping.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                // Fails after about 10 s instead of hanging the test run.
                throw new AssertionError("timed out waiting");
            }
            try {
                // Gives background threads time to post their replies.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Waits until every request that shows the loading dialog has had its reply (no LoadingDialog is showing). */
    public static void waitForReplies() {
        // Only a shown LoadingDialog blocks; other dialogs do not.
        waitFor(() -> ShadowDialog.getShownDialogs().stream().noneMatch(d -> d instanceof LoadingDialog && d.isShowing()));
    }

    /** The body of a GET to the stand-in (or any host the app names), as the app would see it. */
    public static String fetch(String url) throws Exception {
        // Uses the JVM's URL connection directly; the body is decoded as UTF-8.
        try (java.io.InputStream in = new java.net.URL(url).openStream()) {
            return new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
        }
    }

    /** Lets outstanding requests finish: idles until no reply has arrived for a while. */
    public static void settle() {
        // 25 rounds of 20 ms, about half a second; the final idle runs anything posted during the
        // last sleep.
        for (int i = 0; i < 25; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The next activity started by the app, built and shown as Android would; it must be of the expected class. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T follow(Class<T> expected) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("no activity was started", intent);
        // Compared by class name, so a wrong screen fails with both names in the message.
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        // Built with the started intent so its extras reach the new screen.
        return (T) Robolectric.buildActivity(expected, intent).setup().get();
    }

    /** Whether the next started activity, left in place, is of the given class. */
    public static boolean peekNextStarted(Class<? extends Activity> cls) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
        // peek leaves the intent queued, so a later follow() still takes it.
        return intent != null && cls.getName().equals(intent.getComponent().getClassName());
    }

    public static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /** The text of every shown TextView under the view, one per line. */
    public static String visibleText(View view) {
        StringBuilder sb = new StringBuilder();
        collect(view, sb);
        return sb.toString();
    }

    private static void collect(View view, StringBuilder sb) {
        // A hidden view hides its whole subtree, so its children are skipped too.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty TextViews add no line; a view that is both TextView and ViewGroup adds its text,
        // then its children.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            sb.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), sb);
            }
        }
    }

    /** Draws the activity's window into a PNG file. */
    public static void screenshot(Activity activity, File file) throws Exception {
        View root = activity.getWindow().getDecorView();
        // Before layout the window can be 0 by 0, which createBitmap rejects, so at least 1 by 1.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // Creates target/screens on the first shot.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless and ignores the quality value.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
