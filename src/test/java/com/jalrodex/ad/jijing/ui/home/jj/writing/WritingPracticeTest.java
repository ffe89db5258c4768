/*
 * Drives the writing-question screen WritingPracticeActivity under Robolectric: opening it from
 * the writing list, practice records, messages and JJListActivity; collecting and sharing; writing
 * through WritingActivity; paging, expanding and liking others' essays; paging and deleting my
 * essays; and the login redirects for a logged-out user. Each test starts from
 * TestSupport.freshStart, and most log in and then reach the screen through writingList and open.
 * Extra essays and deletions are made directly on the server with plain HTTP GETs through get.
 * submit passes the WritingActivity result back to the question screen by hand, and pull sends
 * synthetic touch events to the list's parent view to reload or page.
 */
package com.jalrodex.ad.jijing.ui.home.jj.writing;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.jalrodex.ad.jijing.R;
import com.jalrodex.ad.jijing.TestSupport;
import com.jalrodex.ad.jijing.ui.home.HomeActivity;
import com.jalrodex.ad.jijing.ui.home.jj.OralJJActivity;
import com.jalrodex.ad.jijing.ui.home.jj.activity.JJListActivity;
import com.jalrodex.ad.jijing.ui.home.me.MyMessageActivity;
import com.jalrodex.ad.jijing.ui.home.me.MyPracticeActivity;
import com.jalrodex.ad.jijing.ui.login.LoginMainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Writing practice (写作机经练习): the question screen from its callers, writing an essay, others' essays, my essays. */
@RunWith(RobolectricTestRunner.class)
public class WritingPracticeTest {
    /** Seed: question 201 is 写作 第1题, row 0 of the writing list; Lily (id 2) shared an essay on it, xiaoma01 (id 1) kept one. */
    private static final String Q1 = "It is more important for students to understand ideas than to learn facts.";
    /**
     * The essay Lily shared on question 201. It is the oldest row in the others' list.
     */
    private static final String LILY_ESSAY = "In my opinion, understanding ideas matters more than memorizing facts.";
    /**
     * The essay xiaoma01 already kept on question 201. It is the oldest row in my list.
     */
    private static final String MY_ESSAY = "I agree that ideas are more important than facts.";
    /**
     * Longer than 50 characters, so substring(0, 49) and substring(0, 50) sit just below and at
     * the length limit. The seeding loops add "n. " prefixes to it.
     */
    private static final String ESSAY = "Understanding ideas lets students connect facts. In my physics class, "
            + "the students who understood why things happen solved new problems faster than those who memorized.";
    /** The tabs' fragment views, in the order WritingPracticeActivity adds them to rl_content. */
    private static final int SHARE = 1, ME = 2;

    @Before
    public void setUp() {
        // Resets shared app state so no login, collection or essay carries over from another test.
        TestSupport.freshStart();
    }

    // ---- jobs

    @Test
    public void fromTheWritingList_question_collectAndCancel_share_tabs() throws Exception {
        // This user has no collection on question 1, so the label starts as 收藏.
        TestSupport.login("speaker_tom", "tom12345");
        OralJJActivity list = writingList();
        WritingPracticeActivity w = open(list, 0);
        assertEquals("写作机经", text(w, R.id.tv_classify));
        assertEquals("第1题", text(w, R.id.tv_num));
        assertTrue(text(w, R.id.tv_content).contains(Q1));
        assertEquals("收藏", text(w, R.id.tv_collect));

        w.findViewById(R.id.collect_btn).performClick();
        TestSupport.waitFor(() -> text(w, R.id.tv_collect).equals("已收藏"));
        // A second instance reads the collection back from the server, which shows the click was
        // stored and not only redrawn.
        WritingPracticeActivity again = open(list, 0);
        assertEquals("已收藏", text(again, R.id.tv_collect));
        // The label inside the button cancels too.
        again.findViewById(R.id.tv_collect).performClick();
        TestSupport.waitFor(() -> text(again, R.id.tv_collect).equals("收藏"));
        // A third instance confirms the cancel also reached the server.
        assertEquals("收藏", text(open(list, 0), R.id.tv_collect));

        w.getMainView().getButton_right().performClick();
        // The started intent carries the share intent in EXTRA_INTENT, and the share text and
        // subject are read from it.
        Intent send = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // The share subject is the date text shown on the writing list.
        assertEquals(text(list, R.id.tv_date), send.getStringExtra(Intent.EXTRA_SUBJECT));
        String shared = send.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(shared, shared.startsWith("写作机经第1题\nhttp://service.example/jj/detailSns?user_id=3&qfid="));
        // The shared link is fetched to check that its page shows the question text.
        assertTrue(get(shared.substring(shared.indexOf("http"))).contains(Q1));

        assertTrue(visible(w).contains("开始写作"));
        w.findViewById(R.id.rbtn_2).performClick();
        TestSupport.waitFor(() -> visible(w).contains(LILY_ESSAY));
        // On the share tab, the start-writing button is hidden and the tab label shows one shared
        // essay.
        assertTrue(visible(w).contains("写作分享(1)") && !visible(w).contains("开始写作"));
        w.findViewById(R.id.rbtn_3).performClick();
        TestSupport.waitForReplies();
        // My essays tab shows no essays for this user, and Lily's essay is no longer drawn.
        assertTrue(visible(w).contains("我的作文(0)"));
        assertFalse(visible(w).contains(LILY_ESSAY));
    }

    @Test
    public void fromMyPracticeRecords_fromAMessage_fromJJListWriting_opensTheQuestion() {
        TestSupport.login("xiaoma01", "123456");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.rbtn_me).performClick();
        home.findViewById(R.id.rl_practice).performClick();
        MyPracticeActivity records = TestSupport.follow(MyPracticeActivity.class);
        ListView lv = (ListView) records.findViewById(R.id.lv);
        // Waits for the asynchronously loaded record row, then clicks it at its own adapter
        // position.
        View row = waitForRow(lv, "写作机经第1题");
        lv.performItemClick(row, lv.getPositionForView(row), 0);
        assertShowsQ1WithMyEssay(TestSupport.follow(WritingPracticeActivity.class));

        home.findViewById(R.id.rl_msg).performClick();
        MyMessageActivity messages = TestSupport.follow(MyMessageActivity.class);
        waitForRow((ListView) messages.findViewById(R.id.msg_list_view), "写作第1题的作文").findViewById(R.id.read_now).performClick();
        assertShowsQ1WithMyEssay(TestSupport.follow(WritingPracticeActivity.class));

        // JJListActivity's writing list (type 1; no screen starts it with type 1 yet).
        JJListActivity xz = Robolectric.buildActivity(JJListActivity.class,
                new Intent(TestSupport.context(), JJListActivity.class).putExtra("type", 1)).setup().get();
        ListView qs = (ListView) xz.findViewById(R.id.lv);
        TestSupport.waitFor(() -> qs.getChildCount() > 0);
        qs.performItemClick(qs.getChildAt(0), 0, 0);
        assertShowsQ1WithMyEssay(TestSupport.follow(WritingPracticeActivity.class));
    }

    @Test
    public void writeAndSubmit_emptyIsRefused_theSubmittedEssayComesBackAndIsListed() {
        TestSupport.login("xiaoma01", "123456");
        WritingPracticeActivity w = open(writingList(), 0);
        assertTrue(visible(w).contains("我的作文(1)"));
        WritingActivity writing = startWriting(w);
        assertEquals("第1题", text(writing, R.id.tv_num));
        assertTrue(text(writing, R.id.tv_content).contains(Q1));

        // Submitting with an empty editor only shows a toast. No share dialog opens.
        writing.getMainView().getButton_right().performClick();
        assertEquals("您还没有写作呢！", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // The right dialog button shares the essay, so it also appears in the others' list.
        submit(w, writing, ESSAY, R.id.alertRightBtn); // 确定: shared
        assertTrue(visible(w).contains("我的作文(2)"));
        w.findViewById(R.id.rbtn_3).performClick();
        // ME is child 2 of rl_content, the my-essays tab.
        ListView mine = list(w, ME);
        // Newest first: the essay just submitted is row 0 and the seeded one is row 1.
        TestSupport.waitFor(() -> mine.getChildCount() == 2 && essay(mine, 0).equals(ESSAY));
        // Only the start of the seeded row's text is compared.
        assertEquals(MY_ESSAY, essay(mine, 1).substring(0, MY_ESSAY.length()));
        // Shared, so others see it once their list is pulled again.
        w.findViewById(R.id.rbtn_2).performClick();
        ListView others = list(w, SHARE);
        // A downward drag reloads the first page, which brings in the newly shared essay.
        pull(others, 300);
        TestSupport.waitFor(() -> others.getChildCount() == 2 && essay(others, 0).equals(ESSAY));
        assertTrue(visible(w).contains("写作分享(2)"));
    }

    @Test
    public void othersEssays_pageOn_expand_zan() throws Exception {
        // User 3 shares 21 essays, so together with Lily's there are 22 shared essays on question
        // 201.
        for (int i = 1; i <= 21; i++) {
            save(3, i + ". " + ESSAY, 1);
        }
        TestSupport.login("xiaoma01", "123456");
        WritingPracticeActivity w = open(writingList(), 0);
        w.findViewById(R.id.rbtn_2).performClick();
        ListView lv = list(w, SHARE);
        TestSupport.waitFor(() -> lv.getChildCount() > 0);
        assertTrue(visible(w).contains("写作分享(22)"));
        // Pages hold 20 rows, so only 20 of the 22 load at first.
        assertEquals(20, lv.getCount());
        // Dragging up at the end loads the second page with the last 2 rows.
        pull(lv, -300);
        TestSupport.waitFor(() -> lv.getCount() == 22);
        assertTrue(lastRow(lv).contains(LILY_ESSAY)); // the oldest
        pull(lv, -300);
        TestSupport.waitForReplies();
        // A further page request finds nothing and says so with a toast, leaving the count at 22.
        assertEquals("没有了", ShadowToast.getTextOfLatestToast());
        assertEquals(22, lv.getCount());

        // Scrolls back to the top so that child 0 is adapter row 0 again.
        lv.setSelection(0);
        TestSupport.waitFor(() -> lv.getFirstVisiblePosition() == 0);
        TextView body = (TextView) lv.getChildAt(0).findViewById(R.id.tv_content);
        // A body shows 3 lines collapsed; each tap toggles between 3 and Integer.MAX_VALUE lines.
        assertEquals(3, body.getMaxLines());
        body.performClick();
        assertEquals(Integer.MAX_VALUE, body.getMaxLines());
        body.performClick();
        assertEquals(3, body.getMaxLines());

        assertEquals("0", rowText(lv, 0, R.id.tv_count_good));
        // The icon is identified by the resource id its background drawable was created from.
        assertEquals(R.drawable.icon_good, icon(lv, 0));
        lv.getChildAt(0).findViewById(R.id.tv_count_good_img).performClick();
        TestSupport.waitFor(() -> rowText(lv, 0, R.id.tv_count_good).equals("1"));
        assertEquals(R.drawable.icon_gooded, icon(lv, 0));
        // The server counts it: pulled again, the row still shows it, then the icon takes it back.
        pull(lv, 300);
        TestSupport.waitFor(() -> lv.getCount() == 20 && rowText(lv, 0, R.id.tv_count_good).equals("1"));
        assertEquals(R.drawable.icon_gooded, icon(lv, 0));
        lv.getChildAt(0).findViewById(R.id.tv_count_good_img).performClick();
        TestSupport.waitFor(() -> rowText(lv, 0, R.id.tv_count_good).equals("0"));
        assertEquals(R.drawable.icon_good, icon(lv, 0));
    }

    @Test
    public void myEssays_pageOn_expand_delete() throws Exception {
        // 21 unshared essays by xiaoma01 plus the seeded one make 22 of mine.
        for (int i = 1; i <= 21; i++) {
            save(1, i + ". " + ESSAY, 0);
        }
        TestSupport.login("xiaoma01", "123456");
        WritingPracticeActivity w = open(writingList(), 0);
        w.findViewById(R.id.rbtn_3).performClick();
        ListView lv = list(w, ME);
        TestSupport.waitFor(() -> lv.getChildCount() > 0);
        TestSupport.waitForReplies();
        assertTrue(visible(w).contains("我的作文(22)"));
        assertEquals(20, lv.getCount());

        TextView body = (TextView) lv.getChildAt(0).findViewById(R.id.tv_content);
        body.performClick();
        assertEquals(Integer.MAX_VALUE, body.getMaxLines());
        body.performClick();
        assertEquals(3, body.getMaxLines());

        String first = essay(lv, 0);
        lv.getChildAt(0).findViewById(R.id.tv_delete).performClick();
        // Deleting row 0 removes it locally, so 20 shown rows become 19.
        TestSupport.waitFor(() -> lv.getCount() == 19);
        assertEquals("已删除", ShadowToast.getTextOfLatestToast());
        assertFalse(essay(lv, 0).equals(first));
        assertTrue(visible(w).contains("我的作文(21)")); // the total, not the rows shown

        pull(lv, -300);
        // The next page fills the list back to 20 rows, and the oldest essay comes last.
        TestSupport.waitFor(() -> lv.getCount() == 20);
        assertTrue(lastRow(lv).contains(MY_ESSAY)); // the oldest
        // Shown again, the tab reloads from the server: 21 left.
        w.findViewById(R.id.rbtn_1).performClick();
        w.findViewById(R.id.rbtn_3).performClick();
        TestSupport.waitForReplies();
        assertTrue(visible(w).contains("我的作文(21)"));
        assertEquals(20, lv.getCount());
        assertFalse(("\n" + visible(w)).contains("\n" + first + "\n")); // a whole row: "2. …" is also the end of "12. …"
    }

    @Test
    public void loggedOut_collectWriteAndZanOpenLogin() {
        // No login: the my-essays tab load shows the login-required toast as soon as the screen
        // opens.
        WritingPracticeActivity w = open(writingList(), 0);
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast()); // my essays
        assertOpensLogin(w.findViewById(R.id.collect_btn));
        assertOpensLogin(w.findViewById(R.id.tv_collect));
        assertOpensLogin(w.findViewById(R.id.btn_practice));
        w.findViewById(R.id.rbtn_2).performClick();
        ListView lv = list(w, SHARE);
        // The others' list holds only Lily's essay, which already has 2 likes.
        TestSupport.waitFor(() -> lv.getChildCount() == 1);
        assertOpensLogin(lv.getChildAt(0).findViewById(R.id.tv_count_good_img));
        assertOpensLogin(lv.getChildAt(0).findViewById(R.id.tv_count_good));
        // The like taps only opened login, so the count stays at 2.
        assertEquals("2", rowText(lv, 0, R.id.tv_count_good));
    }

    // ---- rules

    @Test
    public void essayLength_blankAndUnder50Refused_50Accepted_notSharedStaysOutOfOthersList() {
        TestSupport.login("xiaoma01", "123456");
        WritingPracticeActivity w = open(writingList(), 0);
        WritingActivity writing = startWriting(w);
        EditText ed = (EditText) writing.findViewById(R.id.ed_writing);
        // Whitespace and line breaks alone count as no essay.
        ed.setText("   \n  ");
        writing.getMainView().getButton_right().performClick();
        assertEquals("您还没有写作呢！", ShadowToast.getTextOfLatestToast());
        // 49 characters is refused for length.
        ed.setText(ESSAY.substring(0, 49));
        writing.getMainView().getButton_right().performClick();
        assertEquals("作文长度不符合要求！", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // 50 characters is accepted. The left button keeps the essay without sharing it.
        submit(w, writing, ESSAY.substring(0, 50), R.id.alertLeftBtn); // 取消: kept, not shared
        assertTrue(visible(w).contains("我的作文(2)"));
        w.findViewById(R.id.rbtn_2).performClick();
        ListView others = list(w, SHARE);
        pull(others, 300);
        TestSupport.waitForReplies();
        // Even after a reload, the unshared essay stays out of the others' list.
        assertEquals(1, others.getCount());
        assertTrue(visible(w).contains("写作分享(1)"));
    }

    @Test
    public void deletingAnEssayAlreadyGone_showsTheServersMessage_andKeepsTheRow() throws Exception {
        TestSupport.login("xiaoma01", "123456");
        WritingPracticeActivity w = open(writingList(), 0);
        w.findViewById(R.id.rbtn_3).performClick();
        ListView lv = list(w, ME);
        TestSupport.waitFor(() -> lv.getChildCount() == 1);
        get("http://service.example/jjtraining/delete?userId=1&trainAudioId=7"); // deleted on another device
        lv.getChildAt(0).findViewById(R.id.tv_delete_img).performClick();
        TestSupport.waitForReplies();
        // The server's failure message is shown, and the row and the total stay as they were.
        assertEquals("无法删除该记录", ShadowToast.getTextOfLatestToast());
        assertEquals(1, lv.getCount());
        assertTrue(visible(w).contains("我的作文(1)"));
        // Shown again, the tab reloads from the server: none left, none drawn.
        w.findViewById(R.id.rbtn_1).performClick();
        w.findViewById(R.id.rbtn_3).performClick();
        // The reload finds none and draws no rows.
        TestSupport.waitFor(() -> visible(w).contains("我的作文(0)") && lv.getChildCount() == 0);
    }

    @Test
    public void practiceTab_inAnotherHost_stillOpensTheWritingScreen() {
        TestSupport.login("xiaoma01", "123456");
        // A bare FragmentActivity hosts the fragment, so the practice button's behaviour comes
        // from the fragment alone.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new WritingPracticeFragment()).commit();
        host.getSupportFragmentManager().executePendingTransactions();
        host.findViewById(R.id.btn_practice).performClick();
        // The fragment starts the writing screen with the same request code, 22, as the activity
        // does.
        assertEquals(22, shadowOf(host).peekNextStartedActivityForResult().requestCode);
        TestSupport.follow(WritingActivity.class);
    }

    // ---- helpers

    /** Home → 写作机经 (JJFragment xzjj) → the writing list, loaded. */
    private static OralJJActivity writingList() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.xzjj).performClick();
        OralJJActivity list = TestSupport.follow(OralJJActivity.class);
        ListView lv = (ListView) list.findViewById(R.id.lv);
        // More than one child means the question rows have loaded, not only a header or
        // placeholder.
        TestSupport.waitFor(() -> lv.getChildCount() > 1);
        return list;
    }

    private static WritingPracticeActivity open(OralJJActivity list, int row) {
        ListView lv = (ListView) list.findViewById(R.id.lv);
        // The row index is passed as both the position and the id.
        lv.performItemClick(lv.getChildAt(row), row, row);
        WritingPracticeActivity w = TestSupport.follow(WritingPracticeActivity.class);
        TestSupport.waitForReplies();
        return w;
    }

    private static WritingActivity startWriting(WritingPracticeActivity w) {
        w.findViewById(R.id.btn_practice).performClick();
        // Request code 22 is the code the writing result is sent back under.
        assertEquals(22, shadowOf(w).peekNextStartedActivityForResult().requestCode);
        return TestSupport.follow(WritingActivity.class);
    }

    /** Types the essay, submits it, answers the share question with the given button and hands the result back. */
    private static void submit(WritingPracticeActivity w, WritingActivity writing, String essay, int button) {
        // The request is peeked, not consumed, before typing; its intent is needed at the end to
        // deliver the result.
        ShadowActivity.IntentForResult request = shadowOf(w).peekNextStartedActivityForResult();
        ((EditText) writing.findViewById(R.id.ed_writing)).setText(essay);
        writing.getMainView().getButton_right().performClick();
        // A valid essay opens the share question as an AlertDialog.
        Dialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(ask.isShowing());
        ask.findViewById(button).performClick();
        // Choosing either button finishes WritingActivity with RESULT_OK.
        TestSupport.waitFor(writing::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(writing).getResultCode());
        // Passes the result to the question screen by hand so it refreshes its counts.
        shadowOf(w).receiveResult(request.intent, shadowOf(writing).getResultCode(), shadowOf(writing).getResultIntent());
    }

    private static void assertShowsQ1WithMyEssay(WritingPracticeActivity w) {
        assertEquals("写作机经", text(w, R.id.tv_classify));
        assertEquals("第1题", text(w, R.id.tv_num));
        assertTrue(text(w, R.id.tv_content).contains(Q1));
        // The collection state loads after the screen opens, so the test waits for it.
        TestSupport.waitFor(() -> text(w, R.id.tv_collect).equals("已收藏"));
        w.findViewById(R.id.rbtn_3).performClick();
        TestSupport.waitFor(() -> visible(w).contains(MY_ESSAY) && visible(w).contains("我的作文(1)"));
    }

    private static void assertOpensLogin(View v) {
        v.performClick();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LoginMainActivity.class.getName(), next.getComponent().getClassName());
    }

    private static View waitForRow(ListView lv, String part) {
        // A one-element array lets the lambda store the row it finds. The first matching child in
        // order wins.
        View[] found = new View[1];
        TestSupport.waitFor(() -> {
            for (int i = 0; i < lv.getChildCount() && found[0] == null; i++) {
                if (TestSupport.visibleText(lv.getChildAt(i)).contains(part)) {
                    found[0] = lv.getChildAt(i);
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    private static ListView list(WritingPracticeActivity w, int tab) {
        // Takes the tab's child of rl_content, then the list inside it.
        return (ListView) ((ViewGroup) w.findViewById(R.id.rl_content)).getChildAt(tab).findViewById(R.id.lv);
    }

    private static String lastRow(ListView lv) {
        // Scrolls to the last row and waits until it is laid out, so the last child is the last
        // adapter row.
        lv.setSelection(lv.getCount() - 1);
        TestSupport.waitFor(() -> lv.getLastVisiblePosition() == lv.getCount() - 1);
        return TestSupport.visibleText(lv.getChildAt(lv.getChildCount() - 1));
    }

    private static String rowText(ListView lv, int row, int id) {
        return ((TextView) lv.getChildAt(row).findViewById(id)).getText().toString();
    }

    private static String essay(ListView lv, int row) {
        return rowText(lv, row, R.id.tv_content);
    }

    private static int icon(ListView lv, int row) {
        // Returns the resource id that the like icon's background drawable was created from.
        return shadowOf(lv.getChildAt(row).findViewById(R.id.tv_count_good_img).getBackground()).getCreatedFromResId();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String visible(Activity a) {
        // Collects all visible text in the window, across every tab.
        return TestSupport.visibleText(a.getWindow().getDecorView());
    }

    /** A finger drag on the list's pull-to-refresh view: dy < 0 at the list's end loads the next page, dy > 0 reloads. */
    private static void pull(ListView lv, int dy) {
        // The pull-to-refresh view is the list's parent, and the touch events go to it.
        View ptr = (View) lv.getParent();
        // Paging up only works at the list's end, so the list is scrolled there until it cannot
        // scroll further down.
        if (dy < 0) {
            lv.setSelection(lv.getCount() - 1);
            TestSupport.waitFor(() -> !lv.canScrollList(1));
        }
        long t = SystemClock.uptimeMillis();
        // A drag of -300 runs from y 400 to 100, and a drag of 300 runs from y 20 to 320.
        int from = dy < 0 ? 400 : 20;
        // All three events share one timestamp, so the gesture depends only on the distance moved.
        ptr.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, from, 0));
        ptr.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, from + dy, 0));
        ptr.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, from + dy, 0));
    }

    /** An essay on question 201 saved by an app user (userId), through the stand-in's own save endpoint. */
    private static void save(int userId, String essay, int openyy) throws Exception {
        get("http://service.example/jjtraining/save?userId=" + userId + "&questionId=201&openyy=" + openyy
                + "&audioUrl=" + URLEncoder.encode(essay, "UTF-8"));
    }

    private static String get(String url) throws Exception {
        // getInputStream throws for error statuses, so a failed seed or delete fails the test.
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        try (InputStream in = c.getInputStream()) {
            // Reads the whole reply body as UTF-8 text.
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
