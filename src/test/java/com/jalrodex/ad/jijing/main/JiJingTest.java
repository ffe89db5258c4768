/*
 * Drives the old home shell's period screens against the test backend. It covers opening a period
 * from the home list, its question sets and question lists, and the detail screen of a speaking or
 * writing question. Audio playback streams once and then plays from the local cache. The
 * other-forecasts screen holds child screens on two tabs. It also covers a retry after a truncated
 * reply, a set with no questions, and the JSON parsers behind the rows; controllers are kept
 * wherever a screen must later be destroyed as Android would.
 */
package com.jalrodex.ad.jijing.main;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.jalrodex.ad.jijing.R;
import com.jalrodex.ad.jijing.TestSupport;
import com.jalrodex.ad.jijing.constant.Constant;
import com.jalrodex.ad.jijing.json.dete_AppJson;
import com.jalrodex.ad.jijing.json.dete_Question_TestJson;
import com.jalrodex.ad.jijing.json.dete_TrtalJson;
import com.jalrodex.ad.jijing.utils.MyCacheUtil;
import com.jalrodex.ad.jijing.utils.MyMediaPlayer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A period of the old home list: its question sets down to a question's audio, and its other forecasts. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowSdkSandboxActivityAuthority.class)
public class JiJingTest {

    @Before
    public void setUp() {
        TestSupport.freshStart();
        // The home list is kept in a static field; clearing it makes each test's MainActivity load
        // the periods from the server again instead of reusing a previous test's list.
        Constant.list = null;
    }

    /** From the old home shell, as Android starts it, opens the period in the given row of the home list. */
    private JiJingClassificationActivity openPeriod(int row) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        final ListView periods = (ListView) main.findViewById(R.id.classlist);
        // The seed data has two periods; waiting for both avoids tapping a list that is only
        // partly filled.
        TestSupport.waitFor(() -> periods.getAdapter() != null && periods.getCount() == 2);
        // Row 0 is the newest period and row 1 the older one.
        MainActivityTest.tapRow(periods, row);
        return TestSupport.follow(JiJingClassificationActivity.class);
    }

    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void back(android.app.Activity a) {
        // Only the key-down event is sent; the screen is expected to finish on that event alone.
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(a.isFinishing());
    }

    /** Like TestSupport.follow, keeping the controller so that the screen can be closed as Android closes it. */
    private static ActivityController<Question_Detail> openDetail() {
        // Takes the queued intent, checks that it targets Question_Detail, and returns the
        // controller after setup so that close can later drive pause, stop and destroy.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Question_Detail.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(Question_Detail.class, intent).setup();
    }

    /** Back pressed, then the finished screen is destroyed. */
    private static void close(ActivityController<Question_Detail> shown) {
        back(shown.get());
        // The finished screen is paused, stopped and destroyed as Android would do it; the audio
        // test's last check expects play_reset after this.
        shown.pause().stop().destroy();
    }

    private static MyMediaPlayer player(Question_Detail d) {
        // Returns the MyMediaPlayer bound to this screen's play button and seek bar, whose
        // mediaPlayer field is inspected for its data source.
        return MyMediaPlayer.getInstance((ImageView) d.findViewById(R.id.play), (SeekBar) d.findViewById(R.id.seekBar));
    }

    private static int icon(Question_Detail d) {
        // Returns the resource id that the play button's drawable was created from, which tells
        // the play icon from the pause icon.
        return shadowOf(((ImageView) d.findViewById(R.id.play)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void questionSetShowsSpeakingAndWritingAndPlaysTheAudio() {
        JiJingClassificationActivity period = openPeriod(0);
        period.findViewById(R.id.jijing_question).performClick();
        QuestionActivity sets = TestSupport.follow(QuestionActivity.class);
        assertEquals("2016年4月机经", text(sets, R.id.title));
        MainActivityTest.tapRow((ListView) sets.findViewById(R.id.classlist), 0);
        Question_Testcontent set = TestSupport.follow(Question_Testcontent.class);
        final ListView questions = (ListView) set.findViewById(R.id.classlist);
        TestSupport.waitFor(() -> questions.getAdapter() != null);
        // 口语, its 6 questions, 写作, its 2 questions
        assertEquals(10, questions.getCount());
        // Row 9 is the last row, the second writing question.
        assertEquals("Task 2 独立写作", ((dete_Question_TestJson) questions.getItemAtPosition(9)).Title);

        // tapRow finds a row's view as its position minus the first visible position, so the row
        // must be on screen; scrolling to row 9 lays it out.
        questions.setSelection(9);
        MainActivityTest.tapRow(questions, 9);
        ActivityController<Question_Detail> writingShown = openDetail();
        Question_Detail writing = writingShown.get();
        assertEquals("Task 2 独立写作", text(writing, R.id.title));
        // A writing question hides the audio section and shows its sample essay in the example
        // WebView.
        assertEquals(View.GONE, writing.findViewById(R.id.audio_show_hite).getVisibility());
        assertTrue(shadowOf((WebView) writing.findViewById(R.id.wv_example)).getLastLoadDataWithBaseURL().data
                .contains("working for a year"));
        close(writingShown);

        // Scrolls back to the top so that row 1, the first speaking question after the header at
        // row 0, has a view.
        questions.setSelection(0);
        MainActivityTest.tapRow(questions, 1);
        ActivityController<Question_Detail> speakingShown = openDetail();
        Question_Detail speaking = speakingShown.get();
        assertEquals("4月：描述一位对你影响很大的老师", text(speaking, R.id.content_title));
        assertTrue(shadowOf((WebView) speaking.findViewById(R.id.wv_translate)).getLastLoadDataWithBaseURL().data
                .contains("描述一位对你影响很大的老师"));
        assertEquals(View.VISIBLE, speaking.findViewById(R.id.audio_show_hite).getVisibility());
        String audio = "http://appbg.example/xmjj/audio/1.wav";
        // ShadowMediaPlayer only prepares sources it has media info for; this one is 3000 ms long
        // with no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(audio), new ShadowMediaPlayer.MediaInfo(3000, 0));
        speaking.findViewById(R.id.play).performClick();
        // play_state is static and is polled here rather than asserted at once.
        TestSupport.waitFor(() -> MyMediaPlayer.play_state == MyMediaPlayer.play_now);
        assertEquals(DataSource.toDataSource(audio), shadowOf(player(speaking).mediaPlayer).getDataSource());
        assertEquals(R.drawable.ear_pause_button111, icon(speaking));
        // A second click on the same button pauses playback and swaps the icon back.
        speaking.findViewById(R.id.play).performClick();
        assertEquals(MyMediaPlayer.play_pause, MyMediaPlayer.play_state);
        assertEquals(R.drawable.ear_button, icon(speaking));

        // Streaming also caches the audio; the next time the question is opened it plays from the cache.
        TestSupport.waitFor(() -> MyCacheUtil.dao.find(audio));
        // The cached file is named after the URL's last segment, 1.wav, and sits under
        // Constant.MyCachePath.
        String cached = Constant.MyCachePath + "/1.wav";
        assertTrue(new File(cached).isFile());
        close(speakingShown);
        // The second play uses the cached path as its source, so that path needs its own media
        // info.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(cached), new ShadowMediaPlayer.MediaInfo(3000, 0));
        // The list was not scrolled after the last tap on row 1, so row 1 still has a view.
        MainActivityTest.tapRow(questions, 1);
        ActivityController<Question_Detail> againShown = openDetail();
        Question_Detail again = againShown.get();
        again.findViewById(R.id.play).performClick();
        // Asserted right after the click with no wait, unlike the first, streamed play.
        assertEquals(MyMediaPlayer.play_now, MyMediaPlayer.play_state);
        assertEquals(DataSource.toDataSource(cached), shadowOf(player(again).mediaPlayer).getDataSource());
        close(againShown);
        // Destroying the detail screen leaves the shared player state at play_reset.
        assertEquals(MyMediaPlayer.play_reset, MyMediaPlayer.play_state);
    }

    @Test
    public void otherForecastsHaveSpeakingAndWritingTabs() {
        JiJingClassificationActivity period = openPeriod(1);
        period.findViewById(R.id.jijing_other).performClick();
        // Built with its controller kept, so that the screen and its child screens can be
        // destroyed at the end.
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ActivityController<Other_JiJingActivity> shown = Robolectric.buildActivity(Other_JiJingActivity.class, opened).setup();
        Other_JiJingActivity other = shown.get();
        TestSupport.settle();
        ViewPager pager = (ViewPager) other.findViewById(R.id.viewPagerjijing);
        // Each page is the window of a child screen (its own id namespace).
        final ListView talk = (ListView) pager.getChildAt(0).findViewById(R.id.classlist);
        final ListView write = (ListView) pager.getChildAt(1).findViewById(R.id.classlist_w);
        TestSupport.waitFor(() -> talk.getAdapter() != null && write.getAdapter() != null);
        TestSupport.settle();
        // Period 2016年3月机经 (101): two speaking lines, one writing line.
        assertEquals(2, talk.getCount());
        String s = TestSupport.visibleText(talk);
        // Each row prints its title and then its tag lines; startsWith checks the two speaking
        // rows and allows further text after them.
        assertTrue(s, s.startsWith("描述一次让你难忘的旅行\nzhan\n大学生应该住校还是住校外\ndou\n"));
        // The one writing row is its title followed by three tag lines, matched exactly.
        assertEquals("团队合作比个人努力更重要吗\nzhan\nzhu\ndou\n", TestSupport.visibleText(write));
        // The child screens follow the screen's life: the one the manager runs (the last started) is resumed ...
        Activity talkScreen = (Activity) talk.getContext(), writeScreen = (Activity) write.getContext();
        assertTrue(writeScreen.isResumed());

        Button speakingTab = (Button) other.findViewById(R.id.other_jijing_l);
        Button writingTab = (Button) other.findViewById(R.id.other_jijing_r);
        // The speaking page, at index 0, is shown first.
        assertEquals(0, pager.getCurrentItem());
        writingTab.performClick();
        assertEquals(1, pager.getCurrentItem());
        // The selected tab's text is white and the other tab's is red.
        assertEquals(Color.WHITE, writingTab.getCurrentTextColor());
        assertEquals(Color.RED, speakingTab.getCurrentTextColor());
        // Changing the page directly, without a tab click, also recolours the tabs.
        pager.setCurrentItem(0);
        assertEquals(Color.WHITE, speakingTab.getCurrentTextColor());
        assertEquals(Color.RED, writingTab.getCurrentTextColor());
        back(other);
        // ... and both are destroyed with it.
        shown.pause().stop().destroy();
        assertTrue(talkScreen.isDestroyed() && writeScreen.isDestroyed());
    }

    @Test
    public void otherWritingRetriedAfterAnIncompleteReplyShowsEachLineOnce() {
        JiJingClassificationActivity period = openPeriod(0);
        period.findViewById(R.id.jijing_other).performClick();
        // The stand-in cuts the last writing line of its reply short (no flags): the first line is read, then parsing fails.
        System.setProperty("standin.old.faulty", "xmjj/v1/api/other_write");
        Other_JiJingActivity other;
        try {
            other = TestSupport.follow(Other_JiJingActivity.class);
            TestSupport.waitFor(() -> ShadowToast.showedToast("数据处理失败"));
        } finally {
            // Cleared in finally so that the retry below, and later tests, get the full reply.
            System.clearProperty("standin.old.faulty");
        }
        TestSupport.settle();
        // Page 1 is the writing page.
        final View page = ((ViewPager) other.findViewById(R.id.viewPagerjijing)).getChildAt(1);
        page.findViewById(R.id.addrefresh).performClick();
        // The spinner going away marks the retried load as done.
        TestSupport.waitFor(() -> page.findViewById(R.id.rotateimage).getVisibility() == View.GONE);
        TestSupport.settle();
        ListView write = (ListView) page.findViewById(R.id.classlist_w);
        // Two rows, not three: the line parsed before the failure is not kept alongside the
        // retried list.
        assertEquals(2, write.getCount());
        assertEquals("科技让人们的生活更简单还是更复杂\nzhu\ndou\n父母是否应该限制孩子使用电子产品的时间\nzhan\n",
                TestSupport.visibleText(write));
    }

    @Test
    public void setWithFourSpeakingQuestionsOpensItsWritingAsWriting() {
        // The period at row 1 holds a set with four speaking questions.
        JiJingClassificationActivity period = openPeriod(1);
        period.findViewById(R.id.jijing_question).performClick();
        QuestionActivity sets = TestSupport.follow(QuestionActivity.class);
        MainActivityTest.tapRow((ListView) sets.findViewById(R.id.classlist), 0);
        Question_Testcontent set = TestSupport.follow(Question_Testcontent.class);
        final ListView questions = (ListView) set.findViewById(R.id.classlist);
        TestSupport.waitFor(() -> questions.getAdapter() != null);
        // 口语, its 4 questions, 写作, its 2 questions
        assertEquals(8, questions.getCount());
        // Rows 6 and 7 are the two writing questions after the header at row 5; scrolling there
        // gives them views.
        questions.setSelection(6);
        for (int row = 6; row <= 7; row++) {
            MainActivityTest.tapRow(questions, row);
            Intent detail = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(((dete_Question_TestJson) questions.getItemAtPosition(row)).Title, detail.getStringExtra("Stitle"));
            // Both must open with State 2, the writing kind, even though this set has four
            // speaking questions rather than the six in the other period.
            assertEquals(2, detail.getIntExtra("State", -1));
        }
    }

    @Test
    public void setWithoutQuestionsSaysNothingPublished() {
        JiJingClassificationActivity period = openPeriod(0);
        period.findViewById(R.id.jijing_question).performClick();
        QuestionActivity sets = TestSupport.follow(QuestionActivity.class);
        // Row 1 is the second set, which has no questions.
        MainActivityTest.tapRow((ListView) sets.findViewById(R.id.classlist), 1);
        Question_Testcontent set = TestSupport.follow(Question_Testcontent.class);
        assertEquals("第二套", set.getIntent().getStringExtra("title"));
        // Polls until the latest toast is the nothing-published message.
        TestSupport.waitFor(() -> "暂未发布内容".equals(ShadowToast.getTextOfLatestToast()));
        TestSupport.settle();
        // The empty set hides both the list and the loading spinner.
        assertEquals(View.GONE, set.findViewById(R.id.classlist).getVisibility());
        assertEquals(View.GONE, set.findViewById(R.id.rotateimage).getVisibility());
    }

    @Test
    public void parsersFillEveryFieldAndDefaultMissingOnesToEmpty() throws Exception {
        JSONObject talk = new JSONObject("{\"title\":\"T\",\"summary\":\"S\",\"content\":\"C\",\"translation\":\"Z\","
                + "\"essay\":\"E\",\"audio\":\"http://a/1.wav\"}");
        dete_Question_TestJson q = new dete_Question_TestJson();
        // Kind 1 is a speaking question, so every field is copied, the audio URL included.
        q.parseJSON(talk, 1);
        assertEquals("T|S|C|Z|E|http://a/1.wav", q.Title + "|" + q.Summary + "|" + q.Content + "|" + q.Translation
                + "|" + q.Essay + "|" + q.audio);
        q = new dete_Question_TestJson();
        q.parseJSON(talk, 2); // a writing question has no audio
        assertEquals("", q.audio);
        q = new dete_Question_TestJson();
        // Missing keys read as "", so only the title is filled.
        q.parseJSON(new JSONObject("{\"title\":\"T\"}"), 1);
        assertEquals("T|||||", q.Title + "|" + q.Summary + "|" + q.Content + "|" + q.Translation + "|" + q.Essay
                + "|" + q.audio);

        dete_TrtalJson classic = new dete_TrtalJson();
        classic.parseJSON(new JSONObject("{\"title\":\"T\",\"detail\":\"<p>D</p>\"}"));
        // dete_TrtalJson keeps detail as the raw HTML string.
        assertEquals("T|<p>D</p>", classic.Title + "|" + classic.Detail);
        dete_AppJson app = new dete_AppJson();
        app.parseJSON(new JSONObject("{\"name\":\"N\",\"intro\":\"I\",\"download\":\"com.x\"}"));
        assertEquals("N|I|com.x", app.name + "|" + app.intro + "|" + app.download);
    }
}
