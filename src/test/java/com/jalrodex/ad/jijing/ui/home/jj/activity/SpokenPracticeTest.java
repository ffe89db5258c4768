/*
 * Robolectric tests for the speaking practice screen: collect and share, the recording tab
 * (record, pause, play, reset, save with a share prompt), the teacher tab, other users' shared
 * recordings with paging and likes, and the user's own recordings with load more, submit and
 * delete. Each test reaches the screen through open(), which goes from home to the spoken list to
 * a row. setUp's media info provider adds every data source the shadow player is given to played,
 * so tests can count plays and see which file played. RealSleep makes SystemClock.sleep block for
 * real. Recording and playback time therefore advance only when idle or idleUntil runs the main
 * looper forward. show and tab address the four pages as children 0 to 3 of rl_content.
 */
package com.jalrodex.ad.jijing.ui.home.jj.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.jalrodex.ad.jijing.R;
import com.jalrodex.ad.jijing.TestSupport;
import com.jalrodex.ad.jijing.record.utils.AudioRecorderManager;
import com.jalrodex.ad.jijing.ui.home.HomeActivity;
import com.jalrodex.ad.jijing.ui.login.LoginMainActivity;
import com.utils.CommonTools;
import com.utils.Constants;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedSystemClock;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Speaking practice (SpokenPracticeActivity and its four tabs), opened from the forecast tab's spoken list. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SpokenPracticeTest.RealSleep.class)
public class SpokenPracticeTest {

    /**
     * The recorder's level-meter thread paces itself with SystemClock.sleep, which in Robolectric moves the app's
     * clock on by itself; here it waits for real, so recording time passes only when the test lets it.
     */
    @Implements(SystemClock.class)
    public static class RealSleep extends ShadowPausedSystemClock {
        @Implementation
        protected static void sleep(long millis) {
            try {
                // Blocks the calling thread for real instead of advancing the paused clock, so the
                // level-meter thread does not move time on by itself.
                Thread.sleep(millis);
            } catch (InterruptedException e) {
                // Sets the interrupt flag again, so the thread's owner can still see the
                // interruption.
                Thread.currentThread().interrupt();
            }
        }
    }

    /**
     * Recording audio lives under this prefix followed by the recording's id, as in REC +
     * "221.mp3".
     */
    private static final String REC = "http://api.example/audio/rec";
    /**
     * JUnit makes a new instance for each test, so this list starts empty every time; it gains one
     * entry each time a player is handed a source.
     */
    private final List<DataSource> played = new ArrayList<>();

    @Before
    public void setUp() {
        TestSupport.freshStart();
        // Every source is given a 30000 ms duration and no preparation delay, so playback can
        // start without waiting.
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            played.add(source);
            return new ShadowMediaPlayer.MediaInfo(30000, 0);
        });
    }

    @Test
    public void collectAndCancel_share() throws Exception {
        TestSupport.login("xiaoma01", "123456");
        // Row 0 opens question 1 (id 101), which this user has already collected, so the label
        // starts as 已收藏.
        SpokenPracticeActivity p = open(0);
        assertEquals("已收藏", collectText(p));
        // The toggle replies asynchronously; after each tap the test waits for the label, then
        // checks the server's collection state for question 101.
        p.findViewById(R.id.btn_collect).performClick();
        TestSupport.waitFor(() -> collectText(p).equals("收藏"));
        assertTrue(TestSupport.fetch("http://api.practice.example/collection/is?userId=1&objType=1&objId=101").contains("\"collectioned\":false"));
        p.findViewById(R.id.btn_collect).performClick();
        TestSupport.waitFor(() -> collectText(p).equals("已收藏"));
        assertTrue(TestSupport.fetch("http://api.practice.example/collection/is?userId=1&objType=1&objId=101").contains("\"collectioned\":true"));

        p.getMainView().getButton_right().performClick();
        Intent send = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("针对1月9日1月16日1月23日三次考试", send.getStringExtra(Intent.EXTRA_SUBJECT));
        String url = "http://api.practice.example/jj/detailSns?user_id=1&qfid=1101";
        assertEquals("口语机经第1题\n" + url, send.getStringExtra(Intent.EXTRA_TEXT));
        assertTrue(TestSupport.fetch(url).contains("第1题</h3><p>Describe a teacher who influenced you"));
    }

    @Test
    public void recordStopPlayAgainSave_theSavedRecordingIsMineAndPlaysFromItsUpload() throws Exception {
        TestSupport.login("xiaoma01", "123456");
        // Row 1 opens question 102, the id the saved-recordings check below queries.
        SpokenPracticeActivity p = open(1);
        View rec = tab(p, 0);
        // A 3-second take: the label turns to 播放 once the recording is stopped.
        record(rec, 3);
        assertEquals("播放", text(rec, R.id.tv_play));
        // Playing shows 暂停 and hands the player exactly one source.
        tap(rec);
        assertEquals("暂停", text(rec, R.id.tv_play));
        assertEquals(1, played.size());
        // Playback ends by itself once the clock passes the take's length, and the time then reads
        // 3 of 3 seconds.
        idleUntil(rec, R.id.tv_play, "播放");
        assertEquals("3\" / 3\"", text(rec, R.id.tv_time));
        // iv_left discards the take: the label returns to 录音 and the time resets against the
        // 45-second limit.
        rec.findViewById(R.id.iv_left).performClick();
        assertEquals("录音", text(rec, R.id.tv_play));
        assertEquals("00\" / 45\"", text(rec, R.id.tv_time));

        // The file names present before the next take let the new recording file be found
        // afterwards.
        List<String> before = Arrays.asList(new File(Constants.AUDIO_SAVE_PATH).list());
        record(rec, 12);
        File recording = Arrays.stream(new File(Constants.AUDIO_SAVE_PATH).listFiles()).filter(f -> !before.contains(f.getName())).findFirst().get();
        // Saving a take of at least 10 seconds asks whether to share it; the right button shares.
        rec.findViewById(R.id.iv_right).performClick();
        TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.alertRightBtn) != null);
        assertTrue(TestSupport.visibleText(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("是否分享此次练习？"));
        ShadowDialog.getLatestDialog().findViewById(R.id.alertRightBtn).performClick();
        TestSupport.waitFor(() -> "保存成功".equals(ShadowToast.getTextOfLatestToast()));
        // The count of 2 means this user already had one saved recording for this question.
        assertEquals("我的录音(2)", text(p, R.id.rbtn_4));
        assertEquals("录音", text(rec, R.id.tv_play));

        String mine = TestSupport.fetch("http://api.practice.example/jjtraining/record?userId=1&questionId=102");
        assertTrue(mine.contains("\"total\":2"));
        // The newest first: the upload's URL, 12 s, shared.
        String url = mine.replaceAll("(?s).*?\"items\":\\[\\{\"taid\":\\d+,\"questionId\":102,\"audioUrl\":\"(http://upload\\.example/files/jijing/record/1/[^\"]+\\.mp3)\""
                + ",\"audioLength\":12,\"audio_length\":12,\"qfid\":1102,\"hjkyId\":0,\"listened\":0,\"opened\":true,.*", "$1");
        // If the newest item doesn't match the pattern (question 102, 12 seconds, opened true),
        // replaceAll returns the whole reply, which fails this check and prints the reply.
        assertTrue(mine, url.startsWith("http://upload.example/"));

        show(p, 3);
        // This list's count includes two rows beyond the recordings, so 4 means two recordings,
        // and position 1 is the newest.
        ListView my = list(p, 3);
        TestSupport.waitFor(() -> my.getCount() == 4 && row(my, 1).contains("12\""));
        // Playing downloads the uploaded audio into a cache file named from getUrlToCode of its
        // URL; equal bytes show the upload and download kept the take unchanged.
        child(my, 1).findViewById(R.id.rl_play).performClick();
        String cached = Constants.PATH_AUDIO + CommonTools.getUrlToCode(url) + ".mp3";
        TestSupport.waitFor(() -> played.contains(DataSource.toDataSource(cached)));
        assertArrayEquals(Files.readAllBytes(recording.toPath()), Files.readAllBytes(new File(cached).toPath()));
        child(my, 1).findViewById(R.id.rl_play).performClick(); // a second tap stops it
        assertEquals(1, played.stream().filter(DataSource.toDataSource(cached)::equals).count());

        // The shares page loads when shown; pulling it down reloads it, so the new share appears
        // first and the tab label counts 2.
        show(p, 2);
        ListView others = list(p, 2);
        pull(others, 300);
        TestSupport.waitFor(() -> others.getCount() == 2 && row(others, 0).contains("小马同学"));
        assertEquals("录音分享(2)", text(p, R.id.rbtn_3));

        // Two more saves in a row: each one counts.
        show(p, 0);
        // total is the label count expected after each save: 3, then 4.
        for (int total = 3; total <= 4; total++) {
            record(rec, 12);
            rec.findViewById(R.id.iv_right).performClick();
            TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.alertLeftBtn) != null);
            ShadowDialog.getLatestDialog().findViewById(R.id.alertLeftBtn).performClick(); // 取消: saved, not shared
            String label = "我的录音(" + total + ")";
            TestSupport.waitFor(() -> text(p, R.id.rbtn_4).equals(label));
        }
        // Leaving the page while the upload runs: no share prompt comes up on it.
        record(rec, 12);
        rec.findViewById(R.id.iv_right).performClick();
        p.getMainView().getButton_left().performClick();
        TestSupport.waitForReplies();
        TestSupport.settle();
        // Earlier prompts exist by now, so getLatestDialog is not null; after every reply has
        // arrived, it must not be showing.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void teacherRecording_showsKeysAndScript_playsTheTeacherAudio() {
        // No login is needed for the teacher tab; row 0 is question 101.
        SpokenPracticeActivity p = open(0);
        show(p, 1);
        View teacher = tab(p, 1);
        assertEquals("patient; encouraging; changed my view", text(teacher, R.id.tv_record_antistop));
        assertTrue(text(teacher, R.id.tv_record_script).startsWith("Key points: patient, encouraging"));
        // The teacher audio is cached under a name built the same way from its URL; two seconds of
        // clock time update the time label to 2".
        teacher.findViewById(R.id.img_play).performClick();
        String cached = Constants.PATH_AUDIO + CommonTools.getUrlToCode("http://api.example/audio/q101.mp3") + ".mp3";
        TestSupport.waitFor(() -> played.contains(DataSource.toDataSource(cached)));
        idle(2);
        TestSupport.waitFor(() -> text(teacher, R.id.tv_record_time).equals("2\""));
        // Of these two taps, one stops playback and one plays again, so the cached file reaches
        // the player twice in all.
        teacher.findViewById(R.id.rl_audio).performClick();
        teacher.findViewById(R.id.rl_audio).performClick();
        assertEquals(2, played.stream().filter(DataSource.toDataSource(cached)::equals).count());
    }

    @Test
    public void othersRecordings_pagesPlayAndZan() throws Exception {
        TestSupport.login("xiaoma01", "123456");
        // Row 3 opens question 104, which has 21 shares; the first page shows 20 rows and this
        // list has no extra rows around them.
        SpokenPracticeActivity p = open(3);
        show(p, 2);
        ListView lv = list(p, 2);
        assertEquals("录音分享(21)", text(p, R.id.rbtn_3));
        assertEquals(20, lv.getCount());
        // A row's visible texts are joined by newlines: user, date, length, 收听 with its count,
        // then the like counts.
        assertTrue(row(lv, 0).startsWith("Tom\n2016-01-03\n31\"\n收听 \n1\n0"));
        // Pulling up at the end loads the next page, adding the 21st share; a second pull finds
        // nothing and toasts 没有了 without changing the count.
        pull(lv, -300);
        TestSupport.waitFor(() -> lv.getCount() == 21);
        assertTrue(row(lv, 20).contains("11\""));
        pull(lv, -300);
        TestSupport.waitFor(() -> "没有了".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(21, lv.getCount());

        // Back at the top, row 0 is the share with id 221, whose audio is REC + "221.mp3".
        scroll(lv, -1);
        child(lv, 0).findViewById(R.id.rl_play).performClick();
        String cached = Constants.PATH_AUDIO + CommonTools.getUrlToCode(REC + "221.mp3") + ".mp3";
        TestSupport.waitFor(() -> played.contains(DataSource.toDataSource(cached)));
        // Another row's tap moves the playing animation to it; its second tap stops it.
        TestSupport.waitFor(() -> animating(lv, 0));
        child(lv, 1).findViewById(R.id.rl_play).performClick();
        TestSupport.waitFor(() -> animating(lv, 1));
        assertFalse(animating(lv, 0));
        child(lv, 1).findViewById(R.id.rl_play).performClick();
        TestSupport.waitFor(() -> !animating(lv, 1));

        // Liking sets the count to 1 and swaps the icon; the reload at the pull below shows the
        // server kept the like.
        ImageView zan = (ImageView) child(lv, 0).findViewById(R.id.tv_count_good_img);
        zan.performClick();
        TestSupport.waitFor(() -> text(child(lv, 0), R.id.tv_count_good).equals("1"));
        assertEquals(R.drawable.icon_gooded, shadowOf(zan.getDrawable()).getCreatedFromResId());
        pull(lv, 300);
        TestSupport.waitFor(() -> lv.getCount() == 20);
        assertEquals("1", text(child(lv, 0), R.id.tv_count_good));
        // A second tap on the icon removes the like, and tapping the count text likes row 1, so
        // the server's first page holds 221 with 0 likes and 220 with 1.
        child(lv, 0).findViewById(R.id.tv_count_good_img).performClick();
        TestSupport.waitFor(() -> text(child(lv, 0), R.id.tv_count_good).equals("0"));
        child(lv, 1).findViewById(R.id.tv_count_good).performClick();
        TestSupport.waitFor(() -> text(child(lv, 1), R.id.tv_count_good).equals("1"));
        assertTrue(TestSupport.fetch("http://api.example/jjtraining/openyy?userId=1&questionId=104&page=1&pageSize=2")
                .matches("(?s).*\"taid\":221,.*\"zan\":0,.*\"taid\":220,.*\"zan\":1,.*"));
    }

    @Test
    public void myRecordings_refreshLoadMorePlaySubmitDelete() throws Exception {
        // This user has 21 recordings of question 104; 22 counts a first page of 20 rows plus the
        // two extra rows, so position 1 is the first recording.
        TestSupport.login("speaker_tom", "tom12345");
        SpokenPracticeActivity p = open(3);
        show(p, 3);
        ListView lv = list(p, 3);
        TestSupport.waitFor(() -> lv.getCount() == 22);
        assertEquals("我的录音(21)", text(p, R.id.rbtn_4));
        // Scrolling to the end brings the load-more footer on screen so it can be tapped.
        scroll(lv, 1);
        // A next page that fails (the server down a moment) is asked for again by the next tap.
        standin.Backend.start().route("jjtraining/record", r -> new standin.Backend.Raw(503, "text/plain", new byte[0]));
        try {
            ((View) lv.findViewById(R.id.xlistview_footer_content).getParent()).performClick();
            TestSupport.waitForReplies();
        } finally {
            standin.JJApi.register(standin.Backend.start());
        }
        assertEquals(22, lv.getCount());
        ((View) lv.findViewById(R.id.xlistview_footer_content).getParent()).performClick();
        // The retried tap loads the 21st recording at position 21, and pulling down reloads just
        // the first page.
        TestSupport.waitFor(() -> lv.getCount() == 23);
        assertTrue(row(lv, 21).contains("11\""));
        pull(lv, 600);
        TestSupport.waitFor(() -> lv.getCount() == 22);

        View first = child(lv, 1);
        // The owner's row shows 删除 and 提交批改 in place of a user name.
        assertTrue(row(lv, 1).startsWith("删除\n2016-01-03\n31\"\n收听 \n1\n赞 \n0\n提交批改"));
        first.findViewById(R.id.rl_play).performClick();
        TestSupport.waitFor(() -> played.contains(DataSource.toDataSource(Constants.PATH_AUDIO + CommonTools.getUrlToCode(REC + "221.mp3") + ".mp3")));
        // Submitting toasts success, changes the label to 已提交 and sets the server's xbpgStatus to
        // 2.
        first.findViewById(R.id.tv_commit).performClick();
        TestSupport.waitFor(() -> "提交批改成功！！！".equals(ShadowToast.getTextOfLatestToast()));
        TestSupport.waitFor(() -> text(child(lv, 1), R.id.tv_commit).equals("已提交"));
        assertTrue(TestSupport.fetch("http://api.practice.example/jjtraining/record?userId=3&questionId=104&pageSize=1").contains("\"xbpgStatus\":2"));

        // Deleting toasts 已删除, lowers the tab count to 20 and moves the next recording, 30 seconds
        // long, into position 1.
        child(lv, 1).findViewById(R.id.iv_remove).performClick();
        TestSupport.waitFor(() -> "已删除".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("我的录音(20)", text(p, R.id.rbtn_4));
        TestSupport.waitFor(() -> row(lv, 1).contains("30\""));
        assertTrue(TestSupport.fetch("http://api.practice.example/jjtraining/record?userId=3&questionId=104").contains("\"total\":20"));

        // Leaving the screen before a reload's reply has come.
        org.robolectric.android.controller.ActivityController<SpokenPracticeActivity> again = Robolectric.buildActivity(SpokenPracticeActivity.class, p.getIntent()).setup();
        show(again.get(), 3);
        pull(list(again.get(), 3), 600);
        again.pause().stop().destroy();
        TestSupport.waitForReplies();

        // Two taps before the audio has come: the cached copy holds the audio once.
        String cached = Constants.PATH_AUDIO + CommonTools.getUrlToCode(REC + "220.mp3") + ".mp3";
        // Deleting the cached file makes the first tap download again, and the second tap comes
        // before the download ends.
        new File(cached).delete();
        child(lv, 1).findViewById(R.id.rl_play).performClick();
        child(lv, 1).findViewById(R.id.rl_play).performClick();
        TestSupport.waitFor(() -> played.contains(DataSource.toDataSource(cached)));
        TestSupport.settle();
        // Equal bytes with the served file show the two taps did not write the audio twice.
        try (java.io.InputStream in = new java.net.URL(REC + "220.mp3").openStream()) {
            assertArrayEquals(in.readAllBytes(), Files.readAllBytes(new File(cached).toPath()));
        }
    }

    @Test
    public void loggedOut_collectSaveAndZanOpenTheLogin_andNoRecordingsAreMine() throws Exception {
        // Logged out, collect opens the login screen.
        SpokenPracticeActivity p = open(0);
        assertOpensLogin(p.findViewById(R.id.btn_collect));
        View rec = tab(p, 0);
        // Recording and playback work logged out; at 2 seconds, save opens the login and stops
        // playback.
        record(rec, 12);
        tap(rec);
        idleUntil(rec, R.id.tv_time, "2\" / 12\"");
        assertOpensLogin(rec.findViewById(R.id.iv_right)); // save stops the playback
        // After the stop, two taps leave it playing again from the start: a second source is
        // played and the time reaches 1 second.
        tap(rec);
        tap(rec);
        assertEquals("暂停", text(rec, R.id.tv_play));
        assertEquals(2, played.size()); // the take plays again from its start
        idleUntil(rec, R.id.tv_time, "1\" / 12\"");
        // The take was never saved, so question 101 still has 2 shares.
        assertTrue(TestSupport.fetch("http://api.example/jjtraining/openyy?questionId=101").contains("\"total\":2"));

        show(p, 2);
        ListView lv = list(p, 2);
        // Both like controls on a share open the login.
        assertEquals(2, lv.getCount());
        assertOpensLogin(child(lv, 0).findViewById(R.id.tv_count_good_img));
        assertOpensLogin(child(lv, 0).findViewById(R.id.tv_count_good));
        show(p, 3);
        TestSupport.waitForReplies();
        // Logged out, the tab label has no count, and the list holds only its two extra rows.
        assertEquals("我的录音", text(p, R.id.rbtn_4));
        assertEquals(2, list(p, 3).getCount());
    }

    @Test
    public void recordingRules_limitPauseResumeShortSaveAndHiding() throws Exception {
        TestSupport.login("xiaoma01", "123456");
        SpokenPracticeActivity p = open(0);
        View rec = tab(p, 0);
        // With no take yet, save and reset do nothing: no new toast, no screen started, and the
        // label stays 录音.
        String toast = ShadowToast.getTextOfLatestToast();
        rec.findViewById(R.id.iv_right).performClick();
        rec.findViewById(R.id.iv_left).performClick();
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertEquals("录音", text(rec, R.id.tv_play));

        // At 45 seconds the recording stops by itself with a toast, which is why record() doesn't
        // tap then.
        record(rec, 45);
        assertEquals("最长只能录制45秒！！！", ShadowToast.getTextOfLatestToast());
        assertEquals("播放", text(rec, R.id.tv_play));
        // Pausing playback at 2 seconds freezes the time; resuming continues to 3, and switching
        // tabs pauses it.
        tap(rec);
        idleUntil(rec, R.id.tv_time, "2\" / 45\"");
        tap(rec);
        assertEquals("播放", text(rec, R.id.tv_play));
        idle(2);
        assertEquals("2\" / 45\"", text(rec, R.id.tv_time));
        tap(rec);
        assertEquals("暂停", text(rec, R.id.tv_play));
        idleUntil(rec, R.id.tv_time, "3\" / 45\"");
        show(p, 1);
        assertEquals("播放", text(rec, R.id.tv_play));

        show(p, 0);
        // After a reset, a 9-second take plays from 1 second; saving it only toasts, shows no
        // share prompt and leaves the server total at 1.
        rec.findViewById(R.id.iv_left).performClick();
        record(rec, 9);
        tap(rec);
        idleUntil(rec, R.id.tv_time, "1\" / 9\""); // the count starts again after a reset
        rec.findViewById(R.id.iv_right).performClick();
        assertEquals("低于10s无法保存！！！", ShadowToast.getTextOfLatestToast());
        TestSupport.settle();
        assertFalse(ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.alertRightBtn) != null);
        assertTrue(TestSupport.fetch("http://api.practice.example/jjtraining/record?userId=1&questionId=101").contains("\"total\":1"));

        // Leaving the tab during a recording discards it: coming back shows 录音 and 00 seconds.
        rec.findViewById(R.id.iv_left).performClick();
        startRecording(rec);
        idleUntil(rec, R.id.tv_time, "4\" / 45\"");
        show(p, 2);
        show(p, 0);
        assertEquals("录音", text(rec, R.id.tv_play));
        assertEquals("00\" / 45\"", text(rec, R.id.tv_time));
    }

    // ---- helpers

    /** Home → 口语机经 → the given row of the first half → the practice screen, loaded. */
    private static SpokenPracticeActivity open(int row) {
        // The row is opened through getView because it may not be a laid-out child; waitForReplies
        // lets the practice screen's loads finish.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.kyjj).performClick();
        JJListActivity list = TestSupport.follow(JJListActivity.class);
        ListView lv = (ListView) list.findViewById(R.id.lv);
        TestSupport.waitFor(() -> lv.getCount() > row);
        lv.performItemClick(lv.getAdapter().getView(row, null, lv), row, row);
        SpokenPracticeActivity p = TestSupport.follow(SpokenPracticeActivity.class);
        TestSupport.waitForReplies();
        return p;
    }

    /** Taps the record button and lets the app's clock run until the given seconds are recorded; then taps again to stop. */
    private static void record(View rec, int seconds) {
        // The time label reads seconds against the 45 limit, so 12 waits for 12" / 45".
        startRecording(rec);
        idleUntil(rec, R.id.tv_time, seconds + "\" / 45\"");
        // Below 45 the test stops the recording itself; at 45 it has already stopped, and another
        // tap would start playback.
        if (seconds < 45) {
            tap(rec);
        }
    }

    /** Runs the app's clock a second at a time until the view shows the text (a minute at most). */
    private static void idleUntil(View v, int id, String text) {
        // At most 60 one-second steps; the assertion after the loop reports the text actually
        // shown.
        for (int i = 0; i < 60 && !text(v, id).equals(text); i++) {
            idle(1);
        }
        assertEquals(text, text(v, id));
    }

    private static void startRecording(View rec) {
        tap(rec);
        // Recording starts asynchronously, so the helper waits on the recorder's static state
        // before any time passes.
        TestSupport.waitFor(() -> AudioRecorderManager.state == AudioRecorderManager.State.RECORDING);
    }

    private static void tap(View rec) {
        rec.findViewById(R.id.record_view).performClick();
    }

    private static void idle(int seconds) {
        // idleFor moves the paused main looper's clock forward and runs the tasks due in that
        // time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /** Taps the tab's radio button and waits until its page shows. */
    private static View show(Activity a, int i) {
        a.findViewById(new int[]{R.id.rbtn_1, R.id.rbtn_2, R.id.rbtn_3, R.id.rbtn_4}[i]).performClick();
        TestSupport.waitFor(() -> tab(a, i).getVisibility() == View.VISIBLE);
        return tab(a, i);
    }

    private static View tab(Activity a, int i) {
        // The pages sit in rl_content in order: 0 recording, 1 teacher, 2 shares, 3 mine.
        return ((ViewGroup) a.findViewById(R.id.rl_content)).getChildAt(i);
    }

    private static ListView list(Activity a, int tab) {
        ListView lv = (ListView) tab(a, tab).findViewById(R.id.lv);
        // Waiting for the replies lets the page's data load before the list is read.
        TestSupport.waitForReplies();
        return lv;
    }

    /** The shown row of the list's position i. */
    private static View child(ListView lv, int i) {
        // Child indexes count from the first visible position, so this returns null when position
        // i is off screen.
        return lv.getChildAt(i - lv.getFirstVisiblePosition());
    }

    /** Whether the play icon of the list's shown position i is animating. */
    private static boolean animating(ListView lv, int i) {
        return ((android.graphics.drawable.AnimationDrawable) child(lv, i).findViewById(R.id.img_play).getBackground()).isRunning();
    }

    private static String row(ListView lv, int i) {
        return TestSupport.visibleText(lv.getAdapter().getView(i, null, lv));
    }

    private static String collectText(Activity a) {
        // The collect button's second child is its label.
        return ((TextView) ((ViewGroup) a.findViewById(R.id.btn_collect)).getChildAt(1)).getText().toString();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private static void assertOpensLogin(View v) {
        v.performClick();
        // getNextStartedActivity removes the intent it returns, so each check sees the start made
        // by its own click.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LoginMainActivity.class.getName(), next.getComponent().getClassName());
    }

    /** Scrolls the list to its top (-1) or end (1), as a finger would. */
    private static void scroll(ListView lv, int direction) {
        TestSupport.waitFor(() -> {
            // Scrolls one list height per try until the list cannot move further that way.
            lv.scrollListBy(direction * lv.getHeight());
            return !lv.canScrollList(direction);
        });
    }

    /** A finger drag down (dy > 0, reload) or up at the list's end (dy < 0, next page). */
    private static void pull(ListView lv, int dy) {
        // A drag up starts at the list's end and a drag down at its top, as the load-more and
        // reload gestures need.
        scroll(lv, dy < 0 ? 1 : -1);
        // XListView handles its own drags; for other lists the parent takes the touches.
        View target = lv instanceof com.obrora.swipepullloadlistview.XListView ? lv : (View) lv.getParent();
        long t = SystemClock.uptimeMillis();
        // An upward drag of -300 goes from 400 to 100, and a downward one of 600 goes from 20 to
        // 620; all three events share one timestamp.
        int from = dy < 0 ? 400 : 20;
        target.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, from, 0));
        target.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, from + dy, 0));
        target.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, from + dy, 0));
    }
}
