/*
 * Drives PracticeActivity under Robolectric along two paths: from a pronunciation message row in
 * MyMessageActivity, and from an Intent whose "topic" extra holds a formatted writing question.
 * setUp resets app state and installs a MediaPlayer info provider that fails to open the recording
 * path while its file is absent and otherwise sets playedRecording when that path is opened. The
 * first test records a 1-second take and a 10-second take, checks the play and save rules, then
 * reads the server's record list and compares the uploaded bytes with the local file. The second
 * test cancels a collection and leaves during an upload. The record, tab and text helpers find
 * views by their index in rl_content and by id.
 */
package com.jalrodex.ad.jijing.ui.home.jj.exercises;

import android.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.jalrodex.ad.jijing.R;
import com.jalrodex.ad.jijing.TestSupport;
import com.jalrodex.ad.jijing.ui.home.me.MyMessageActivity;
import com.utils.Constants;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The older speaking screen (PracticeActivity), opened from a pronunciation message. */
@RunWith(RobolectricTestRunner.class)
public class PracticeActivityTest {

    private boolean playedRecording;

    @Before
    public void setUp() {
        TestSupport.freshStart();
        // The same path is built as a DataSource here so the provider can match the recording by
        // equals.
        DataSource recording = DataSource.toDataSource(Constants.PATH_AUDIO + "record.mp3");
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            // The file's existence is checked on each lookup, so deleting the file in the middle
            // of a test changes what opening it does.
            if (source.equals(recording) && !new File(Constants.PATH_AUDIO + "record.mp3").exists())
                return null; // a file that is not there does not open
            // Only the recording path sets the flag. Other audio the screen opens goes through the
            // same provider without changing it.
            playedRecording |= source.equals(recording);
            // Every source that opens reports a 10000 ms duration and a preparation delay of 0.
            return new ShadowMediaPlayer.MediaInfo(10000, 0);
        });
    }

    @Test
    public void fromAMessage_opensWithItsTabs_recordStopPlaySave_shortTakesAreRefused() throws Exception {
        TestSupport.login("xiaoma01", "123456");
        MyMessageActivity messages = Robolectric.buildActivity(MyMessageActivity.class).setup().get();
        ListView lv = (ListView) messages.findViewById(R.id.msg_list_view);
        // The message list loads asynchronously, so the test waits until the liked-recording
        // message is drawn before scanning the rows.
        TestSupport.waitFor(() -> TestSupport.visibleText(lv).contains("赞了你在第1题的录音"));
        // Clicks read_now on every visible row whose text matches, not only the first one.
        for (int i = 0; i < lv.getChildCount(); i++) {
            if (TestSupport.visibleText(lv.getChildAt(i)).contains("赞了你在第1题的录音")) {
                lv.getChildAt(i).findViewById(R.id.read_now).performClick();
            }
        }
        PracticeActivity p = TestSupport.follow(PracticeActivity.class);
        TestSupport.waitForReplies();
        assertEquals("第1题", text(p, R.id.tv_num));
        assertTrue(text(p, R.id.tv_content).startsWith("Describe a teacher who influenced you"));
        assertEquals("已收藏", text(p, R.id.tv_collect));
        assertEquals("录音分享(2)", text(p, R.id.rbtn_3));
        assertEquals("我的录音(1)", text(p, R.id.rbtn_4));
        p.findViewById(R.id.rbtn_2).performClick();
        // The tab behind rbtn_2 is child 2 of rl_content; it holds the keywords and the script.
        TestSupport.waitFor(() -> tab(p, 2).getVisibility() == View.VISIBLE);
        assertEquals("patient; encouraging; changed my view", text(tab(p, 2), R.id.tv_record_antistop));
        assertTrue(text(tab(p, 2), R.id.tv_record_script).startsWith("Key points: patient"));
        p.findViewById(R.id.rbtn_1).performClick();
        // Child 1 is the start-recording view and child 0 is the stop view shown after a take.
        // Both are captured once and reused through the test.
        View start = tab(p, 1);
        View stop = tab(p, 0);
        TestSupport.waitFor(() -> start.getVisibility() == View.VISIBLE);
        // "01" stops the take as soon as the timer shows one second, which is too short to save.
        record(start, "01");
        assertEquals(View.VISIBLE, stop.getVisibility());
        // The take's file is gone: play opens nothing and starts no unprepared player (a device's throws).
        assertTrue(new File(Constants.PATH_AUDIO + "record.mp3").delete());
        // With ASSERT, any MediaPlayer call made in an invalid state fails the test. Starting a
        // player that never prepared therefore shows up here.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.ASSERT));
        stop.findViewById(R.id.tv_play).performClick();
        // Clearing the listener means players created later behave normally.
        ShadowMediaPlayer.setCreateListener(null);
        assertFalse(playedRecording);
        stop.findViewById(R.id.tv_submit).performClick();
        assertEquals("低于10s不能保存", ShadowToast.getTextOfLatestToast());
        stop.findViewById(R.id.tv_anew).performClick();
        TestSupport.waitFor(() -> start.getVisibility() == View.VISIBLE);

        record(start, "10");
        // The timer text is the seconds followed by a double quote, for example 10" becomes 10.
        int seconds = Integer.parseInt(text(stop, R.id.tv_time).replace("\"", ""));
        assertTrue(seconds >= 10);
        stop.findViewById(R.id.tv_play).performClick();
        assertTrue(playedRecording);
        stop.findViewById(R.id.tv_submit).performClick();
        TestSupport.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestSupport.waitFor(() -> "保存成功".equals(ShadowToast.getTextOfLatestToast()));
        TestSupport.waitFor(() -> start.getVisibility() == View.VISIBLE);

        String mine = TestSupport.fetch("http://api.practice.example/jjtraining/record?userId=1&questionId=101");
        // The comma after the length keeps 10 from matching a longer number such as 100. opened is
        // true because the share dialog was confirmed.
        assertTrue(mine.contains("\"total\":2") && mine.contains("\"audio_length\":" + seconds + ",") && mine.contains("\"opened\":true"));
        // (?s) lets the dot cross line breaks, and the lazy prefix captures the first audioUrl on
        // the upload host. If nothing matches, the whole body is left unchanged and the URL open
        // below fails.
        String url = mine.replaceAll("(?s).*?\"audioUrl\":\"(http://upload\\.example/[^\"]+)\".*", "$1");
        try (InputStream in = new URL(url).openStream()) {
            // The uploaded file must match the local recording byte for byte.
            assertArrayEquals(Files.readAllBytes(new File(Constants.PATH_AUDIO + "record.mp3").toPath()), in.readAllBytes());
        }
        p.findViewById(R.id.rbtn_4).performClick();
        ListView my = (ListView) tab(p, 4).findViewById(R.id.lv);
        // Waits for the list to reach four items and for the new take's length label to show.
        TestSupport.waitFor(() -> my.getCount() == 4 && TestSupport.visibleText(my).contains(seconds + "\""));
        assertEquals("我的录音(2)", text(p, R.id.rbtn_4));
    }

    @Test
    public void writingTopic_showsItsCollectionAndCancels_leavingDuringTheUploadAsksNothing() throws Exception {
        TestSupport.login("xiaoma01", "123456");
        // Writing question 1 (type 2, collected by xiaoma01), as a message hands it over.
        String topic = com.jalrodex.ad.jijing.ui.home.jj.TopicInfo.formatting(com.alibaba.fastjson.JSONObject.parseObject(TestSupport.fetch(
                "http://web.app.example/jj/list?type=1&startQbIndex=1&endQbIndex=1")).getJSONArray("items").getJSONObject(0)).toString();
        PracticeActivity p = Robolectric.buildActivity(PracticeActivity.class,
                new android.content.Intent(TestSupport.context(), PracticeActivity.class).putExtra("topic", topic)).setup().get();
        TestSupport.waitForReplies();
        assertEquals("已收藏", text(p, R.id.tv_collect));
        p.findViewById(R.id.tv_collect).performClick();
        TestSupport.waitFor(() -> text(p, R.id.tv_collect).equals("收藏"));
        // Checks on the server that the cancel was stored for object 201.
        assertTrue(TestSupport.fetch("http://api.practice.example/collection/is?userId=1&objType=1&objId=201").contains("\"collectioned\":false"));

        View start = tab(p, 1);
        TestSupport.waitFor(() -> start.getVisibility() == View.VISIBLE);
        record(start, "10");
        // Submitting starts the upload. The left title button is pressed before the upload's reply
        // is handled.
        tab(p, 0).findViewById(R.id.tv_submit).performClick();
        p.getMainView().getButton_left().performClick();
        TestSupport.waitForReplies();
        // Lets pending replies and main-looper work finish, so that any dialog the upload could
        // raise would be showing by the check.
        TestSupport.settle();
        assertTrue(p.isFinishing() && ShadowAlertDialog.getLatestAlertDialog() == null);
    }

    /** Starts recording and stops it once the timer shows the seconds (the recorder's timer runs on real time). */
    private static void record(View start, String seconds) {
        start.findViewById(R.id.tv_play).performClick();
        // A take of any length other than "01" first waits for the timer to pass 05, and only then
        // waits for the target prefix.
        if (!seconds.equals("01")) {
            TestSupport.waitFor(() -> text(start, R.id.tv_time).startsWith("05"));
        }
        TestSupport.waitFor(() -> text(start, R.id.tv_time).startsWith(seconds));
        // The same tv_play view toggles recording, so a second click stops it.
        start.findViewById(R.id.tv_play).performClick();
        // The start view hides once the take ends and the stop view takes its place.
        TestSupport.waitFor(() -> start.getVisibility() != View.VISIBLE);
    }

    private static View tab(PracticeActivity p, int i) {
        // Tabs are found by child index in rl_content, so this depends on the order in which the
        // activity adds them.
        return ((ViewGroup) p.findViewById(R.id.rl_content)).getChildAt(i);
    }

    private static String text(PracticeActivity p, int id) {
        return ((TextView) p.findViewById(id)).getText().toString();
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }
}
