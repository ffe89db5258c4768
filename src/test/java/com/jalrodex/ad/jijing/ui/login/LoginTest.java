/*
 * Robolectric tests for logging in, restoring a saved login on the next start, finding a lost
 * password with a code, changing the password, and opening the terms page. restart() imitates a
 * new process: it resets BaseApplication's static login state but keeps the "userInfo"
 * preferences, then runs the WelcomeActivity splash until it finishes, so checks on sIsLogin and
 * sUserData afterwards show what the splash restored. clickForToast clears earlier toasts before
 * it clicks, so the wait can only end on the toast of that click's reply.
 */
package com.jalrodex.ad.jijing.ui.login;

import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.jalrodex.ad.jijing.BaseApplication;
import com.jalrodex.ad.jijing.R;
import com.jalrodex.ad.jijing.TestSupport;
import com.jalrodex.ad.jijing.UserData;
import com.jalrodex.ad.jijing.WebActivity;
import com.jalrodex.ad.jijing.WelcomeActivity;
import com.jalrodex.ad.jijing.ui.home.HomeActivity;
import com.utils.SharedPreferencesTools;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @Before
    public void setUp() {
        // Runs before each test, so a password changed in one test does not carry into the next.
        TestSupport.freshStart();
    }

    private static SharedPreferences userInfo() {
        return SharedPreferencesTools.getSP(TestSupport.context(), "userInfo");
    }

    private static void type(android.app.Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Clicks and waits for the toast the reply gives. */
    private static void clickForToast(View v, String toast) {
        // Without the reset, an identical toast from an earlier click would end the wait at once,
        // before the new reply.
        ShadowToast.reset();
        v.performClick();
        TestSupport.waitFor(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
    }

    private static LoginMainActivity loginScreen() {
        return Robolectric.buildActivity(LoginMainActivity.class).setup().get();
    }

    /** The next start: the app's statics are new, the preferences stay; the splash runs to its end. */
    private static void restart() {
        BaseApplication.sIsLogin = false;
        BaseApplication.sUserData = new UserData();
        // Written before the splash is built so the value is in place when the splash runs.
        SharedPreferencesTools.saveBoolean(userInfo(), "guide", false);
        WelcomeActivity splash = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // Advances the main looper's clock by 4 seconds, running the messages the splash posted
        // with delays in that span.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        TestSupport.waitFor(splash::isFinishing);
    }

    private static HomeActivity openMeTab() {
        HomeActivity home = TestSupport.follow(HomeActivity.class);
        home.findViewById(R.id.rbtn_me).performClick();
        TestSupport.waitForReplies();
        return home;
    }

    @Test
    public void meTabAsksForLogin_wrongPasswordRefused_accountSavedForTheNextStart() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.rbtn_me).performClick();
        // Not logged in, tapping the me tab starts the login screen instead of showing the tab.
        LoginMainActivity login = TestSupport.follow(LoginMainActivity.class);
        type(login, R.id.ed_name, "xiaoma01");
        type(login, R.id.ed_pw, "654321");
        clickForToast(login.findViewById(R.id.btn_Login), "用户名或密码错误");
        // A refused login leaves the static flag false.
        assertFalse(BaseApplication.sIsLogin);

        type(login, R.id.ed_pw, "123456");
        login.findViewById(R.id.btn_Login).performClick();
        TestSupport.waitFor(login::isFinishing);
        home = openMeTab();
        assertEquals("当前登录账号：小马同学", text(home, R.id.tv_name));
        assertEquals("未读消息3条", text(home, R.id.tv_msg));

        restart();
        // Only the preferences survived restart(), so the splash logged the saved account in again
        // and filled sUserData.
        assertTrue(BaseApplication.sIsLogin);
        assertEquals("小马同学", BaseApplication.sUserData.uniqueName);
    }

    @Test
    public void savedThirdPartyLoginLogsInOnTheNextStart() {
        // The saved third-party fields are the only login state restart() leaves, so the splash
        // must log in with them; the server answers with user id 4.
        SharedPreferencesTools.saveString(userInfo(), "thirdType", "qq");
        SharedPreferencesTools.saveString(userInfo(), "token", "qq-openid-0001");
        SharedPreferencesTools.saveString(userInfo(), "nickName", "QQ小马");
        SharedPreferencesTools.saveString(userInfo(), "userHead", "http://api.example/image/head4.png");
        restart();
        assertTrue(BaseApplication.sIsLogin);
        assertEquals(4, BaseApplication.sUserData.id);
        HomeActivity home = openMeTab();
        assertEquals("当前登录账号：QQ用户", text(home, R.id.tv_name));
        assertEquals("QQ小马", text(home, R.id.tv_nickName));
        // After a successful third-party login the saved type stays, unlike the refused login in
        // the last test.
        assertEquals("qq", SharedPreferencesTools.readString(userInfo(), "thirdType"));
    }

    @Test
    public void findPasswordWithTheCode_thenLogInWithTheNewPassword() {
        LoginMainActivity login = loginScreen();
        login.findViewById(R.id.btn_findPassword).performClick();
        FindPwActivity find = TestSupport.follow(FindPwActivity.class);
        type(find, R.id.ed_name, "xiaoma01");
        clickForToast(find.findViewById(R.id.tv_getCode), "验证码已发送至13800000001");
        // The verify button appears only after the server has sent a code.
        assertEquals(View.VISIBLE, find.findViewById(R.id.btn_verifyCode).getVisibility());

        type(find, R.id.ed_code, "000000x");
        clickForToast(find.findViewById(R.id.btn_verifyCode), "验证码错误");
        // A wrong code keeps the new-password fields hidden.
        assertEquals(View.GONE, find.findViewById(R.id.ll_Pw).getVisibility());
        // the code the user receives (the app holds what the server sent)
        type(find, R.id.ed_code, ReflectionHelpers.getField(find, "code"));
        find.findViewById(R.id.btn_verifyCode).performClick();
        // Checked right after the click with no wait, so matching the code needs no server reply.
        assertEquals(View.VISIBLE, find.findViewById(R.id.ll_Pw).getVisibility());
        type(find, R.id.ed_pw, "newpw2016");
        type(find, R.id.ed_pw2, "newpw2016");
        find.findViewById(R.id.btn_submit).performClick();
        TestSupport.waitFor(find::isFinishing);

        type(login, R.id.ed_name, "xiaoma01");
        type(login, R.id.ed_pw, "123456");
        clickForToast(login.findViewById(R.id.btn_Login), "用户名或密码错误");
        // The old password is now refused and the new one logs in.
        TestSupport.login("xiaoma01", "newpw2016");
    }

    @Test
    public void termsOpenFromTheLoginScreen() throws Exception {
        LoginMainActivity login = loginScreen();
        login.findViewById(R.id.service_term).performClick();
        WebActivity web = TestSupport.follow(WebActivity.class);
        assertEquals("用户服务条款", web.getMainView().getTextView_title().getText().toString());
        WebView term = (WebView) web.findViewById(R.id.term);
        assertEquals("file:///android_asset/agreement.html", shadowOf(term).getLastLoadedUrl());
        // open throws if the asset is missing, so this checks that the loaded URL names a real
        // file.
        web.getAssets().open("agreement.html").close();
        web.getMainView().getButton_left().performClick();
        assertTrue(web.isFinishing());
    }

    @Test
    public void changePasswordChecksItsInput_aWrongOldPasswordChangesNothing() {
        TestSupport.login("xiaoma01", "123456");
        ChangePasswordActivity change = Robolectric.buildActivity(ChangePasswordActivity.class).setup().get();
        change.findViewById(R.id.btn_ok).performClick();
        // All three fields are empty, so only the toast appears and nothing is sent.
        assertEquals("请填写完整资料", ShadowToast.getTextOfLatestToast());
        type(change, R.id.ed_pwOld, "12345");
        type(change, R.id.ed_pwNew, "abc 1234");
        type(change, R.id.ed_pwNew2, "abc12345");
        change.findViewById(R.id.btn_ok).performClick();
        // "12345" has 5 characters; only the old-password hint is set while that field is wrong,
        // even though the new one also contains a space.
        assertEquals("密码格式有误，请修改", text(change, R.id.tv_hint_pwOld));
        type(change, R.id.ed_pwOld, "999999");
        change.findViewById(R.id.btn_ok).performClick();
        // With the old field fixed, the check moves on to the new password, which contains a
        // space.
        assertEquals("密码格式有误，请修改", text(change, R.id.tv_hint_pwNew));
        type(change, R.id.ed_pwNew, "abc12346");
        change.findViewById(R.id.btn_ok).performClick();
        // The new password and its repeat now differ by their last character.
        assertEquals("输入不一致", text(change, R.id.tv_hint_pwNew2));
        type(change, R.id.ed_pwNew, "abc12345");
        // Well-formed input with a wrong old password reaches the server, which refuses it; the
        // screen stays open and the old password still logs in.
        clickForToast(change.findViewById(R.id.btn_ok), "修改失败");
        assertFalse(change.isFinishing());
        TestSupport.login("xiaoma01", "123456");
    }

    @Test
    public void loginAndFindPasswordCheckTheirInput_refusedSavedLoginsAreCleared() {
        LoginMainActivity login = loginScreen();
        type(login, R.id.ed_name, "xiaoma01");
        login.findViewById(R.id.btn_Login).performClick();
        // The password field is still empty, so the login is stopped before any request.
        assertEquals("请填写完整资料", ShadowToast.getTextOfLatestToast());

        login.findViewById(R.id.btn_findPassword).performClick();
        FindPwActivity find = TestSupport.follow(FindPwActivity.class);
        type(find, R.id.ed_name, "abc");
        find.findViewById(R.id.tv_getCode).performClick();
        // "abc" fails the format check for user name, phone or email, so no code is requested.
        assertEquals("用户名/手机号/邮箱格式有误，请修改", text(find, R.id.tv_hint_name));
        type(find, R.id.ed_name, "nobody_here");
        clickForToast(find.findViewById(R.id.tv_getCode), "该用户不存在");
        // A well-formed but unknown name gets a server reply, and the format hint is hidden again.
        assertEquals(View.GONE, find.findViewById(R.id.tv_hint_name).getVisibility());
        type(find, R.id.ed_pw, "12345");
        type(find, R.id.ed_pw2, "12345");
        find.findViewById(R.id.btn_submit).performClick();
        // "12345" fails the password format; "abcdefg" with 7 characters passes it below.
        assertEquals("密码格式有误，请修改", text(find, R.id.tv_hint_pw));
        type(find, R.id.ed_pw, "abcdefg");
        type(find, R.id.ed_pw2, "abcdefh");
        find.findViewById(R.id.btn_submit).performClick();
        assertEquals("输入不一致", text(find, R.id.tv_hint_pw2));
        // with no code sent the server refuses the new password
        type(find, R.id.ed_name, "xiaoma01");
        type(find, R.id.ed_pw2, "abcdefg");
        // No code was sent for xiaoma01, so the server refuses the new password and the screen
        // stays open.
        clickForToast(find.findViewById(R.id.btn_submit), "验证码错误");
        assertFalse(find.isFinishing());

        SharedPreferencesTools.saveString(userInfo(), "thirdType", "sina");
        SharedPreferencesTools.saveString(userInfo(), "token", "");
        restart();
        assertFalse(BaseApplication.sIsLogin);
        // A saved third-party login that the server refuses is dropped: the user is not logged in
        // and the saved type is cleared.
        assertEquals("", SharedPreferencesTools.readString(userInfo(), "thirdType"));
    }
}
