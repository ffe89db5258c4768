/*
 * Robolectric tests for the home screen's forecast board and the three list screens its buttons
 * open. They check the board's texts, the two halves of each list, the share sheet and the
 * practice screen that a row opens. Each test starts from TestSupport.freshStart. The helpers wait
 * for the asynchronous loads to fill the views before any assertion, because every screen fills in
 * only after its replies arrive.
 */
package com.jalrodex.ad.jijing.ui.home.jj;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.jalrodex.ad.jijing.BaseActivity;
import com.jalrodex.ad.jijing.R;
import com.jalrodex.ad.jijing.TestSupport;
import com.jalrodex.ad.jijing.ui.home.HomeActivity;
import com.jalrodex.ad.jijing.ui.home.jj.activity.JJListActivity;
import com.jalrodex.ad.jijing.ui.home.jj.activity.SpokenPracticeActivity;
import com.jalrodex.ad.jijing.ui.home.jj.writing.WritingPracticeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The forecast tab (小马机经): the board and the three question lists it opens. */
@RunWith(RobolectricTestRunner.class)
public class JJListsTest {

    @Before
    public void setUp() {
        TestSupport.freshStart();
    }

    @Test
    public void board_showsExamDatesNoticeAndHits_itsButtonsOpenTheLists() {
        // home() returns only once both date fields hold text, so the board's texts can be
        // asserted straight away.
        HomeActivity home = home();
        assertEquals("1月9日,1月16日,1月23日", text(home, R.id.next_exam_date));
        assertEquals("01月23日考试公告", text(home, R.id.ac_date));
        assertEquals("口语命中了第12题，第7题", text(home, R.id.ky_hit_info));
        assertEquals("写作命中了第3题", text(home, R.id.xz_hit_info));
        assertEquals("下一期机经会在2月1日更新", text(home, R.id.next_date));

        // Each button click starts a screen, and follow is given the class that click should have
        // started; the writing button leads to OralJJActivity, not JJListActivity.
        home.findViewById(R.id.kyjj).performClick();
        assertEquals("最新口语机经核心60题", title(TestSupport.follow(JJListActivity.class)));
        home.findViewById(R.id.xzjj).performClick();
        assertEquals("写作机经练习", title(TestSupport.follow(OralJJActivity.class)));
        home.findViewById(R.id.hjky).performClick();
        assertEquals("黄金口语80题", title(TestSupport.follow(GoldOralActivity.class)));
    }

    @Test
    public void spokenList_halvesShareAndOpeningAQuestion() throws Exception {
        HomeActivity home = home();
        home.findViewById(R.id.kyjj).performClick();
        JJListActivity list = TestSupport.follow(JJListActivity.class);
        ListView lv = loaded(list);
        assertEquals("针对1月9日1月16日1月23日三次考试", text(list, R.id.tv_date));
        // The spoken list holds 60 questions (the share page below lists 60 items), and each half
        // shows 30 of them.
        assertEquals(30, lv.getCount());
        assertTrue(row(lv, 0).startsWith("1.Describe a teacher who influenced you"));

        // The share page's item count of 60 shows the whole list is shared, not just the half on
        // screen.
        assertShares(list, "口语机经60题", "http://web.app.example/jj/sns?startQbIndex=1&endQbIndex=60&type=0", 60);

        // rb_right switches to the second half, so index 0 now holds question 31 and index 29
        // holds question 60.
        list.findViewById(R.id.rb_right).performClick();
        assertEquals(30, lv.getCount());
        assertTrue(row(lv, 0).startsWith("31.Some people prefer planning a trip in detail"));
        assertTrue(row(lv, 29).startsWith("60."));
        // Position 1 in the second half is question 32, which the practice screen's number label
        // confirms.
        lv.performItemClick(lv.getChildAt(1), 1, 1);
        SpokenPracticeActivity practice = TestSupport.follow(SpokenPracticeActivity.class);
        assertEquals("最新口语机经", text(practice, R.id.tv_type));
        assertEquals("第32题", text(practice, R.id.tv_num));
        assertTrue(text(practice, R.id.tv_content).startsWith("Some people prefer living in a dormitory"));
    }

    @Test
    public void spokenList_fewerQuestionsThanAsked_theRightHalfShowsTheRest() throws Exception {
        // With questions above 40 dropped before the board loads, the list holds 40: the left half
        // still shows 30 and the right half shows the remaining 10, so its last index 9 is
        // question 40.
        TestSupport.fetch("http://api.example/standin/dropQuestions?kind=jj&above=40");
        HomeActivity home = home();
        home.findViewById(R.id.kyjj).performClick();
        JJListActivity list = TestSupport.follow(JJListActivity.class);
        ListView lv = loaded(list);
        assertEquals(30, lv.getCount());
        list.findViewById(R.id.rb_right).performClick();
        assertEquals(10, lv.getCount());
        assertTrue(row(lv, 9).startsWith("40."));
    }

    @Test
    public void writingListOfJJList_halvesShareAndOpeningAQuestion() throws Exception {
        // Type 1 (writing): no screen starts JJListActivity with it, so it is started as its code expects.
        JJListActivity list = Robolectric.buildActivity(JJListActivity.class,
                new Intent(TestSupport.context(), JJListActivity.class).putExtra("type", 1)).setup().get();
        // The writing list has 30 questions, so each half has 15 rows.
        ListView lv = loaded(list);
        assertEquals("写作机经练习", title(list));
        assertEquals(15, lv.getCount());
        assertShares(list, "写作机经30题", "http://web.app.example/jj/sns?startQbIndex=1&endQbIndex=30&type=1", 30);

        list.findViewById(R.id.rb_right).performClick();
        assertTrue(row(lv, 0).startsWith("16.Do you agree or disagree"));
        // Position 0 of the second half is question 16.
        lv.performItemClick(lv.getChildAt(0), 0, 0);
        WritingPracticeActivity writing = TestSupport.follow(WritingPracticeActivity.class);
        assertEquals("写作机经", text(writing, R.id.tv_classify));
        assertEquals("第16题", text(writing, R.id.tv_num));
        assertTrue(text(writing, R.id.tv_content).startsWith("Do you agree or disagree"));
    }

    @Test
    public void writingForecastList_halvesAndOpeningAQuestion() {
        HomeActivity home = home();
        home.findViewById(R.id.xzjj).performClick();
        OralJJActivity list = TestSupport.follow(OralJJActivity.class);
        ListView lv = loaded(list);
        // The two radio buttons name the ranges of the halves.
        assertEquals("1-15", text(list, R.id.rbtn_last));
        assertEquals("16-30", text(list, R.id.rbtn_next));
        assertEquals(15, lv.getCount());
        assertTrue(row(lv, 0).startsWith("1.Do you agree or disagree with the following statement? It is more important"));

        list.findViewById(R.id.rbtn_next).performClick();
        // The second half arrives asynchronously, so the test waits for the first visible row to
        // change to question 16 before tapping.
        TestSupport.waitFor(() -> TestSupport.visibleText(lv.getChildAt(0)).startsWith("16.Do you agree"));
        // Position 2 in the second half is question 18.
        lv.performItemClick(lv.getChildAt(2), 2, 2);
        WritingPracticeActivity writing = TestSupport.follow(WritingPracticeActivity.class);
        assertEquals("写作机经", text(writing, R.id.tv_classify));
        assertEquals("第18题", text(writing, R.id.tv_num));
        assertTrue(text(writing, R.id.tv_content).contains("Students learn more from teachers who are friendly"));
        // The topic extra carries the zero-based index across the whole list: question 18 is index
        // 17.
        assertEquals(17, JSONObject.parseObject(writing.getIntent().getStringExtra("topic")).getIntValue("position"));
    }

    @Test
    public void goldenQuestions_categoriesFilterTheQuestions_openingOne() {
        HomeActivity home = home();
        home.findViewById(R.id.hjky).performClick();
        GoldOralActivity gold = TestSupport.follow(GoldOralActivity.class);
        ListView lv = loaded(gold);
        android.widget.AdapterView<?> classify = (android.widget.AdapterView<?>) gold.findViewById(R.id.lv_classify);
        // The category list loads separately, so the test waits for its five tags; the first
        // visible ones read 全部, 人物, 地点.
        TestSupport.waitFor(() -> classify.getAdapter().getCount() == 5);
        assertEquals("事件", ((GoldOralActivity.Tag) classify.getAdapter().getItem(4)).tagText);
        assertTrue(TestSupport.visibleText(classify).startsWith("全部\n人物\n地点"));
        // Under 全部 all 12 golden questions show.
        assertEquals(12, lv.getCount());

        // Position 2 is the third tag, 地点; it narrows the list to 3 questions, whose first is
        // question 4, so position 1 opens question 5.
        classify.performItemClick(classify.getChildAt(2), 2, 2);
        assertEquals(3, lv.getCount());
        assertTrue(row(lv, 0).startsWith("4.Talk about your favorite restaurant"));
        lv.performItemClick(lv.getChildAt(1), 1, 1);
        SpokenPracticeActivity practice = TestSupport.follow(SpokenPracticeActivity.class);
        assertEquals("黄金口语", text(practice, R.id.tv_type));
        assertEquals("第5题", text(practice, R.id.tv_num));
        assertEquals("Talk about a park in your city. Explain why.", text(practice, R.id.tv_content));
    }

    private static HomeActivity home() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // The board fills from network replies; both fields must be non-empty before the tests
        // read them.
        TestSupport.waitFor(() -> text(home, R.id.next_date).length() > 0 && text(home, R.id.next_exam_date).length() > 0);
        return home;
    }

    private static ListView loaded(Activity a) {
        // GoldOralActivity keeps its questions in lv_topic, while the other list screens use lv.
        ListView lv = (ListView) a.findViewById(a instanceof GoldOralActivity ? R.id.lv_topic : R.id.lv);
        // More than two children means rows have been laid out, not just a header or an empty
        // list.
        TestSupport.waitFor(() -> lv.getChildCount() > 2);
        return lv;
    }

    private static String row(ListView lv, int i) {
        // getView with a null convertView builds a new row, so positions that are off screen, such
        // as index 29, can be read too.
        return TestSupport.visibleText(lv.getAdapter().getView(i, null, lv));
    }

    /** The share button opens the system share sheet with the page's link, and the stand-in serves that page. */
    private static void assertShares(BaseActivity a, String content, String url, int items) throws Exception {
        // The title bar's right button shares; the chooser intent it starts wraps the actual send
        // intent in EXTRA_INTENT.
        a.getMainView().getButton_right().performClick();
        Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("针对1月9日1月16日1月23日三次考试", send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals(content + "\n" + url, send.getStringExtra(Intent.EXTRA_TEXT));
        // Splitting the fetched page on "<li>" gives one more part than there are items, so 60
        // items give 61 parts.
        assertEquals(items, TestSupport.fetch(url).split("<li>").length - 1);
    }

    private static String title(BaseActivity a) {
        return a.getMainView().getTextView_title().getText().toString();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
