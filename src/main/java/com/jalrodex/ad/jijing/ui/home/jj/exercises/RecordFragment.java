/*
 * Drives a record-then-play cycle through one RecordView button whose meaning depends on mMode.
 * Each tap calls nextMode, which decrements the mode. From WAITING this starts a recording through
 * mRecordStrategy with a one-second tick. From RECORDING it stops the recording, builds
 * mPlayStrategy for the new file and switches to play styling. After that, taps alternate between
 * playing and pausing, and a pause sets the mode back to STOP_RECORDING. Both counters are
 * Runnables reposted on mHandler every second: the record tick stops recording at MAX_TIME, and
 * the play tick finishes when it reaches the recorded length. The left and right images act only
 * after recording: the left one resets, and the right one saves, which needs a login and at least
 * ten seconds.
 */
package com.jalrodex.ad.jijing.ui.home.jj.exercises;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.utils.CommonTools;
import com.utils.Constants;
import com.utils.Logger;
import com.jalrodex.ad.jijing.BaseApplication;
import com.jalrodex.ad.jijing.BaseFragment;
import com.jalrodex.ad.jijing.R;
import com.jalrodex.ad.jijing.record.engine.Strategy;
import com.jalrodex.ad.jijing.record.utils.AudioRecorderManager;
import com.jalrodex.ad.jijing.record.widget.RecordView;
import com.jalrodex.ad.jijing.ui.home.jj.activity.SpokenPracticeActivity;
import com.jalrodex.ad.jijing.ui.login.LoginMainActivity;

import java.lang.ref.WeakReference;

public class RecordFragment extends BaseFragment implements View.OnClickListener {
    //WAITING->RECORDING->STOP_RECORDING->PLAYING->PAUSE->STOP_RECORDING
    private static final int WAITING = -1;
    /**
     * The states are consecutive negative numbers, so nextMode's decrement moves to the next
     * state, and mMode <= STOP_RECORDING selects the stopped, playing and paused states.
     */
    private static final int RECORDING = -2;
    private static final int STOP_RECORDING = -3;
    private static final int PLAYING = -4;
    private static final int PAUSE = -5;
    private static final int STOP_PLAYING = -6;
    private RecordView mRecordView;

    /** 控件 */
    private TextView mTV_length;
    private TextView mTV_play;
    private ImageView mIV_left;
    private ImageView mIV_right;

    /**
     * Seconds counted by RecordRunnable; this becomes the playback length and the time handed to
     * the commit dialog.
     */
    private int mRecordTime = 0;
    /**
     * Seconds counted by PlayRunnable during playback; a pause keeps the value so that a resumed
     * count continues from it.
     */
    private int mPlayTime = 0;
    /**  判断录音播放的状态，以便做相应的操作 */
    private int mMode = WAITING;

    private Strategy mRecordStrategy;
    private Strategy mPlayStrategy;

    private static final int MAX_TIME = 45;
    /**
     * Only used to post the record and play Runnables with delays; its handleMessage does nothing
     * beyond the superclass.
     */
    private MyHandler mHandler = new MyHandler(getActivity());
    private RecordRunnable mRunnable = new RecordRunnable();
    private PlayRunnable mPlayRunnable = new PlayRunnable();

    private String mFilePath;
    private String mFileType;
    private String mFolderPath;

    @Override
    protected void onCreate() {
        setContentView(R.layout.fragment_record);

        getMainView().getHeadView().setVisibility(View.GONE);

        initViews();
        initEvents();
        initData();
    }

    private void initData() {
        // Only the record strategy is made here; mPlayStrategy exists only once stopRecord has
        // finished a recording.
        mRecordStrategy = new Strategy(Constants.AUDIO_SAVE_PATH, "mp3");
    }

    // 初始化界面
    private void initViews() {
        mTV_length = (TextView) findViewById(R.id.tv_time);
        mTV_play = (TextView) findViewById(R.id.tv_play);
        mIV_left = (ImageView) findViewById(R.id.iv_left);
        mIV_right = (ImageView) findViewById(R.id.iv_right);
        mRecordView = (RecordView) findViewById(R.id.record_view);
        mRecordView.setBackGroundId(R.drawable.icon_sounded);
    }

    private void initEvents() {
        //reset
        mIV_left.setOnClickListener(this);
        //record and play
        mRecordView.setOnClickListener(this);
        //save audio
        mIV_right.setOnClickListener(this);
    }

    @Override
    public void clickLeft() {

    }

    @Override
    public void clickRight() {

    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        //stop recording
        if (mMode == RECORDING) {
            mRecordStrategy.stop(mRecordView);
            resetRecordTime();
            resetMode();
            mHandler.removeCallbacks(mRunnable);
        }
        //stop playing
        if(mMode == PLAYING){
            mPlayStrategy.pause(mRecordView);
            mMode = STOP_RECORDING;
            playStyle();
            mHandler.removeCallbacks(mPlayRunnable);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_right:
                MobclickAgent.onEvent(getActivity(), "do_save");
                // After the dialog, the login screen or a refusal from checkAudio, playback is
                // stopped and its counter cleared.
                if (mMode <= STOP_RECORDING) {
                    if (BaseApplication.sIsLogin) {
                        if(checkAudio()) {
                            ((SpokenPracticeActivity) getActivity()).showCommitDialog(mRecordTime, mFilePath);
                        }
                    } else {
                        startActivity(new Intent(getActivity(), LoginMainActivity.class));
                    }

                    mPlayStrategy.stop(mRecordView);
                    mHandler.removeCallbacks(mPlayRunnable);
                    mPlayTime = 0;
                }
                break;
            //nextMode
            case R.id.record_view:
                //next mode
                nextMode();
                if (mMode == RECORDING) {
                    //start recording
                    startRecord();
                } else if (mMode == STOP_RECORDING) {
                    //stop  recording
                    stopRecord();
                    playStyle();
                } else if (mMode == PLAYING) {
                    //start playing
                    MobclickAgent.onEvent(getActivity(), "do_speak");
                    playRecord();
                    pauseStyle();
                } else if (mMode == PAUSE) {
                    //pause
                    MobclickAgent.onEvent(getActivity(), "do_stop");
                    pauseRecord();
                    playStyle();
                    mMode = STOP_RECORDING;
                }
                Logger.e("mode" , mMode + "");
                break;
            //reset
            case R.id.iv_left:
                MobclickAgent.onEvent(getActivity(), "do_again");
                // Reset needs a stopped, playing or paused state. mRecordTime is not cleared here,
                // because startTick zeroes it when the next recording begins.
                if (mMode <= STOP_RECORDING) {
                    //stop playing
                    mPlayStrategy.stop(mRecordView);
                    mHandler.removeCallbacks(mPlayRunnable);
                    mPlayTime = 0;
                    resetRecordTime();
                    resetMode();
                    //set beginning image and picture
                    recordStyle();
                }
                break;
            default:
                break;
        }
    }

    /**
     * 检查是否可以保存
     */
    private boolean checkAudio() {
        // The limit is ten recorded seconds; for example, 9 shows a toast and returns false.
        if(mRecordTime < 10){
            CommonTools.showShortToast(getActivity(),"低于10s无法保存！！！");
            return false;
        }else {
            return true;
        }
    }


    //max record time is mark as MAX_TIME.
    class RecordRunnable implements Runnable {
        @Override
        public void run() {
            // The first run comes one second after startTick. On the 45th run the count reaches
            // MAX_TIME, recording stops, the mode moves to STOP_RECORDING and the button shows
            // play styling.
            mRecordTime ++;
            if(mRecordTime >= MAX_TIME){mRecordStrategy.stop(mRecordView);
                // Once the fragment has no activity, only the recording is stopped; the mode and
                // views stay unchanged.
                if(getActivity() == null){
                    return;
                }
                nextMode();
                stopRecord();
                playStyle();
                mTV_length.setText(mRecordTime + "\" / " + MAX_TIME + "\"");
                CommonTools.showShortToast(getActivity(),"最长只能录制" + MAX_TIME + "秒！！！");
            }else {
                mTV_length.setText(mRecordTime + "\" / " + MAX_TIME + "\"");
                mHandler.postDelayed(mRunnable,1000);
            }
        }
    }

    class PlayRunnable implements Runnable{
        @Override
        public void run() {
            mPlayTime ++;
            mTV_length.setText(mPlayTime + "\" / " + mRecordTime + "\"");
            // With mRecordTime 12, runs 1 to 11 repost; run 12 shows 12 of 12 and returns the mode
            // to STOP_RECORDING.
            if(mPlayTime < mRecordTime){
                mHandler.postDelayed(mPlayRunnable,1000);
            }else{
                mMode = STOP_RECORDING;
                // mPlayTime is reset here on a natural finish, and when save or reset stops playback.
                // A pause keeps it, so resuming continues the count.
                mPlayTime = 0;
                playStyle();
            }
        }
    };

    /**
     * pause playing
     */
    private void pauseRecord() {
        mPlayStrategy.pause(mRecordView);
        // Removing the pending play tick freezes mPlayTime at its current value.
        stopCount();
    }

    /**
     * set style to be the state of record
     */
    private void recordStyle() {
        mIV_left.setImageResource(R.drawable.icon_re); //left ----> reset
        // set background
        mRecordView.setBackGroundId(R.drawable.icon_sounded);
        mRecordView.invalidate();
        //right ----> save
        mIV_right.setImageResource(R.drawable.icon_save);
        mTV_play.setText("录音");
    }

    /**
     * set style to be the state of play
     */
    private void playStyle() {
        mIV_left.setImageResource(R.drawable.icon_reed);
        mRecordView.setBackGroundId(R.drawable.icon_sound);
        mRecordView.invalidate();
        mIV_right.setImageResource(R.drawable.icon_saveed);
        mTV_play.setText("播放");
    }

    /**
     * set style to be the state of pause
     */
    private void pauseStyle() {
        mIV_left.setImageResource(R.drawable.icon_reed);
        mRecordView.setBackGroundId(R.drawable.icon_suspend);
        mRecordView.invalidate();
        mIV_right.setImageResource(R.drawable.icon_saveed);
        mTV_play.setText("暂停");
    }

    /**
     * stop count playing progress
     */

    private void stopCount()
    {
        mHandler.removeCallbacks(mPlayRunnable);
    }

    /**
     * start playing record
     */
    private void playRecord() {
        mPlayStrategy.start(mRecordView);
        startCount();
    }

    /**
     * count playing progress
     */
    private void startCount()
    {
        mHandler.postDelayed(mPlayRunnable,1000);
    }

    private void startTick() {
        mRecordTime = 0;
        mHandler.postDelayed(mRunnable,1000);
    }

    private void stopTick(){
        mHandler.removeCallbacks(mRunnable);
    }



    // free the background when the fragment is destroyed.
    @Override
    public void onDestroy() {
        super.onDestroy();
        mHandler.removeCallbacks(mPlayRunnable);
        mHandler.removeCallbacks(mRunnable);
        // Recording is stopped only while the recorder manager's shared state is not STOPPED; the
        // play strategy is null until a recording has finished.
        if (AudioRecorderManager.state != AudioRecorderManager.State.STOPPED) {
            mRecordStrategy.stop(mRecordView);
        }
        if (mPlayStrategy != null) {
            mPlayStrategy.stop(mRecordView);
        }
        // The RecordView background bitmap is recycled once the handler callbacks and both
        // strategies have been stopped.
        mRecordView.getBackGround().recycle();
    }

    //Start recording
    private void startRecord() {
        // start recording through the record strategy, which returns the file path
        mFilePath = mRecordStrategy.start(mRecordView);
        MobclickAgent.onEvent(getActivity(), "do_speak");
        // startTick zeroes mRecordTime before the first one-second tick.
        startTick();
    }

    /**
     * stop record
     */
    private void stopRecord() {
        //stop recording
        mRecordStrategy.stop(mRecordView);
        MobclickAgent.onEvent(getActivity(), "do_stop");
        //create Strategy to apply func of playAudio.
        mPlayStrategy = new Strategy(mFilePath);
        Logger.e("filePath",mFilePath);
        stopTick();
    }

    /**
     * reset record time
     */
    private void resetRecordTime() {
        // The literal 45 repeats MAX_TIME, so changing one of them means changing the other.
        mTV_length.setText("00\" / 45\"");
    }

    private void nextMode(){
        mMode -- ;
    }

    private void resetMode() {
        mMode = WAITING;
    }

    /**
     * Public reset of styling, label and mode for the host; it does not stop any running playback
     * or tick callbacks.
     */
    public void resetRecord() {
        recordStyle();
        resetRecordTime();
        resetMode();
    }

    //static handler with a weak reference to avoid a memory leak.
    static class MyHandler extends Handler{
        /**
         * Holds the activity weakly; handleMessage never reads it.
         */
        WeakReference<Activity> mActivity ;

        MyHandler(Activity activity){
            mActivity = new WeakReference<Activity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    }
}
