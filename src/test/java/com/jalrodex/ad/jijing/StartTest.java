/*
 * Checks the start path under Robolectric, with a fresh backend and a logged-out state for each
 * test. The first start goes from the splash to the guide and then to home with its exam-date
 * board, and later starts skip the guide. A saved account logs in during the splash, and a refused
 * one has its saved user name cleared. It also checks that ResponseCode.parseResponse treats an
 * envelope as success only when status is 1, for both fastjson and Gson objects.
 */
package com.jalrodex.ad.jijing;

import android.content.SharedPreferences;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.google.gson.JsonParser;
import com.jalrodex.ad.jijing.ui.home.HomeActivity;
import com.net.ResponseCode;
import com.utils.SharedPreferencesTools;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Before
    public void setUp() {
        TestSupport.freshStart();
    }

    /** Runs the splash to its end: its 4 s and the automatic login, whichever comes last. */
    private static void runSplash() {
        WelcomeActivity splash = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // idleFor moves the clock past the 4 s splash delay; waitFor then keeps idling until any
        // login reply has let the splash finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        TestSupport.waitFor(splash::isFinishing);
    }

    /**
     * The same "userInfo" file from which the app reads the saved account.
     */
    private static SharedPreferences userInfo() {
        return SharedPreferencesTools.getSP(TestSupport.context(), "userInfo");
    }

    @Test
    public void firstStartShowsTheGuideThenHomeWithTheBoard_laterStartsGoHome() {
        runSplash();
        UserGuideActivity guide = TestSupport.follow(UserGuideActivity.class);
        ((ViewPager) guide.findViewById(R.id.guide_pager)).setCurrentItem(2);
        TestSupport.settle();
        guide.findViewById(R.id.start).performClick();
        HomeActivity home = TestSupport.follow(HomeActivity.class);
        TextView board = (TextView) home.findViewById(R.id.next_exam_date);
        TestSupport.waitFor(() -> board.getText().length() > 0);
        assertEquals("1月9日,1月16日,1月23日", board.getText().toString());
        // No account was saved, so the splash did not log in.
        assertFalse(BaseApplication.sIsLogin);

        // Preferences written on the first start are kept, because freshStart is not called again,
        // so this splash must start HomeActivity directly; follow fails on any other class.
        runSplash();
        TestSupport.follow(HomeActivity.class);
    }

    @Test
    public void savedAccountLogsInOnStart_aRefusedOneIsCleared() {
        SharedPreferencesTools.saveString(userInfo(), "userName", "xiaoma01");
        SharedPreferencesTools.saveString(userInfo(), "password", "123456");
        runSplash();
        assertTrue(BaseApplication.sIsLogin);
        assertEquals(1, BaseApplication.sUserData.id);
        assertEquals("xiaoma01", BaseApplication.sUserData.userName);

        TestSupport.freshStart();
        // userName is still saved from above and only the password changes, so the login is
        // refused and the app removes userName, which then reads back as the default "".
        SharedPreferencesTools.saveString(userInfo(), "password", "wrong");
        runSplash();
        assertFalse(BaseApplication.sIsLogin);
        assertEquals("", SharedPreferencesTools.readString(userInfo(), "userName"));
    }

    @Test
    public void envelopeStatusOneIsSuccessAnythingElseFailure() {
        assertEquals(1, ResponseCode.parseResponse(null, com.alibaba.fastjson.JSON.parseObject("{\"status\":1,\"items\":[]}")));
        assertEquals(0, ResponseCode.parseResponse(null, com.alibaba.fastjson.JSON.parseObject("{\"status\":0,\"msg\":\"x\"}")));
        // A missing status counts as failure, giving 0.
        assertEquals(0, ResponseCode.parseResponse(null, com.alibaba.fastjson.JSON.parseObject("{\"items\":[]}")));
        assertEquals(1, ResponseCode.parseResponse(null, JsonParser.parseString("{\"status\":1}").getAsJsonObject()));
        assertEquals(0, ResponseCode.parseResponse(null, JsonParser.parseString("{\"msg\":\"x\"}").getAsJsonObject()));
    }
}
