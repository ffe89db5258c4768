/*
 * Tests the old home shell MainActivity against the test backend. Its sliding menu switches
 * between the home list, the classic extra tests and the app list, and it offers cache clearing.
 * The tests also cover the double-back exit hint, the daily version check with its update dialog,
 * the once-per-version install report, and the retry offered after no network or a truncated
 * reply. setUp resets the static caches the old screens keep, so that each test loads as a new
 * process would. start builds the shell and waits for the two seed periods, and tapRow and
 * pullToRefresh are shared with JiJingTest.
 */
package com.jalrodex.ad.jijing.main;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.DataSetObserver;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.jalrodex.ad.jijing.R;
import com.jalrodex.ad.jijing.TestSupport;
import com.jalrodex.ad.jijing.constant.Constant;
import com.jalrodex.ad.jijing.utils.SharedSave_user;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The old version's home shell (main.MainActivity) and its three menu screens, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * The shell built by start or by a test, used by menu and by the assertions that follow.
     */
    private MainActivity main;

    @Before
    public void setUp() {
        TestSupport.freshStart();
        // A new process: the old screens keep what they loaded in static fields.
        Constant.list = null;
        Constant.shot = false;
        Constant.strail = false;
        // A device's id, which the install report sends as its imei (Robolectric has none by default).
        Settings.Secure.putString(TestSupport.context().getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
    }

    /** Starts the old home shell as Android would and waits for the periods of the home list. */
    private ListView start() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        final ListView periods = (ListView) main.findViewById(R.id.classlist);
        TestSupport.waitFor(() -> periods.getAdapter() != null && periods.getCount() == 2);
        return periods;
    }

    static void tapRow(ListView list, int position) {
        // Settling first lets pending replies fill the list and lay out its rows; only rows on
        // screen have a child view.
        TestSupport.settle();
        // The child index is the position minus the first visible position, so row 9 with row 4
        // first on screen uses child 5; the row's item id is passed as Android would pass it.
        list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position,
                list.getItemIdAtPosition(position));
    }

    /** Drags the pull list down from its top and lets go: its refresh; returns once the header has closed again, the list told of the rows that came back. */
    static void pullToRefresh(ListView list) {
        TestSupport.settle();
        // A one-element array, because the anonymous observer cannot assign a captured local but
        // can change an array element.
        final int[] told = {0};
        list.getAdapter().registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                told[0]++;
            }
        });
        long t = SystemClock.uptimeMillis();
        // A drag at x 100 from y 10 down to y 300, released at y 600 over 100 ms; the hint check
        // below requires this to start a refresh.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 300, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100, 600, 0));
        final TextView hint = (TextView) list.findViewById(R.id.xlistview_header_hint_textview);
        // Right after release the header shows the loading hint; it returns to the pull hint once
        // the reply is in.
        assertEquals("正在加载...", hint.getText().toString());
        TestSupport.waitFor(() -> hint.getText().toString().equals("下拉刷新"));
        // Exactly one change notification: the refreshed rows are set once.
        assertEquals(1, told[0]);
    }

    private void menu(int button, String title, Class<?> screen) {
        // Opens the sliding menu and taps the entry, then checks that the menu closed, the top
        // title changed and the content frame holds the given class.
        main.findViewById(R.id.btn_main_left_menu).performClick();
        assertTrue(main.getSlidingMenu().isMenuShowing());
        main.findViewById(button).performClick();
        TestSupport.settle();
        assertFalse(main.getSlidingMenu().isMenuShowing());
        assertEquals(title, ((TextView) main.findViewById(R.id.topmain)).getText().toString());
        assertEquals(screen, main.getSupportFragmentManager().findFragmentById(R.id.content_frame).getClass());
    }

    @Test
    public void menuSwitchesScreensAndClearsCacheBackTwiceExitsDailyCheckAsksToUpdate() throws Exception {
        start();
        // The stand-in offers version 2; the app is versionCode 1.
        TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null);
        Dialog update = ShadowDialog.getLatestDialog();
        assertTrue(TestSupport.visibleText(update.getWindow().getDecorView()).contains("发现新版本，是否更新？"));
        // The yes button opens the app's store page and closes the dialog.
        update.findViewById(R.id.test_yes).performClick();
        Intent store = shadowOf(main).getNextStartedActivity();
        assertEquals("market://details?id=com.jalrodex.ad.jijing", store.getDataString());
        assertFalse(update.isShowing());

        menu(R.id.btn_trtal, "经典加试", TrtalFragment.class);
        menu(R.id.btn_hotapp, "系列应用", HotAppFragment.class);
        menu(R.id.btn_homepage, "首页", HomePageActivity.class);

        // A file in the cache directory shows that clearing really deletes files.
        File cached = new File(main.getCacheDir(), "page.tmp");
        assertTrue(cached.createNewFile());
        main.findViewById(R.id.btn_main_left_menu).performClick();
        main.findViewById(R.id.btn_set).performClick();
        Dialog clear = ShadowDialog.getLatestDialog();
        assertTrue(TestSupport.visibleText(clear.getWindow().getDecorView()).contains("你确定要清除缓存吗？"));
        clear.findViewById(R.id.test_yes).performClick();
        assertEquals("缓存清除成功", ShadowToast.getTextOfLatestToast());
        assertFalse(cached.exists());
        assertFalse(clear.isShowing());

        // Back once: a hint and the app stays. A second press within 2 s would finish and System.exit (not pressed
        // here, it would end the test JVM); the window closes after 2 s.
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertEquals("再按一次返回键退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        // isQuit is a private static flag, read by reflection; get takes null because the field is
        // static.
        final Field quitArmed = MainActivity.class.getDeclaredField("isQuit");
        quitArmed.setAccessible(true);
        assertTrue((Boolean) quitArmed.get(null));
        // Polls, within waitFor's 10 s, until the flag drops back, so the exit window is seen to
        // close.
        TestSupport.waitFor(() -> {
            try {
                return !(Boolean) quitArmed.get(null);
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        });
    }

    @Test
    public void homeListShowsPeriodsFromServerAndOpensOne() {
        ListView periods = start();
        TestSupport.settle();
        assertEquals("2016年4月机经\n2016年3月机经\n", TestSupport.visibleText(periods)); // newest first
        tapRow(periods, 0);
        JiJingClassificationActivity period = TestSupport.follow(JiJingClassificationActivity.class);
        // Row 0 is the newest period, with id "102".
        assertEquals("102", period.getIntent().getStringExtra("id"));
        String page = TestSupport.visibleText(period.getWindow().getDecorView());
        // The period screen shows its title, its course and the teacher.
        assertTrue(page, page.contains("2016年4月机经") && page.contains("4月口语机经串讲") && page.contains("王老师"));
        // The install of this version was reported on the way.
        TestSupport.waitFor(() -> "1.0".equals(new SharedSave_user(TestSupport.context()).read_install_number()));
    }

    @Test
    public void classicExtraTestsAndAppListRefreshAndOpenItems() {
        start();
        main.findViewById(R.id.btn_trtal).performClick();
        TestSupport.settle();
        final ListView classics = (ListView) main.findViewById(R.id.classlist);
        // Waits for a known seed item before pulling.
        TestSupport.waitFor(() -> TestSupport.visibleText(classics).contains("教授推迟了交论文的日期"));
        pullToRefresh(classics);
        assertEquals(5, classics.getCount()); // header, the 3 items, footer
        // Row 1 is the first item, after the header at row 0.
        tapRow(classics, 1);
        AddTryDetail detail = TestSupport.follow(AddTryDetail.class);
        assertEquals("女生丢了学生证", ((TextView) detail.findViewById(R.id.title)).getText().toString());
        WebView body = (WebView) detail.findViewById(R.id.wv_detail);
        assertTrue(shadowOf(body).getLastLoadDataWithBaseURL().data.contains("先去失物招领处"));

        main.findViewById(R.id.btn_hotapp).performClick();
        TestSupport.settle();
        final ListView apps = (ListView) main.findViewById(R.id.classlist);
        TestSupport.waitFor(() -> TestSupport.visibleText(apps).contains("小马单词"));
        pullToRefresh(apps);
        assertEquals(5, apps.getCount()); // only the android apps
        // Row 2 is the second app; tapping it opens that app's store page.
        tapRow(apps, 2);
        assertEquals("market://details?id=com.example.toefl.speaking", shadowOf(main).getNextStartedActivity().getDataString());

        // A new shell (the activity made again) has new screens, which load their lists again.
        final MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Each list is waited for again, so passing means the new fragments fetched their lists
        // themselves.
        again.findViewById(R.id.btn_hotapp).performClick();
        TestSupport.waitFor(() -> TestSupport.visibleText(again.findViewById(R.id.classlist)).contains("小马单词"));
        again.findViewById(R.id.btn_trtal).performClick();
        TestSupport.waitFor(() -> TestSupport.visibleText(again.findViewById(R.id.classlist)).contains("教授推迟了交论文的日期"));
    }

    @Test
    public void installIsCountedOncePerAppVersion() throws Exception {
        SharedSave_user counted = new SharedSave_user(TestSupport.context());
        start();
        // The first launch reports the install and stores the version name "1.0".
        TestSupport.waitFor(() -> "1.0".equals(counted.read_install_number()));
        // Next launches of the same version do not report again ...
        Constant.list = null;
        start();
        // Settling gives a report the chance to run; the stored version already matches, so none
        // is sent, which the count below confirms.
        TestSupport.settle();
        // ... a launch after an update does.
        counted.tosave_install_number("0.9");
        Constant.list = null;
        start();
        TestSupport.waitFor(() -> "1.0".equals(counted.read_install_number()));
        // The stand-in answers how many installs of 1.0 it has counted, this probe included.
        HttpURLConnection c = (HttpURLConnection) new URL("http://api.example/api/v1/analyses/create").openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write("imei=probe&app_version=1.0".getBytes(StandardCharsets.UTF_8));
        }
        String reply = new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A").next();
        assertEquals(3, new JSONObject(reply).getInt("count"));
    }

    @Test
    public void versionIsCheckedAtMostOnceADay() {
        SharedPreferences sp = TestSupport.context().getSharedPreferences("upversion", Context.MODE_PRIVATE);
        // A check an hour ago falls within the day, so no dialog appears and the stored time stays
        // unchanged.
        long hourAgo = System.currentTimeMillis() - 3600 * 1000L;
        sp.edit().putLong("time", hourAgo).commit();
        start();
        TestSupport.settle();
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(hourAgo, sp.getLong("time", 0));

        // 25 hours ago is more than a day, so the check runs, shows the update dialog and stores a
        // newer time.
        long dayAgo = System.currentTimeMillis() - 25 * 3600 * 1000L;
        sp.edit().putLong("time", dayAgo).commit();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null);
        assertTrue(sp.getLong("time", 0) > dayAgo);
    }

    @Test
    public void homeListWithoutNetworkOffersRetry() {
        ConnectivityManager cm = (ConnectivityManager) TestSupport.context().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network is saved so that it can be restored for the retry.
        android.net.NetworkInfo network = cm.getActiveNetworkInfo();
        // With no active network, the shell shows a toast and the retry button instead of the
        // spinner.
        shadowOf(cm).setActiveNetworkInfo(null);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals("请检查网络设置", ShadowToast.getTextOfLatestToast());
        View retry = main.findViewById(R.id.addrefresh);
        assertEquals(View.VISIBLE, retry.getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.rotateimage).getVisibility());

        shadowOf(cm).setActiveNetworkInfo(network);
        // With the network back, retry loads the periods and hides both itself and the spinner.
        retry.performClick();
        final ListView periods = (ListView) main.findViewById(R.id.classlist);
        TestSupport.waitFor(() -> periods.getAdapter() != null && periods.getCount() == 2);
        assertEquals(View.GONE, retry.getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.rotateimage).getVisibility());
    }

    @Test
    public void homeListAfterAnIncompleteReplyOffersRetry() {
        // The stand-in cuts the last period of its reply short (no id, no courses).
        System.setProperty("standin.old.faulty", "xmjj/v1/api/exam_list");
        try {
            main = Robolectric.buildActivity(MainActivity.class).setup().get();
            TestSupport.waitFor(() -> ShadowToast.showedToast("数据处理失败"));
        } finally {
            // Cleared in finally so that the retry, and later tests, get the full reply.
            System.clearProperty("standin.old.faulty");
        }
        TestSupport.settle();
        View retry = main.findViewById(R.id.addrefresh);
        assertEquals(View.VISIBLE, retry.getVisibility());
        final ListView periods = (ListView) main.findViewById(R.id.classlist);
        // After the failed parse no row is shown, not even the periods read before the cut.
        assertEquals(0, periods.getCount());
        retry.performClick();
        TestSupport.waitFor(() -> periods.getAdapter() != null && periods.getCount() == 2);
    }
}
