/*
 * Robolectric tests that drive the "me" tab of HomeActivity and the screens it opens: settings and
 * password change, profile edits, collections, followed authors, messages, practice records and
 * corrections. Each test logs in through TestSupport, clicks views, then waits for
 * TestSupport.waitForReplies or a polled condition before it checks shown text, toasts or started
 * intents. The list helpers build each adapter row with no recycled view and read its visible
 * text, so rows can be found by the text they contain rather than by position. Fragments in
 * HomeActivity and MyCollectActivity are reached through ReflectionHelpers by their private field
 * names, so renaming those fields breaks these tests.
 */
package com.jalrodex.ad.jijing.ui.home.me;

import android.app.Activity;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.jalrodex.ad.jijing.BaseApplication;
import com.jalrodex.ad.jijing.R;
import com.jalrodex.ad.jijing.TestSupport;
import com.jalrodex.ad.jijing.ui.home.HomeActivity;
import com.jalrodex.ad.jijing.ui.home.information.ArticleDataActivity;
import com.jalrodex.ad.jijing.ui.home.information.AuthorDataActivity;
import com.jalrodex.ad.jijing.ui.home.information.bean.MyArticleInfo;
import com.jalrodex.ad.jijing.ui.home.jj.activity.SpokenPracticeActivity;
import com.jalrodex.ad.jijing.ui.home.jj.bean.JJQuestion;
import com.jalrodex.ad.jijing.ui.home.jj.exercises.PracticeActivity;
import com.jalrodex.ad.jijing.ui.home.jj.writing.WritingPracticeActivity;
import com.jalrodex.ad.jijing.ui.home.me.activity.MyCorrectActivity;
import com.jalrodex.ad.jijing.ui.login.ChangePasswordActivity;
import com.jalrodex.ad.jijing.ui.login.LoginMainActivity;
import com.obrora.RatingStar;
import com.utils.SharedPreferencesTools;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import android.content.Intent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MeTest {

    @Before
    public void setUp() {
        // Runs before each test; the profile values and counts asserted below (phone 13800000001,
        // 4 collections, 3 unread messages) assume the state this sets up, not what an earlier
        // test changed.
        TestSupport.freshStart();
    }

    /** Logs in through the login screen, then opens the "me" tab of the home screen. */
    private static HomeActivity meTab(String account, String password) {
        TestSupport.login(account, password);
        // setup() takes the screen through create, start and resume, so its views exist before the
        // tab button is clicked.
        return openMe(Robolectric.buildActivity(HomeActivity.class).setup().get());
    }

    private static HomeActivity openMe(HomeActivity home) {
        // Switching to the tab starts its data requests, which is why openMe waits for replies
        // before returning.
        home.findViewById(R.id.rbtn_me).performClick();
        TestSupport.waitForReplies();
        return home;
    }

    private static String text(Activity a, int id) {
        // The cast fits any TextView subclass, so the EditText fields ed_phone and ed_mail are
        // read with it as well.
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** Types text and presses Enter in one of the "me" tab's fields, then waits for the reply. */
    private static void enter(Activity a, int id, String text) {
        EditText ed = (EditText) a.findViewById(id);
        ed.setText(text);
        // Enter is sent by appending a newline after setText, not as a key event, so the field
        // receives it as typed text.
        ed.append("\n");
        TestSupport.waitForReplies();
    }

    /** Each row of the list as its shown text, by position of the adapter (headers included). */
    private static String row(ListView lv, int position) {
        ListAdapter adapter = lv.getAdapter();
        // Passing null as the recycled view makes the adapter build a fresh row, so rows that are
        // off screen or not yet laid out can still be read.
        return TestSupport.visibleText(adapter.getView(position, null, lv));
    }

    private static String rows(ListView lv) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            // Every row is followed by "|", so rows "A" and "B" give "A|B|"; tests run startsWith
            // and contains on this string and also use it as the failure message.
            sb.append(row(lv, i)).append("|");
        }
        return sb.toString();
    }

    private static int rowOf(ListView lv, String text) {
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            // The first row containing the text wins. In the practice list, "机经预测题第1题" would match
            // row 1 (2016-01-07口语机经预测题第1题) before row 3, which is why that test adds the date
            // prefix to reach row 3.
            if (row(lv, i).contains(text)) {
                return i;
            }
        }
        // The message carries the whole list text so a failing lookup shows what was there.
        throw new AssertionError("no row with " + text + " in " + rows(lv));
    }

    private static void clickRow(ListView lv, String text) {
        int i = rowOf(lv, text);
        // performItemClick takes a freshly built row, its position and its adapter id and calls
        // the list's item click listener as a tap would, with no need for the row to be on screen.
        lv.performItemClick(lv.getAdapter().getView(i, null, lv), i, lv.getAdapter().getItemId(i));
    }

    /** A finger drag over the view: dy > 0 pulls down (refresh), dy < 0 pulls up (more). */
    private static void pull(View v, int dy) {
        long t = SystemClock.uptimeMillis();
        // All three events share down time t. The move and up come at t+50 and t+100 and end at y
        // = 400 + dy, so pull(v, -600) drags from y 400 to y -200.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 400, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 400 + dy, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100, 400 + dy, 0));
        // A pull starts a refresh or a next-page request, so callers may count rows only after the
        // replies arrive.
        TestSupport.waitForReplies();
    }

    /** From the "备考" tab, opens the article with that title. */
    private static ArticleDataActivity openFromFeed(HomeActivity home, String title) {
        home.findViewById(R.id.rbtn_Information).performClick();
        // The feed fragment is read from HomeActivity's private field fragment_Information after
        // its tab has been clicked.
        Fragment feed = ReflectionHelpers.getField(home, "fragment_Information");
        ListView lv = (ListView) feed.getView().findViewById(R.id.lv);
        // The list is filled only after a reply, and getAdapter returns null until an adapter is
        // set, so the poll checks both conditions before it looks for the title.
        TestSupport.waitFor(() -> lv.getAdapter() != null && rows(lv).contains(title));
        clickRow(lv, title);
        ArticleDataActivity article = TestSupport.follow(ArticleDataActivity.class);
        TestSupport.waitForReplies();
        return article;
    }

    private static <T extends Activity> T open(Activity from, int id, Class<T> screen) {
        from.findViewById(id).performClick();
        // follow is handed the class of the screen this click is expected to start and returns
        // that screen so the test can drive it.
        T next = TestSupport.follow(screen);
        TestSupport.waitForReplies();
        return next;
    }

    @Test
    public void settingsChangePasswordNeedsTheNewOneAtLogin_logoutAsksForLoginAgain() {
        HomeActivity home = meTab("xiaoma01", "123456");
        SettingUserDataActivity settings = open(home, R.id.btn_setData, SettingUserDataActivity.class);
        ChangePasswordActivity change = open(settings, R.id.layout_changePw, ChangePasswordActivity.class);
        type(change, R.id.ed_pwOld, "123456");
        type(change, R.id.ed_pwNew, "abc12345");
        type(change, R.id.ed_pwNew2, "abc12345");
        change.findViewById(R.id.btn_ok).performClick();
        TestSupport.waitForReplies();
        // The success toast asks for a new login, and all three screens must be finishing,
        // including the home screen under them.
        assertEquals("修改密码成功，请重新登录", ShadowToast.getTextOfLatestToast());
        assertTrue(home.isFinishing() && settings.isFinishing() && change.isFinishing());

        // After the change the old password is refused, and only the new one lets this login
        // screen finish.
        LoginMainActivity login = TestSupport.follow(LoginMainActivity.class);
        type(login, R.id.ed_name, "xiaoma01");
        type(login, R.id.ed_pw, "123456");
        login.findViewById(R.id.btn_Login).performClick();
        TestSupport.waitForReplies();
        assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
        type(login, R.id.ed_pw, "abc12345");
        login.findViewById(R.id.btn_Login).performClick();
        // A successful login closes the login screen instead of showing a toast, so the test waits
        // on isFinishing.
        TestSupport.waitFor(login::isFinishing);
        home = openMe(TestSupport.follow(HomeActivity.class));
        assertEquals("当前登录账号：小马同学", text(home, R.id.tv_name));

        settings = open(home, R.id.btn_setData, SettingUserDataActivity.class);
        settings.findViewById(R.id.layout_exit).performClick();
        assertFalse(BaseApplication.sIsLogin);
        // Logging out clears the password saved in the "userInfo" preferences as well as the
        // static login flag.
        assertEquals("", SharedPreferencesTools.readString(SharedPreferencesTools.getSP(settings, "userInfo"), "password"));
        home = TestSupport.follow(HomeActivity.class);
        home.findViewById(R.id.rbtn_me).performClick();
        // With sIsLogin false, tapping the me tab starts the login screen instead of showing the
        // tab.
        assertTrue(TestSupport.peekNextStarted(LoginMainActivity.class));
    }

    @Test
    public void meTabShowsProfileAndCounts_editsReachTheServer() {
        TestSupport.login("xiaoma01", "123456");
        // The controller is kept so the test can later replay lifecycle callbacks on this same
        // screen.
        ActivityController<HomeActivity> screen = Robolectric.buildActivity(HomeActivity.class).setup();
        HomeActivity home = openMe(screen.get());
        assertEquals("xiaoma01", text(home, R.id.tv_nickName));
        assertEquals("当前登录账号：小马同学", text(home, R.id.tv_name));
        assertEquals("", text(home, R.id.tv_title));
        assertEquals("13800000001", text(home, R.id.ed_phone));
        assertEquals("xiaoma01@example.com", text(home, R.id.ed_mail));
        assertEquals("1", text(home, R.id.tv_attention));
        assertEquals("4", text(home, R.id.tv_collect));
        assertEquals("5", text(home, R.id.tv_practice));
        assertEquals("未读消息3条", text(home, R.id.tv_msg));
        // The head image arrives after the text fields, so the test polls for a drawable instead
        // of asserting at once.
        TestSupport.waitFor(() -> ((android.widget.ImageView) home.findViewById(R.id.iv_head)).getDrawable() != null);

        enter(home, R.id.ed_phone, "13900000009");
        enter(home, R.id.tv_nickName, "xiaoma_new");
        enter(home, R.id.ed_mail, "new_mail@example.com");
        // back on the tab from another screen, the fields are filled again from the saved user
        screen.pause().stop().restart().start().resume();
        assertEquals("xiaoma_new", text(home, R.id.tv_nickName));
        assertEquals("当前登录账号：小马同学", text(home, R.id.tv_name));
        assertEquals("13900000009", text(home, R.id.ed_phone));
        // the next login answers with what was saved
        TestSupport.login("xiaoma01", "123456");
        assertEquals("13900000009", BaseApplication.sUserData.userTel);
        assertEquals("xiaoma_new", BaseApplication.sUserData.userName);
        assertEquals("new_mail@example.com", BaseApplication.sUserData.userEmail);
        HomeActivity again = openMe(Robolectric.buildActivity(HomeActivity.class).setup().get());
        assertEquals("xiaoma_new", text(again, R.id.tv_nickName));
        assertEquals("当前登录账号：小马同学", text(again, R.id.tv_name));

        // a user of another kind sees a title and none of the practice entries
        HomeActivity anna = meTab("guest_anna", "anna2016");
        assertEquals("小马称号:托福新人", text(anna, R.id.tv_title));
        assertEquals(View.GONE, anna.findViewById(R.id.rl_practice).getVisibility());
        assertEquals(View.GONE, anna.findViewById(R.id.rl_msg).getVisibility());
    }

    @Test
    public void meTabEditsFollowTheCodesChecks() {
        HomeActivity home = meTab("xiaoma01", "123456");
        enter(home, R.id.ed_phone, "12345");
        assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());
        ((EditText) home.findViewById(R.id.ed_phone)).append(" 0");
        assertEquals("不能输入空格", ShadowToast.getTextOfLatestToast());
        assertEquals("12345", text(home, R.id.ed_phone));
        enter(home, R.id.ed_phone, "13800000002");
        // The number is well formed but belongs to another account, so the refusal comes from the
        // server reply.
        assertEquals("该手机号已被使用", ShadowToast.getTextOfLatestToast());
        enter(home, R.id.tv_nickName, "abc");
        // "abc" has 3 characters, below the 6-16 range the toast names.
        assertEquals("昵称为6-16为字符", ShadowToast.getTextOfLatestToast());
        // tuofu_lily is another account's nickname, so this is refused as already taken.
        enter(home, R.id.tv_nickName, "tuofu_lily");
        assertEquals("该昵称已被使用", ShadowToast.getTextOfLatestToast());
        enter(home, R.id.ed_mail, "mail@nowhere");
        assertEquals("请输入正确的邮箱地址", ShadowToast.getTextOfLatestToast());
        // After every refused edit, sUserData still holds the values from the login.
        assertEquals("13800000001", BaseApplication.sUserData.userTel);
        assertEquals("xiaoma01", BaseApplication.sUserData.userName);
        assertEquals("xiaoma01@example.com", BaseApplication.sUserData.userEmail);
    }

    @Test
    public void collectedArticleIsListedUnderMyCollections_andOpens() {
        HomeActivity home = meTab("xiaoma01", "123456");
        ArticleDataActivity article = openFromFeed(home, "独立写作开头段的三种写法");
        // Collecting this article adds it to the one already collected, giving 2 rows with the new
        // one first.
        article.findViewById(R.id.ll_collect).performClick();
        TestSupport.waitForReplies();

        // openMe returns to the me tab on the same home screen before the collections row is
        // clicked.
        MyCollectActivity collect = open(openMe(home), R.id.rl_collect, MyCollectActivity.class);
        ListView articles = visibleList(collect);
        assertEquals(2, articles.getAdapter().getCount());
        assertTrue(rows(articles).startsWith("独立写作开头段的三种写法"));
        assertTrue(rows(articles).contains("口语机经怎么用才高效"));
        clickRow(articles, "口语机经怎么用才高效");
        ArticleDataActivity opened = TestSupport.follow(ArticleDataActivity.class);
        assertEquals("口语机经怎么用才高效", opened.getMainView().getTextView_title().getText().toString());

        collect.findViewById(R.id.rbtn_jj).performClick();
        // Changing tabs changes which fragment is hidden, and visibleList follows that to find the
        // list to read.
        TestSupport.settle();
        String jj = rows(visibleList(collect));
        // The JJ tab lists both kinds of question: each row has its collection date and its
        // question text, one of them under a writing heading.
        assertTrue(jj, jj.contains("2016-01-07收藏") && jj.contains("Describe a teacher who influenced you."));
        assertTrue(jj, jj.contains("写作机经\nDo you agree or disagree"));
        collect.findViewById(R.id.rbtn_ky).performClick();
        TestSupport.settle();
        assertTrue(rows(visibleList(collect)).contains("口语机经\nTalk about your favorite teacher."));
    }

    @Test
    public void myCollectionsWithNothingCollected_afterARecreationOneTabShows() {
        TestSupport.login("tuofu_lily", "lily2016");
        // Built directly, not from the me tab, for an account with nothing collected, so the first
        // list has 0 rows.
        ActivityController<MyCollectActivity> screen = Robolectric.buildActivity(MyCollectActivity.class).setup();
        TestSupport.waitForReplies();
        assertEquals(0, visibleList(screen.get()).getAdapter().getCount());

        // recreate rebuilds the activity as on a configuration change; after it, rl_content has 3
        // children and exactly 1 of them may be visible.
        screen.recreate();
        TestSupport.waitForReplies();
        screen.get().findViewById(R.id.rbtn_jj).performClick();
        TestSupport.settle();
        android.view.ViewGroup content = (android.view.ViewGroup) screen.get().findViewById(R.id.rl_content);
        int shown = 0;
        for (int i = 0; i < content.getChildCount(); i++) {
            shown += content.getChildAt(i).getVisibility() == View.VISIBLE ? 1 : 0;
        }
        assertEquals(3, content.getChildCount());
        assertEquals(1, shown);
    }

    /** The ListView of the tab MyCollectActivity shows. */
    private static ListView visibleList(MyCollectActivity collect) {
        // The three tab fragments are checked in the order article, JJ, oral, and the first one
        // not hidden gives the list.
        for (Fragment f : new Fragment[]{ReflectionHelpers.getField(collect, "fragment_collectArticle"),
                ReflectionHelpers.getField(collect, "fragment_collectJJ"), ReflectionHelpers.getField(collect, "fragment_collectOral")}) {
            if (!f.isHidden()) {
                return (ListView) f.getView().findViewById(R.id.lv);
            }
        }
        throw new AssertionError("no tab shown");
    }

    @Test
    public void followedAuthorIsListedUnderMyAttention_pagingDoesNotRepeat() {
        HomeActivity home = meTab("xiaoma01", "123456");
        ArticleDataActivity article = openFromFeed(home, "独立写作开头段的三种写法");
        // Following this article's author makes a second row in the attention list.
        article.findViewById(R.id.tv_attention_btn).performClick();
        TestSupport.waitForReplies();

        MyAttentionActivity attention = open(openMe(home), R.id.rl_attention, MyAttentionActivity.class);
        ListView lv = (ListView) attention.findViewById(R.id.lv);
        assertEquals(2, lv.getAdapter().getCount());
        assertTrue(rows(lv), rows(lv).startsWith("Lily Chen"));
        assertTrue(rows(lv), rows(lv).contains("王老师"));
        View pullView = attention.findViewById(R.id.mPullToRefreshView);
        // A pull-up loads the next page and a pull-down refreshes; the count stays at 2 after
        // each, so no row is appended twice.
        pull(pullView, -600);
        assertEquals(2, lv.getAdapter().getCount());
        pull(pullView, 600);
        assertEquals(2, lv.getAdapter().getCount());

        clickRow(lv, "Lily Chen");
        AuthorDataActivity author = TestSupport.follow(AuthorDataActivity.class);
        TestSupport.waitForReplies();
        // The author screen opened from the row shows that row's author name.
        assertEquals("Lily Chen", text(author, R.id.tv_name));
    }

    @Test
    public void messagesRefreshAndLoadMore_readingOpensItsScreenAndMarksItRead() {
        HomeActivity home = meTab("xiaoma01", "123456");
        MyMessageActivity messages = open(home, R.id.rl_msg, MyMessageActivity.class);
        ListView lv = (ListView) messages.findViewById(R.id.msg_list_view);
        String all = rows(lv);
        // The text of the Tom message must come before the Lily message in the list.
        assertTrue(all, all.indexOf("Tom 看了你在写作第1题的作文") < all.indexOf("Lily 赞了你在第1题的录音"));
        assertTrue(all, all.contains("你关注的王老师发布了新视频"));
        int count = lv.getAdapter().getCount();
        // Loading more when there are no further messages leaves the count unchanged.
        pull(lv, -600);
        assertEquals(count, lv.getAdapter().getCount());

        read(lv, "Tom 看了你在写作第1题的作文");
        // getNextStartedActivity removes the next intent from the application's queue, so each
        // read is checked against its own intent.
        Intent writing = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WritingPracticeActivity.class.getName(), writing.getComponent().getClassName());
        assertTrue(writing.getStringExtra("topic").contains("Do you agree or disagree"));
        read(lv, "Lily 赞了你在第1题的录音");
        Intent spoken = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(PracticeActivity.class.getName(), spoken.getComponent().getClassName());
        assertTrue(spoken.getStringExtra("topic").contains("Describe a teacher who influenced you."));
        // A reply to a comment opens the article it was posted under, as a started screen that can
        // be followed.
        read(lv, "Tom 回复了你的评论");
        ArticleDataActivity article = TestSupport.follow(ArticleDataActivity.class);
        assertEquals("口语机经怎么用才高效", article.getMainView().getTextView_title().getText().toString());

        // a refresh reads the marks back from the server
        pull(lv, 600);
        assertEquals(count, lv.getAdapter().getCount());
        int black = messages.getResources().getColor(R.color.black);
        for (int i = 0; i < count; i++) {
            View row = lv.getAdapter().getView(i, null, lv);
            TextView content = row.findViewById(R.id.msg_content);
            // Rows with no msg_content view are skipped; every message row must have a text color
            // other than black once it is read.
            if (content != null) {
                assertTrue(content.getText().toString(), content.getCurrentTextColor() != black);
            }
        }
        // A new home screen reads the unread count again, which is 0 after all three reads.
        assertEquals("未读消息0条", text(openMe(Robolectric.buildActivity(HomeActivity.class).setup().get()), R.id.tv_msg));
    }

    /** Taps "read" on the message's row and waits for the read mark. */
    private static void read(ListView lv, String message) {
        View row = lv.getAdapter().getView(rowOf(lv, message), null, lv);
        // The read_now button inside the built row takes the click, not the row itself.
        row.findViewById(R.id.read_now).performClick();
        TestSupport.waitForReplies();
    }

    @Test
    public void practiceRecordsGroupedByDate_openTheirPractice() {
        HomeActivity home = meTab("xiaoma01", "123456");
        MyPracticeActivity practice = open(home, R.id.rl_practice, MyPracticeActivity.class);
        ListView lv = (ListView) practice.findViewById(R.id.lv);
        // Five records over three dates: a date line starts only the first row of each date, so
        // rows 0, 3 and 4 begin with one while rows 1 and 2 share 2016-01-07 with row 0.
        assertEquals(5, lv.getAdapter().getCount());
        assertEquals("2016-01-07\n2016-01-07写作机经第1题\n已练3道题\n", row(lv, 0));
        assertEquals("2016-01-07口语机经预测题第1题\n已练3道题\n", row(lv, 1));
        assertEquals("2016-01-07机经预测题第2题\n已练3道题\n", row(lv, 2));
        assertEquals("2016-01-06\n2016-01-06机经预测题第1题\n已练1道题\n", row(lv, 3));
        assertEquals("2016-01-05\n2016-01-05机经预测题第3题\n已练1道题\n", row(lv, 4));

        clickRow(lv, "写作机经第1题");
        Intent writing = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WritingPracticeActivity.class.getName(), writing.getComponent().getClassName());
        assertTrue(writing.getStringExtra("topic").contains("Do you agree or disagree"));
        clickRow(lv, "口语机经预测题第1题");
        Intent oral = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The oral record opens its practice with type 1 and question bank id 301.
        assertEquals(1, oral.getIntExtra("type", -1));
        assertEquals(301, ((JJQuestion) oral.getSerializableExtra("question")).questionBankId);
        clickRow(lv, "2016-01-06机经预测题第1题");
        SpokenPracticeActivity jj = TestSupport.follow(SpokenPracticeActivity.class);
        // The record from 2016-01-06 opens SpokenPracticeActivity with type 0 and question bank id
        // 101.
        assertEquals(0, jj.getIntent().getIntExtra("type", -1));
        assertEquals(101, ((JJQuestion) jj.getIntent().getSerializableExtra("question")).questionBankId);
    }

    @Test
    public void correctionsShowScoreAndComment() {
        HomeActivity home = meTab("xiaoma01", "123456");
        MyCorrectActivity correct = open(home, R.id.rl_my_correct, MyCorrectActivity.class);
        ListView lv = (ListView) correct.findViewById(R.id.lv_correct);
        // The header shows the total of 2 corrections before any row is read.
        assertEquals("共2条批改", text(correct, R.id.tv_correct_num));
        View pending = lv.getAdapter().getView(0, null, lv);
        assertTrue(TestSupport.visibleText(pending).contains("Describe a book that is important to you."));
        assertTrue(TestSupport.visibleText(pending).contains("等待老师批改"));
        // Row 1 is the corrected answer: it shows the score of 2.5, the teacher's comment and a
        // rating_star view.
        View done = lv.getAdapter().getView(1, null, lv);
        String shown = TestSupport.visibleText(done);
        assertTrue(shown, shown.contains("Describe a teacher who influenced you."));
        assertTrue(shown, shown.contains("综合得分：2.5"));
        assertTrue(shown, shown.contains("老师点评：结构清楚，例子具体；注意过去时的使用，语速可以再平稳一些。"));
        assertNotNull(done.findViewById(R.id.rating_star));
    }
}
