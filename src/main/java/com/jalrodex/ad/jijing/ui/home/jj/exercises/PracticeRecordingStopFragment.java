/*
 * Plays back a recording from a fixed path, shows its progress, and passes re-record and submit
 * taps on to the host. The play view toggles between startPlayer and stopPlayer. startPlayer
 * starts a TimeRunnable thread that reads position and duration every 50 ms and posts them through
 * handler, which writes them to mTV_time on the handler's thread. stopPlayer also runs when the
 * fragment is hidden or destroyed; it ends that thread, releases the player and restores the
 * audioTime label. Re-record and submit go to a Listener set by the host, and submit opens the
 * login screen when nobody is logged in.
 */
package com.jalrodex.ad.jijing.ui.home.jj.exercises;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.utils.CommonTools;
import com.utils.Constants;
import com.jalrodex.ad.jijing.BaseApplication;
import com.jalrodex.ad.jijing.BaseFragment;
import com.jalrodex.ad.jijing.R;
import com.jalrodex.ad.jijing.ui.login.LoginMainActivity;

public class PracticeRecordingStopFragment extends BaseFragment implements View.OnClickListener {

    private TextView mTV_time;  // 计时器
    private TextView mTV_again; // 重录
    private TextView mTV_play;  // 播放
    private TextView mTV_save;  // 保存

    /**
     * Null whenever nothing is loaded: startPlayer creates it, stopPlayer releases and nulls it,
     * and the polling thread reads it under the fragment's lock.
     */
    public MediaPlayer player = null;

    /**  音频链接 */
    private String audioPath = Constants.PATH_AUDIO + "record.mp3";// 音频链接
    /**  定时循环是否继续 */
    private boolean isTimeRunnable = false;
    /**
     * Recording length in whole seconds, supplied through setAudioTime; it is shown when playback
     * stops and passed to Listener.commit, and playback never changes it.
     */
    private int audioTime = 0;
    /**  最长时间，单位：秒 */
    private final int TIMEMAX = 45;

    @Override
    protected void onCreate() {
        setContentView(R.layout.fragment_practicerecordingstop);

        getMainView().getHeadView().setVisibility(View.GONE);

        initViews();
        initEvents();
    }

    // 初始化界面
    private void initViews() {
        mTV_time = (TextView) findViewById(R.id.tv_time);
        mTV_again = (TextView) findViewById(R.id.tv_anew);
        mTV_play = (TextView) findViewById(R.id.tv_play);
        mTV_save = (TextView) findViewById(R.id.tv_submit);
    }

    private void initEvents() {
        mTV_play.setOnClickListener(this);
        mTV_again.setOnClickListener(this);
        mTV_save.setOnClickListener(this);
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
        stopPlayer();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        stopPlayer();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_play: // 播放
                // Because stopPlayer nulls the player when playback completes, a tap after
                // playback ends finds player null and builds a fresh player from audioPath.
                if (null != player && player.isPlaying()) {
                    stopPlayer();
                    MobclickAgent.onEvent(getActivity(), "do_stop");
                } else {
                    startPlayer();
                    MobclickAgent.onEvent(getActivity(), "do_speak");
                }
                break;
            case R.id.tv_anew: // 重新录制
                MobclickAgent.onEvent(getActivity(), "do_again");
                if (null != listener) {
                    listener.onAnew();
                }
                break;
            case R.id.tv_submit: // 提交
                MobclickAgent.onEvent(getActivity(), "do_save");
                // Submitting requires login, and commit receives audioTime in seconds rather than
                // any playback position.
                if (BaseApplication.sIsLogin) {
                    listener.commit(audioTime);
                } else {
                    startActivity(new Intent(getActivity(), LoginMainActivity.class));
                }
                break;

        }
    }

    private void startPlayer() {
        // Only a missing player is created and prepared here; prepare is synchronous, so start can
        // follow at once.
        if (null == player) {
            player = new MediaPlayer();
            try {
                player.reset();
                player.setDataSource(audioPath);
                player.prepare();
                player.start();
            } catch (Exception e) {
                e.printStackTrace();
                // A file that cannot be opened leaves nothing to play; the next tap starts afresh.
                player.release();
                player = null;
                return;
            }
        }
        // A natural end of playback goes through stopPlayer, which stops the polling loop and puts
        // the total length back on the label.
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                stopPlayer();
            }
        });
        player.start();
        // Each start launches a new polling thread; its constructor has already set isTimeRunnable
        // to true on this thread, so the loop runs.
        new Thread(new TimeRunnable()).start();
    }

    /* 停止播放 */
    private synchronized void stopPlayer() {
        // Cleared before release so the polling thread exits. If it sees player as null first, it
        // ends the loop itself. The lock keeps release from falling between its check and its reads.
        isTimeRunnable = false;
        if (null != player) {
            player.stop();
            player.release();
            player = null;
            // With audioTime 30, for example, the label becomes formattingPlayerTime(30) followed
            // by a quote mark.
            if (null != mTV_time)
                mTV_time.setText(CommonTools.formattingPlayerTime(audioTime) + "\"");
        }
    }

    /* 播放时定时发送播放进度 */
    class TimeRunnable implements Runnable {
        public TimeRunnable() {
            isTimeRunnable = true;
        }

        public void run() {
            while (isTimeRunnable) {
                try {
                    // An interrupt is only printed, and the loop keeps going while isTimeRunnable
                    // holds.
                    Thread.sleep(50);//每50毫秒更新一次状态
                    synchronized (PracticeRecordingStopFragment.this) {
                        if (null != player) {
                            // 获取进度
                            Message message = new Message();
                            message.what = 1;
                            // Both values are truncated to whole seconds, e.g. 12500 ms becomes 12.
                            // The player is read on this background thread under the lock that
                            // stopPlayer takes to release it.
                            message.arg1 = player.getCurrentPosition() / 1000;
                            message.arg2 = player.getDuration() / 1000;
                            handler.sendMessage(message);
                        } else {
                            isTimeRunnable = false;
                        }
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Created without an explicit looper, so it binds to the looper of the thread that constructs
     * the fragment, and the progress messages are handled there.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    // 更新播放进度
                    mTV_time.setText(CommonTools.formattingPlayerTime(msg.arg1) + "\"" + "/" + CommonTools.formattingPlayerTime(msg.arg2) + "\"");
                    break;
            }
        }
    };

    public int getAudioTime() {
        return audioTime;
    }

    public void setAudioTime(int audioTime) {
        this.audioTime = audioTime;
        // mTV_time must already be bound by onCreate before this is called.
        mTV_time.setText(CommonTools.formattingPlayerTime(audioTime) + "\"");
    }

    public Listener getListener() {
        return listener;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    private Listener listener;

    /**
     * Implemented by the host: onAnew handles the re-record tap, and commit receives the recording
     * length on submit.
     */
    public interface Listener {
        void onAnew();
        void commit(int time);
    }
}
