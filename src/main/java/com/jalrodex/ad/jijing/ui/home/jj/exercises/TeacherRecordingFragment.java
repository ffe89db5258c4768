/*
 * Shows a question's teacher recording together with its key points and sample script, and plays
 * that single recording on tap. The question comes from the fragment arguments and feeds both the
 * text views and the audio URL. One MediaPlayerTools plays the recording, and its listener turns
 * progress and stop callbacks into handler messages that update the elapsed time and the play icon
 * animation.
 */
package com.jalrodex.ad.jijing.ui.home.jj.exercises;

import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.utils.Logger;
import com.jalrodex.ad.jijing.BaseFragment;
import com.jalrodex.ad.jijing.R;
import com.jalrodex.ad.jijing.ui.home.jj.bean.JJQuestion;

/**
 * Describe:老师录音
 */
public class TeacherRecordingFragment extends BaseFragment implements View.OnClickListener {
    private TextView tv_record_time;
    private TextView tv_count_listen;
    private TextView tv_record_antistop;
    private TextView tv_record_script;
    private ImageView img_play;
    private AnimationDrawable ani;
    private JJQuestion mQuestion;
    private MediaPlayerTools mediaPlayerTools;

    @Override
    protected void onCreate() {
        setContentView(R.layout.fragment_teacherrecording);
        getMainView().getHeadView().setVisibility(View.GONE);
        mediaPlayerTools = new MediaPlayerTools();
        // The question must be passed as the "question" serializable argument. It is read before
        // init, which fills the text views from it, and the log call below needs it to be
        // non-null.
        mQuestion = (JJQuestion) getArguments().getSerializable("question");
        Logger.e("mQuestion",mQuestion.toString());
        init();
        initPlayer();
    }

    private void initPlayer() {
        mediaPlayerTools.setListener(new MediaPlayerTools.Listener() {
            @Override
            public void start() {

            }

            @Override
            public void playing(int current, int duration) {
                // Progress is posted rather than applied here, so view updates run on the
                // handler's thread.
                Message message = new Message();
                message.what = MediaPlayerTools.PlayerMsg.PLAY;
                message.arg1 = current;
                handler.sendMessage(message);
            }

            @Override
            public void pause() {
            }

            @Override
            public void onCompletion(MediaPlayer mp) {
                // Completion is routed through stop so the stop callback posts STOP and
                // resets the time and animation.
                mediaPlayerTools.stop();
            }

            @Override
            public void stop(int duration) {
                Message message = new Message();
                message.what = MediaPlayerTools.PlayerMsg.STOP;
                // STOP shows this value in whole seconds, so 8300 leaves 8" on the label.
                message.arg1 = duration;
                handler.sendMessage(message);
            }
        });
    }

    /**
     * PLAY is progress: the animation starts and elapsed whole seconds are shown. STOP is
     * stop: the duration is shown and the icon returns to frame 0.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MediaPlayerTools.PlayerMsg.PLAY:
                    if (ani != null && ani.isRunning() == false) {
                        ani.start();
                    }
                    if (null != tv_record_time) {
                        tv_record_time.setText(msg.arg1 / 1000 + "\"");
                    }
                    break;
                case MediaPlayerTools.PlayerMsg.STOP:
                    if (null != tv_record_time) {
                        tv_record_time.setText(msg.arg1 / 1000 + "\"");
                    }
                    if (ani != null) {
                        ani.stop();
                        ani.selectDrawable(0);
                    }
                    break;
            }
        }
    };

    @Override
    public void clickLeft() {
    }

    @Override
    public void clickRight() {
    }

    private void init() {
        img_play = (ImageView) findViewById(R.id.img_play);
        img_play.setOnClickListener(this);
        findViewById(R.id.rl_audio).setOnClickListener(this);
        // The play icon's background must be an AnimationDrawable. ani keeps that reference so the
        // handler can start, stop and rewind it.
        ani = (AnimationDrawable) img_play.getBackground();
        tv_record_time = (TextView) findViewById(R.id.tv_record_time);
        tv_count_listen = (TextView) findViewById(R.id.tv_count_listen);
        tv_record_script = (TextView) findViewById(R.id.tv_record_script);
        tv_record_antistop = (TextView) findViewById(R.id.tv_record_antistop);
        // The time label starts empty and is filled only by PLAY and STOP messages.
        tv_record_time.setText("");
        tv_record_antistop.setText(mQuestion.keys);
        tv_record_script.setText(mQuestion.sample);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Audio that is playing stops whenever the fragment is hidden or shown again.
        if (mediaPlayerTools.MSG == MediaPlayerTools.PlayerMsg.PLAY) {
            mediaPlayerTools.stop();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mediaPlayerTools.MSG == MediaPlayerTools.PlayerMsg.PLAY) {
            mediaPlayerTools.stop();
        }
    }

    @Override
    public void onClick(View v) {
        // Both the icon and its surrounding rl_audio view toggle playback. Each tap is first
        // logged as an analytics event named do_explain.
        switch (v.getId()) {
            case R.id.img_play:
            case R.id.rl_audio:
                MobclickAgent.onEvent(getActivity(), "do_explain");
                if (mediaPlayerTools.MSG == MediaPlayerTools.PlayerMsg.PLAY) {
                    mediaPlayerTools.stop();
                } else {
                    // Always plays the a1 recording of the question's audios, so audios and a1
                    // must be non-null here.
                    mediaPlayerTools.play(getActivity(), mQuestion.audios.a1.audioUrl);
                }
                break;
        }
    }
}
