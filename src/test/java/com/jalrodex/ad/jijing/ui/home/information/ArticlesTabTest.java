/*
 * Robolectric tests that drive the home screen's information tab from end to end: the article
 * feed, the category dialog, the author list and author pages, an article with its counts,
 * comments and video, and the full-screen player. Each test opens the tab through openTab, which
 * stores the home controller, the visible tab view and its feed list in fields that the other
 * helpers then read. Taps start other screens, and each of those screens is built from the intent
 * the application recorded, so it receives the same extras the app put in. Asynchronous answers
 * are awaited with TestSupport.waitFor on a condition, and TestSupport.settle is used between
 * steps. Visible text is compared by joining a row's shown texts with newlines, and drawables are
 * compared by the resource ids they were created from.
 */
package com.jalrodex.ad.jijing.ui.home.information;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.SystemClock;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.jalrodex.ad.jijing.MainView;
import com.jalrodex.ad.jijing.R;
import com.jalrodex.ad.jijing.TestSupport;
import com.jalrodex.ad.jijing.ui.home.HomeActivity;
import com.jalrodex.ad.jijing.ui.home.information.activity.PlayerActivity;
import com.jalrodex.ad.jijing.ui.home.information.bean.MyArticleInfo;
import com.jalrodex.ad.jijing.ui.home.information.bean.MyAuthor;
import com.jalrodex.ad.jijing.ui.login.LoginMainActivity;
import com.obrora.ZanButton;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTelephonyManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The "备考" tab (issue 3): feed, categories, authors, article, comments, video, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class ArticlesTabTest {

    /**
     * Set by openTab. Tests pass it to back() after leaving an article, so the home screen goes
     * through its return lifecycle and the feed shows updated counts.
     */
    private ActivityController<HomeActivity> home;
    /**
     * The child of the home fragment frame that is visible after the tab button is pressed;
     * classify() takes its first child as the title bar.
     */
    private View tab;
    /**
     * The list with id lv inside the tab; row() reads its visible rows and item() reads its
     * adapter data.
     */
    private ListView feed;

    @Before
    public void setUp() {
        // Runs before each test; every count asserted below, such as the 20 first-page rows, is
        // counted from the state each test starts in.
        TestSupport.freshStart();
    }

    // ---- jobs

    @Test
    public void feedListsNewestFirst_pullsDownAndUp_opensAnArticle() {
        openTab();
        // The first page holds 20 rows. row() joins a row's visible texts with newlines, so
        // startsWith checks the leading fields in the order they are shown.
        assertEquals(20, feed.getCount());
        assertTrue(row(feed, 0).startsWith("1月考试时间与考场提醒\n小马编辑部\n890\n25\n0\n"));
        assertTrue(row(feed, 1).startsWith("独立写作开头段的三种写法\nLily Chen\n210\n9\n1\n"));
        // Dragging up from the last row loads the next page: the 20 rows grow to 25, and the last
        // one is the oldest item.
        pull(feed, false);
        TestSupport.waitFor(() -> feed.getCount() == 25);
        assertEquals("考试资讯周报第1期", item(feed, 24).title);
        // Dragging down from the top refreshes, which replaces the 25 loaded rows with a first
        // page of 20 again.
        pull(feed, true);
        TestSupport.waitFor(() -> feed.getCount() == 20);

        ActivityController<ArticleDataActivity> article = open(feed, 1, ArticleDataActivity.class);
        assertEquals("独立写作开头段的三种写法", text(article.get(), R.id.tv_title));
        // The article is paused as the user leaves it; back(home) then runs stop, restart, start
        // and resume on the home screen so the feed reloads.
        article.pause();
        back(home);
        // The number that read 210 before the article was opened now reads 211, so opening the
        // article counted one more look.
        TestSupport.waitFor(() -> row(feed, 1).contains("\n211\n"));
    }

    @Test
    public void categoryListsThatCategory_authorsEntryOpensTheAuthors() {
        openTab();
        ListView types = classify();
        // rows() trims each row and joins the rows with spaces; there are six entries, and
        // position 1 is the authors entry.
        assertEquals("全部 专栏作者 视频课程 口语攻略 写作技巧 考试资讯", rows(types));
        // Position 4 filters the feed to a single category, which leaves 2 rows.
        types.performItemClick(null, 4, 0);
        TestSupport.waitFor(() -> feed.getCount() == 2);
        assertEquals("独立写作开头段的三种写法", item(feed, 0).title);
        assertEquals("综合写作常用替换词", item(feed, 1).title);
        // The dialog is opened again to check that the chosen entry stays marked.
        types = classify();
        // The chosen row's first text takes the colour 0xff07b0f8; this is how the dialog shows
        // the current category.
        assertEquals(0xff07b0f8, ((TextView) ((ViewGroup) rowView(types, 4)).getChildAt(0)).getCurrentTextColor());
        // Unlike the other entries, position 1 opens the author list instead of filtering the
        // feed.
        types.performItemClick(null, 1, 0);
        AuthorActivity authors = TestSupport.follow(AuthorActivity.class);
        ListView list = (ListView) authors.findViewById(R.id.lv);
        TestSupport.waitFor(() -> list.getCount() == 3);
    }

    @Test
    public void authorsFollowInPlace_authorPageFollowsPagesAndOpensArticles() {
        TestSupport.login("xiaoma01", "123456");
        openTab();
        classify().performItemClick(null, 1, 0);
        AuthorActivity authors = TestSupport.follow(AuthorActivity.class);
        ListView list = (ListView) authors.findViewById(R.id.lv);
        TestSupport.waitFor(() -> list.getCount() == 3);
        // At first, the logged-in account follows the first author: the row shows 121 followers
        // and offers the unfollow button.
        assertEquals("王老师\n口语名师\n文章 \n2\n关注 \n121\n取消关注\n", row(list, 0));
        assertTrue(row(list, 1).endsWith("\n86\n+关注\n"));
        // Following the second author and unfollowing the first are done in place in the list;
        // each waitFor only checks that the button text flipped.
        rowView(list, 1).findViewById(R.id.tv_attention).performClick();
        TestSupport.waitFor(() -> row(list, 1).endsWith("+关注\n") == false);
        rowView(list, 0).findViewById(R.id.tv_attention).performClick();
        TestSupport.waitFor(() -> row(list, 0).endsWith("+关注\n"));
        pull(list, true);
        // After a refresh, the counts come back from the server: 86 + 1 = 87 for the newly
        // followed author and 121 − 1 = 120 for the unfollowed one.
        TestSupport.waitFor(() -> row(list, 1).endsWith("\n87\n取消关注\n") && row(list, 0).endsWith("\n120\n+关注\n"));

        list.performItemClick(null, 2, 0);
        AuthorDataActivity page = TestSupport.follow(AuthorDataActivity.class);
        ListView articles = (ListView) page.findViewById(R.id.lv);
        TestSupport.waitFor(() -> articles.getCount() == 20);
        assertTrue(row(articles, 0).startsWith("1月考试时间与考场提醒\n小马编辑部\n"));
        assertEquals("个人简介：每周整理最新考试资讯与机经。", text(page, R.id.tv_content));
        assertEquals("21", text(page, R.id.tv_articleCount));
        assertEquals("+关注", text(page, R.id.tv_attention));
        page.findViewById(R.id.tv_attention).performClick();
        TestSupport.waitFor(() -> text(page, R.id.tv_attention).equals("取消关注"));
        // Following from the author page puts attention=true in the result intent, so a screen
        // that asked for a result can update its own follow button.
        assertTrue(shadowOf(page).getResultIntent().getBooleanExtra("attention", false));
        pull(articles, false);
        TestSupport.waitFor(() -> articles.getCount() == 21);
        // Lets the paged load finish before open() scrolls to and taps row 0.
        TestSupport.settle();
        ArticleDataActivity article = open(articles, 0, ArticleDataActivity.class).get();
        assertEquals("1月考试时间与考场提醒", text(article, R.id.tv_title));
        assertEquals("小马编辑部", text(article, R.id.tv_author));
        // An article opened after its author was followed on the author page shows the followed
        // drawable once the follow state arrives.
        TestSupport.waitFor(() -> background(article.findViewById(R.id.tv_attention_btn)) == R.drawable.attentioned_btn);
    }

    @Test
    public void articleShowsCounts_zansCollectsFollowsCommentsSharesAndPlaysItsVideo() throws Exception {
        TestSupport.login("xiaoma01", "123456");
        openTab();
        // Row 5 is the article that has a video; the next assertion joins title, author, time,
        // looks and good count with single spaces.
        ActivityController<ArticleDataActivity> ctl = open(feed, 5, ArticleDataActivity.class);
        ArticleDataActivity article = ctl.get();
        ZanButton zan = (ZanButton) article.findViewById(R.id.zan_btn);
        assertEquals("独立口语45秒答题框架（视频） 王老师 2016-01-02 10:00 560 40", text(article, R.id.tv_title) + " " + text(article, R.id.tv_author)
                + " " + text(article, R.id.tv_time) + " " + text(article, R.id.tv_lookCount) + " " + text(article, R.id.tv_goodCount));
        // Comments 0, zans 40 and collects 12 before the logged-in user acts on the article.
        assertEquals("0 40 12", text(article, R.id.tv_commentCount) + " " + zanCount(zan) + " " + text(article, R.id.tv_collectCount));
        // The body is not inlined: the WebView loads a URL that carries the article id, and fetch
        // reads what that URL returns.
        String body = shadowOf((WebView) article.findViewById(R.id.webview)).getLastLoadedUrl();
        assertEquals("http://ad-web.example/bk/getArticleById?id=1", body);
        assertTrue(TestSupport.fetch(body).contains("视频里讲了观点、两个理由、例子和总结的时间分配。"));
        // Follow state arrives asynchronously, so the test waits for the followed drawable before
        // it clicks anything.
        TestSupport.waitFor(() -> background(article.findViewById(R.id.tv_attention_btn)) == R.drawable.attentioned_btn);
        assertEquals(R.drawable.icon_collect, background(article.findViewById(R.id.iv_collect)));
        assertFalse(zan.getZanStatus());

        // Zanning raises the count from 40 to 41 and turns the zan status on.
        zan.performClick();
        TestSupport.waitFor(() -> zan.getZanStatus() && zanCount(zan).equals("41"));
        article.findViewById(R.id.ll_collect).performClick();
        TestSupport.waitFor(() -> background(article.findViewById(R.id.iv_collect)) == R.drawable.icon_collected);
        // The author was followed at first, so this click unfollows and the button goes back to
        // attention_btn.
        article.findViewById(R.id.tv_attention_btn).performClick();
        TestSupport.waitFor(() -> background(article.findViewById(R.id.tv_attention_btn)) == R.drawable.attention_btn);
        // A comment posted from the article moves its count from 0 to 1, and a toast confirms it.
        comment(article, "讲得很清楚");
        TestSupport.waitFor(() -> text(article, R.id.tv_commentCount).equals("1"));
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());

        article.findViewById(R.id.ll_share).performClick();
        // Sharing starts a chooser, and the real share intent is inside its EXTRA_INTENT; its text
        // is the summary, a newline, then the article link.
        Intent share = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("一段视频讲清独立口语的答题结构。\nhttp://ad-web.example/bk/articleSns?id=1", share.getStringExtra(Intent.EXTRA_TEXT));
        article.findViewById(R.id.video_cover_btn).performClick();
        // The cover button starts PlayerActivity; it is built from the recorded intent so it
        // receives the video extras.
        ActivityController<PlayerActivity> playerCtl = Robolectric.buildActivity(PlayerActivity.class, next(PlayerActivity.class)).setup();
        PlayerActivity player = playerCtl.get();
        ShadowVideoView video = shadowOf((VideoView) player.findViewById(R.id.videoview));
        // No URI is set until playback is confirmed in the non-Wi-Fi dialog.
        assertNull(video.getVideoURIString());
        player.findViewById(R.id.video_play_btn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.alertRightBtn).performClick(); // 取消: the next press asks again
        player.findViewById(R.id.video_play_btn).performClick();
        Dialog mobileData = ShadowDialog.getLatestDialog();
        assertTrue(mobileData.isShowing());
        assertEquals("在非Wifi环境，是否继续播放？", ((TextView) mobileData.findViewById(R.id.alertMessage)).getText().toString());
        // The left button confirms; only then are the URI set and the video started.
        mobileData.findViewById(R.id.alertLeftBtn).performClick();
        assertEquals("http://video.example/video/cc7f3a1e", video.getVideoURIString());
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
        // a call pauses it; play, then a drag: it plays on after the seek; closed, it stops listening for calls
        Media mp = prepare(video, 120000);
        ShadowTelephonyManager phone = shadowOf((TelephonyManager) player.getSystemService(Context.TELEPHONY_SERVICE));
        phone.setCallState(TelephonyManager.CALL_STATE_RINGING);
        TestSupport.settle();
        // A ringing call pauses the video through the player's phone-state listener.
        assertEquals(ShadowVideoView.PAUSE, video.getCurrentVideoState());
        phone.setCallState(TelephonyManager.CALL_STATE_IDLE);
        player.findViewById(R.id.video_play_btn).performClick();
        // Progress 250 of 1000 on a 120000 ms video seeks to 120000 × 250 / 1000 = 30000 ms, and
        // playback carries on after the seek completes.
        drag((SeekBar) player.findViewById(R.id.video_progress_btn), 250, mp);
        assertEquals(30000, ((VideoView) player.findViewById(R.id.videoview)).getCurrentPosition());
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
        playerCtl.pause().stop().destroy();
        // Destroying the player leaves no phone-state events registered.
        assertEquals(PhoneStateListener.LISTEN_NONE, phone.getEventFlags());

        // a fresh look at the article and the feed shows what the server now holds
        ctl.pause();
        back(home);
        // This row shows fewer texts than rows 0 and 1: title, 561 looks, 41 zans and the time,
        // which is one more look and one more zan than at the start.
        TestSupport.waitFor(() -> row(feed, 5).equals("独立口语45秒答题框架（视频）\n561\n41\n2016-01-02 10:00\n"));
        ArticleDataActivity again = open(feed, 5, ArticleDataActivity.class).get();
        ZanButton zan2 = (ZanButton) again.findViewById(R.id.zan_btn);
        // Reopened, the article shows 1 comment, 41 zans and 13 collects, reflecting the earlier
        // comment, zan and collect.
        assertEquals("1 41 13", text(again, R.id.tv_commentCount) + " " + zanCount(zan2) + " " + text(again, R.id.tv_collectCount));
        // Zan, collect and unfollow states are all read back after reopening, so they must have
        // been stored, not only shown.
        TestSupport.waitFor(() -> zan2.getZanStatus() && background(again.findViewById(R.id.iv_collect)) == R.drawable.icon_collected
                && background(again.findViewById(R.id.tv_attention_btn)) == R.drawable.attention_btn);
    }

    @Test
    public void commentsShowHotAndNewWithPaging_commentReplyLikeCollect_articleShowsNewCounts() {
        TestSupport.login("xiaoma01", "123456");
        openTab();
        // Row 3 has no video, which is why the video section is GONE; it already has 21 comments.
        ActivityController<ArticleDataActivity> articleCtl = open(feed, 3, ArticleDataActivity.class);
        ArticleDataActivity article = articleCtl.get();
        ZanButton zan = (ZanButton) article.findViewById(R.id.zan_btn);
        assertEquals("综合写作常用替换词", text(article, R.id.tv_title));
        assertEquals("21", text(article, R.id.tv_commentCount));
        assertEquals(View.GONE, article.findViewById(R.id.video).getVisibility());
        zan.performClick();
        // Zanning moves the count from 11 to 12 before the comments screen opens.
        TestSupport.waitFor(() -> zanCount(zan).equals("12"));
        article.findViewById(R.id.ll_comment).performClick();
        // Pausing the article matches leaving it; back(articleCtl) at the end resumes it.
        articleCtl.pause();
        CommentActivity comments = TestSupport.follow(CommentActivity.class);
        // The comments screen has its own zan count, found inside ll_good, and it must match the
        // article's 12.
        TextView likes = (TextView) comments.findViewById(R.id.ll_good).findViewById(R.id.tv_goodCount);
        assertEquals("12", likes.getText().toString());
        assertEquals(R.drawable.icon_gooded, image(comments, R.id.iv_zan));
        ListView list = (ListView) comments.findViewById(R.id.lv);
        // 22 rows: 2 hot comments, then a first page of 20 newest comments. The replaceAll removes
        // the trailing time text from each row.
        TestSupport.waitFor(() -> list.getCount() == 22);
        assertEquals("热门评论\ntuofu_lily\n3\n@Lily Chen:替换词笔记1\n", row(list, 0).replaceAll("\\d{4}-.*\n$", ""));
        assertEquals("speaker_tom\n1\n@Lily Chen:替换词笔记2\n", row(list, 1).replaceAll("\\d{4}-.*\n$", ""));
        // The newest section starts at row 2 with a header, and the newest of the 21 comments,
        // number 21, comes first.
        assertTrue(row(list, 2).startsWith("最新评论\ntuofu_lily\n0\n@Lily Chen:替换词笔记21\n"));
        pull(list, false);
        // Loading more adds the one remaining comment, 2 + 21 = 23 rows, and the last row is the
        // oldest, number 1.
        TestSupport.waitFor(() -> list.getCount() == 23);
        assertEquals("替换词笔记1", ((CommentInfo) commentAt(list, 22)).content);

        // Opening the comment dialog shows the soft keyboard.
        comments.findViewById(R.id.ll_writingComment).performClick();
        TestSupport.settle();
        InputMethodManager ime = (InputMethodManager) comments.getSystemService(Context.INPUT_METHOD_SERVICE);
        assertTrue(shadowOf(ime).isSoftInputVisible());
        ime.hideSoftInputFromWindow(null, 0); // back puts the keyboard away; a tap outside closes the dialog
        // Tapping the dialog's root view, outside its input, closes it; afterwards the keyboard
        // must not be visible.
        ShadowDialog.getLatestDialog().findViewById(R.id.root_view).performClick();
        TestSupport.settle();
        assertFalse(shadowOf(ime).isSoftInputVisible());
        comments.findViewById(R.id.ll_writingComment).performClick();
        send("我来补充一个：indicate");
        // Sending adds a row, from 23 to 24, and the new comment shows first in the newest
        // section, at row 2.
        TestSupport.waitFor(() -> list.getCount() == 24);
        // Liking the new comment sets its count to 1, and a second tap takes the like back to 0.
        rowView(list, 2).findViewById(R.id.tv_goodImg).performClick(); // the comment just posted takes a like and its undo
        TestSupport.waitFor(() -> row(list, 2).startsWith("最新评论\nxiaoma01\n1\n"));
        rowView(list, 2).findViewById(R.id.tv_goodImg).performClick();
        TestSupport.waitFor(() -> row(list, 2).startsWith("最新评论\nxiaoma01\n0\n"));
        rowView(list, 0).findViewById(R.id.iv_comment).performClick();
        // Replying from a hot row sets the input hint to that commenter's name, and the sent text
        // is shown prefixed with @name.
        assertEquals("@tuofu_lily：", ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.ed_comment)).getHint().toString());
        send("谢谢分享");
        TestSupport.waitFor(() -> list.getCount() == 25);
        assertTrue(row(list, 2).startsWith("最新评论\nxiaoma01\n0\n@tuofu_lily:谢谢分享\n"));
        rowView(list, 1).findViewById(R.id.tv_goodImg).performClick();
        // Liking the second hot comment raises its count from 1 to 2.
        TestSupport.waitFor(() -> row(list, 1).startsWith("speaker_tom\n2\n"));
        comments.findViewById(R.id.ll_good).performClick();
        // Un-zanning the article from this screen lowers the count from 12 to 11 and swaps the
        // icon back.
        TestSupport.waitFor(() -> likes.getText().toString().equals("11"));
        assertEquals(R.drawable.icon_good, image(comments, R.id.iv_zan));
        comments.findViewById(R.id.ll_collect).performClick();
        TestSupport.waitFor(() -> image(comments, R.id.iv_collect) == R.drawable.icon_collected);
        pull(list, true);
        // A refresh goes back to 2 hot comments and 20 newest, and the reply is still first among
        // the newest.
        TestSupport.waitFor(() -> list.getCount() == 22 && row(list, 2).startsWith("最新评论\nxiaoma01\n0\n@tuofu_lily:谢谢分享\n"));

        comments.finish();
        back(articleCtl);
        // Back on the article, the count is 23: the 21 comments plus the two sent from the
        // comments screen, and the zan undone there is shown as off with 11.
        assertEquals("23", text(article, R.id.tv_commentCount));
        assertFalse(zan.getZanStatus());
        assertEquals("11", zanCount(zan));
        comment(article, "再评一条");
        // One more comment from the article takes the count from 23 to 24.
        TestSupport.waitFor(() -> text(article, R.id.tv_commentCount).equals("24"));
    }

    /** The article's own player: asks again after 取消; played to its end, started again and dragged near the end of a 40 min video. */
    @Test
    public void inlineVideoPlaysOnAfterItsEndAndALongSeek() {
        openTab();
        // Feed row 5 again, whose video plays inline inside the article.
        ArticleDataActivity article = open(feed, 5, ArticleDataActivity.class).get();
        ShadowVideoView video = shadowOf((VideoView) article.findViewById(R.id.videoview));
        article.findViewById(R.id.video_play_btn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.alertRightBtn).performClick(); // 取消: the next tap asks again
        article.findViewById(R.id.video_play_btn).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.alertLeftBtn).performClick();
        // A 40-minute video is 40 × 60000 = 2400000 ms.
        Media mp = prepare(video, 40 * 60000);
        video.getOnCompletionListener().onCompletion(mp);
        // When the video reaches its end, the inline player goes to the paused state.
        assertEquals(ShadowVideoView.PAUSE, video.getCurrentVideoState());
        article.findViewById(R.id.video_play_btn).performClick();
        // Progress 900 of 1000 gives 2400000 × 900 / 1000 = 2160000 ms, which is 36 minutes, and
        // playback carries on after the seek.
        drag((SeekBar) article.findViewById(R.id.video_progress_btn), 900, mp);
        assertEquals(36 * 60000, ((VideoView) article.findViewById(R.id.videoview)).getCurrentPosition());
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
    }

    // ---- rules

    @Test
    public void loggedOut_buttonsThatNeedAnAccountOpenLogin() {
        openTab();
        ArticleDataActivity article = open(feed, 0, ArticleDataActivity.class).get();
        // Each of the five buttons, pressed while logged out, starts the login screen with a name
        // extra naming the screen that sent the user there.
        for (int id : new int[]{R.id.tv_attention_btn, R.id.ll_writingComment, R.id.ll_comment, R.id.zan_btn, R.id.ll_collect}) {
            article.findViewById(id).performClick();
            assertEquals("ArticleDataActivity", next(LoginMainActivity.class).getStringExtra("name"));
        }
        // The author's name opens the author page even when logged out, but its follow button also
        // leads to login.
        article.findViewById(R.id.tv_author).performClick();
        AuthorDataActivity author = TestSupport.follow(AuthorDataActivity.class);
        assertEquals("+关注", text(author, R.id.tv_attention));
        author.findViewById(R.id.tv_attention).performClick();
        assertEquals("AuthorDataActivity", next(LoginMainActivity.class).getStringExtra("name"));
    }

    @Test
    public void authorPageFollowComesBackToTheArticle() {
        TestSupport.login("xiaoma01", "123456");
        openTab();
        ArticleDataActivity article = open(feed, 5, ArticleDataActivity.class).get();
        // The author is already followed for this account; the test waits until the article shows
        // that.
        TestSupport.waitFor(() -> background(article.findViewById(R.id.tv_attention_btn)) == R.drawable.attentioned_btn);
        article.findViewById(R.id.tv_author).performClick();
        org.robolectric.shadows.ShadowActivity.IntentForResult asked = shadowOf(article).getNextStartedActivityForResult();
        // The author page is started for a result; a request code below zero would mean no result
        // comes back to the article.
        assertTrue("a negative request code asks for no result", asked.requestCode >= 0);
        AuthorDataActivity author = Robolectric.buildActivity(AuthorDataActivity.class, asked.intent).setup().get();
        TestSupport.waitFor(() -> text(author, R.id.tv_attention).equals("取消关注"));
        author.findViewById(R.id.tv_attention).performClick();
        TestSupport.waitFor(() -> text(author, R.id.tv_attention).equals("+关注"));
        // Delivers the author page's result to the article by hand, as a finished activity would,
        // so the article can redraw its follow button from it.
        shadowOf(article).receiveResult(asked.intent, shadowOf(author).getResultCode(), shadowOf(author).getResultIntent());
        assertEquals(R.drawable.attention_btn, background(article.findViewById(R.id.tv_attention_btn)));
    }

    @Test
    public void pagingStopsAtTheEnd() {
        openTab();
        // Loading more once takes the feed from 20 to 25 rows; the second pull finds nothing more,
        // and the count stays at 25.
        pull(feed, false);
        TestSupport.waitFor(() -> feed.getCount() == 25);
        TestSupport.settle();
        pull(feed, false);
        TestSupport.settle();
        assertEquals(25, feed.getCount());
        classify().performItemClick(null, 1, 0);
        AuthorActivity authors = TestSupport.follow(AuthorActivity.class);
        ListView list = (ListView) authors.findViewById(R.id.lv);
        TestSupport.waitFor(() -> list.getCount() == 3);
        // The first author has only 2 articles, so a pull at the end shows the 没有了 toast and adds
        // no rows.
        list.performItemClick(null, 0, 0);
        AuthorDataActivity page = TestSupport.follow(AuthorDataActivity.class);
        ListView articles = (ListView) page.findViewById(R.id.lv);
        TestSupport.waitFor(() -> articles.getCount() == 2);
        pull(articles, false);
        TestSupport.waitFor(() -> "没有了".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(2, articles.getCount());
    }

    /** An article the server has taken down since the list that opens it was loaded. */
    @Test
    public void anArticleTheServerNoLongerHas_zanCommentAndCollectFail() {
        TestSupport.login("xiaoma01", "123456");
        MyArticleInfo gone = new MyArticleInfo();
        // Id 999 is not held by the server, and the article is built straight from an extra,
        // without going through a list.
        gone.id = 999;
        gone.title = "已删除的文章";
        gone.author = new MyAuthor();
        gone.zanNum = 5;
        ArticleDataActivity article = Robolectric.buildActivity(ArticleDataActivity.class,
                new Intent(TestSupport.context(), ArticleDataActivity.class).putExtra("article", gone)).setup().get();
        TestSupport.settle();
        ZanButton zan = (ZanButton) article.findViewById(R.id.zan_btn);
        zan.performClick();
        TestSupport.settle();
        // The zan fails, so the status stays off and the count stays at the 5 set above.
        assertFalse(zan.getZanStatus());
        assertEquals("5", zanCount(zan));
        comment(article, "还在吗");
        TestSupport.waitFor(() -> "文章不存在".equals(ShadowToast.getTextOfLatestToast()));
        // The failed comment leaves the count at 0, with a toast saying the article does not
        // exist.
        assertEquals("0", text(article, R.id.tv_commentCount));
        article.findViewById(R.id.ll_collect).performClick();
        TestSupport.waitFor(() -> "收藏的内容不存在".equals(ShadowToast.getTextOfLatestToast()));
        // The failed collect leaves the icon uncollected, with a toast saying the content does not
        // exist.
        assertEquals(R.drawable.icon_collect, background(article.findViewById(R.id.iv_collect)));
    }

    // ---- helpers

    /** Starts the home screen and opens its second tab, "备考", waiting for the feed. */
    private void openTab() {
        // setup() takes the home screen through create, start and resume before the tab button is
        // pressed.
        home = Robolectric.buildActivity(HomeActivity.class).setup();
        home.get().findViewById(R.id.rbtn_Information).performClick();
        TestSupport.settle();
        ViewGroup frame = (ViewGroup) home.get().findViewById(R.id.layout_fargment);
        // The frame may hold several tab views; the last one found visible becomes the tab.
        for (int i = 0; i < frame.getChildCount(); i++)
            if (frame.getChildAt(i).getVisibility() == View.VISIBLE)
                tab = frame.getChildAt(i);
        feed = (ListView) tab.findViewById(R.id.lv);
        // Waits until the first page has arrived, then settles any work left pending.
        TestSupport.waitFor(() -> feed.getCount() > 0);
        TestSupport.settle();
    }

    /** Taps the title bar's "···" and gives the category dialog's list. */
    private ListView classify() {
        // The tab's first child is the title bar, whose right button opens the category dialog.
        TextView right = ((MainView) ((ViewGroup) tab).getChildAt(0)).getButton_right();
        assertEquals("···", right.getText().toString());
        right.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        TestSupport.settle();
        return (ListView) dialog.findViewById(R.id.lv);
    }

    /** Taps a list row and follows the screen it starts, keeping its controller. */
    private static <T extends Activity> ActivityController<T> open(ListView list, int position, Class<T> cls) {
        // Scrolls the row into view and lets layout settle before the tap.
        list.setSelection(position);
        TestSupport.settle();
        list.performItemClick(null, position, 0);
        // Builds the started screen from the recorded intent and runs it through setup, so it sees
        // the same extras the app put in.
        ActivityController<T> ctl = Robolectric.buildActivity(cls, next(cls)).setup();
        TestSupport.settle();
        return ctl;
    }

    private static Intent next(Class<? extends Activity> cls) {
        // Takes the next recorded start from the application; the class check fails the test if a
        // different screen was started.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** Comes back to a screen left for another. */
    private static void back(ActivityController<?> ctl) {
        // Replays the lifecycle of returning to a screen that was stopped while another screen was
        // in front of it.
        ctl.stop().restart().start().resume();
        TestSupport.settle();
    }

    /** A finger drag over a pull-to-refresh list: down from its top refreshes, up from its end loads more. */
    private static void pull(ListView list, boolean down) {
        // Selecting the first or last row puts the list at its top or end, where a drag triggers
        // refresh or load more.
        list.setSelection(down ? 0 : list.getCount() - 1);
        layout();
        View ptr = (View) list.getParent();
        // The drag runs through the pull-to-refresh parent. For a 1000 px height, pulling down
        // goes from 50 to 950, and pulling up goes from 950 to 50.
        float x = ptr.getWidth() / 2f, from = ptr.getHeight() * (down ? 0.05f : 0.95f), to = ptr.getHeight() - from;
        long t = SystemClock.uptimeMillis();
        // A down event, two moves (the midpoint, then the end point) and an up event, sent 10 ms
        // apart from the same start time.
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        float[] ys = {from, (from + to) / 2, to, to};
        for (int i = 0; i < actions.length; i++)
            ptr.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, actions[i], x, ys[i], 0));
    }

    /** The media under a stand-in player: a video of the given length in ms. */
    private static class Media extends MediaPlayer {
        /**
         * The length returned by getDuration, which the player reads once the video is prepared.
         */
        final int duration;
        /**
         * Captured so that drag() can finish a seek by hand.
         */
        OnSeekCompleteListener seek;

        Media(int duration) {
            this.duration = duration;
        }

        @Override
        public int getDuration() {
            return duration;
        }

        @Override
        public void setOnSeekCompleteListener(OnSeekCompleteListener l) {
            seek = l;
        }
    }

    /** The player's video comes ready. */
    private static Media prepare(ShadowVideoView video, int duration) {
        Media mp = new Media(duration);
        // Calls the prepared listener the player set on the VideoView, passing it this media.
        video.getOnPreparedListener().onPrepared(mp);
        return mp;
    }

    /** Drags a video's seek bar (0..1000) to the given progress and lets the seek complete. */
    private static void drag(SeekBar bar, int progress, Media mp) {
        // Starting a touch, changing progress from the user and stopping the touch, in that order,
        // then completing the seek, is what lets a player resume after the drag.
        SeekBar.OnSeekBarChangeListener l = shadowOf(bar).getOnSeekBarChangeListener();
        l.onStartTrackingTouch(bar);
        l.onProgressChanged(bar, progress, true);
        l.onStopTrackingTouch(bar);
        mp.seek.onSeekComplete(mp);
    }

    /** Types into the comment dialog and sends it. */
    private static void send(String text) {
        // The comment dialog is the latest dialog shown; the text goes in ed_comment and
        // tv_btn_reply sends it.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.ed_comment)).setText(text);
        dialog.findViewById(R.id.tv_btn_reply).performClick();
    }

    private static void comment(Activity article, String text) {
        // Opens the comment dialog from the screen's write button, then fills it in and sends it.
        article.findViewById(R.id.ll_writingComment).performClick();
        send(text);
    }

    /** The shown text of the row at an adapter position (scrolled into view). */
    private static String row(ListView list, int position) {
        // Joins the visible texts of the row with newlines, so it works only for a row that has
        // been scrolled into view.
        return TestSupport.visibleText(rowView(list, position));
    }

    private static View rowView(ListView list, int position) {
        // After scrolling and layout, the row's child index is its adapter position minus the
        // first visible position.
        list.setSelection(position);
        layout();
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    /** Runs the pending layout pass (frames come from the main looper's clock). */
    private static void layout() {
        // Advancing the main looper by 50 ms lets a frame run, and with it the pending layout.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    private static String rows(ListView list) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < list.getCount(); i++)
            sb.append(i == 0 ? "" : " ").append(row(list, i).trim());
        return sb.toString();
    }

    private static MyArticleInfo item(ListView list, int position) {
        // Reads the adapter's data rather than the screen, so rows that are off screen can be
        // checked too.
        return ((ArticleAdapter) list.getAdapter()).getArticleInfos().get(position);
    }

    private static Object commentAt(ListView list, int position) {
        return ((CommentActivity.CommentAdapter) list.getAdapter()).getComments().get(position);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String zanCount(ZanButton zan) {
        // The ZanButton's second child is the text that shows the count.
        return ((TextView) zan.getChildAt(1)).getText().toString();
    }

    private static int image(Activity a, int id) {
        // The resource id the ImageView's drawable was created from, used to tell icon states
        // apart.
        return shadowOf(((ImageView) a.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private static int background(View v) {
        // The resource id the view's background was created from, used for follow and collect
        // states.
        return shadowOf(v.getBackground()).getCreatedFromResId();
    }
}
