/*
 * Records the user's answer to an mp3 file and shows elapsed seconds against a 45-second limit. A
 * tap on tv_play starts MP3Recorder and a TimeRunnable thread, which every 50 ms computes whole
 * seconds since start and posts message 1 to handler. The handler updates the label on the main
 * thread and stops recording at the limit. Every stop, whether by tap, limit, hiding or
 * destruction, ends the thread through isTimeRunnable and tells the Listener whether the stop came
 * from hiding.
 */
package com.jalrodex.ad.jijing.ui.home.jj.exercises;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.czt.mp3recorder.MP3Recorder;
import com.umeng.analytics.MobclickAgent;
import com.utils.CommonTools;
import com.utils.Constants;
import com.jalrodex.ad.jijing.BaseFragment;
import com.jalrodex.ad.jijing.R;

import java.io.File;
import java.io.IOException;

/**
 * 练习界面
 */
public class PracticeRecordingStartFragment extends BaseFragment implements
		View.OnClickListener {

	private TextView tv_play, tv_time;

	private MP3Recorder mp3Recorder = null;

	@Override
	protected void onCreate() {
		setContentView(R.layout.fragment_practicerecordingstart);
		getMainView().getHeadView().setVisibility(View.GONE);
		initViews();
		initEvents();
	}

	/**
	 * While set, the timing loop keeps running; clearing it ends the thread after at most one more
	 * 50 ms sleep.
	 */
	private boolean isTimeRunnable = false;
	private long startTime = 0;
	/**
	 * Message 1 comes from TimeRunnable; it refreshes the time label on the main thread and stops
	 * recording itself once TIMEMAX seconds are reached; messages still queued after that stop
	 * only refresh the label.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				if (isTimeRunnable && audioTime >= TIMEMAX) {
					isTimeRunnable = false;
					stopRecording(false);
				}
				tv_time.setText(CommonTools.formattingPlayerTime(audioTime)
						+ "\"/" + TIMEMAX + "\"");
				break;
			}
		};
	};

	/**
	 * The constructor sets the running flag and the start time, so it is built at the moment
	 * recording starts.
	 */
	class TimeRunnable implements Runnable {

		public TimeRunnable() {
			super();
			isTimeRunnable = true;
			startTime = System.currentTimeMillis();
		}

		@Override
		public void run() {
			while (isTimeRunnable) {
				try {
					Thread.sleep(50);
					if (mp3Recorder != null) {
						// Whole seconds, truncated: 44.9 s gives 44, so the limit stop fires once
						// 45 full seconds have passed.
						audioTime = (int) ((System.currentTimeMillis() - startTime) / 1000);
						handler.sendEmptyMessage(1);
					} else {
						// Without a recorder the loop ends itself.
						isTimeRunnable = false;
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}

	private void initViews() {
	}

	private void initEvents() {
		init();
	}

	private void init() {
		tv_play = (TextView) findViewById(R.id.tv_play);
		tv_play.setOnClickListener(this);
		tv_time = (TextView) findViewById(R.id.tv_time);
		tv_time.setText("00\"/" + TIMEMAX + "\"");
	}

	/**
	 * The recorder is created on first use only and then reused. An IOException is printed, and
	 * onStart and the timer are skipped.
	 */
	private void startRecording() {
		try {
			if (mp3Recorder == null) {
				mp3Recorder = new MP3Recorder(new File(Constants.PATH_AUDIO
						+ ("record.mp3")));
			}
			mp3Recorder.start();
			if (listener != null) {
				listener.onStart();
			}
			new Thread(new TimeRunnable()).start();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Clears the timer flag first, then stops and notifies only if a recorder exists. Once one
	 * exists, hiding and destruction also call onStop(true) even if nothing was recording.
	 */
	private void stopRecording(boolean isHidden) {
		isTimeRunnable = false;
		if (mp3Recorder != null) {
			mp3Recorder.stop();
			if (listener != null) {
				listener.onStop(isHidden);
			}
		}
	}

	@Override
	public void clickLeft() {
	}

	@Override
	public void clickRight() {
	}

	private int audioTime = 0;
	private final int TIMEMAX = 45;

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// Showing the fragment again resets only the label; audioTime keeps its last value.
		if (!hidden) {
			tv_time.setText("00\"/" + TIMEMAX + "\"");
		} else {
			stopRecording(true);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		stopRecording(true);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.tv_play:
			// A running recorder means this tap stops it; otherwise it starts one. Each case is
			// logged as an analytics event.
			if (mp3Recorder != null && mp3Recorder.isRecording()) {// 停止
				MobclickAgent.onEvent(getActivity(), "do_stop");
				stopRecording(false);
			} else {
				MobclickAgent.onEvent(getActivity(), "do_speak");
				startRecording();
			}
			break;
		}
	}

	/**
	 * Last whole-second count from the timing thread; the activity passes it to the review
	 * fragment on stop.
	 */
	public int getAudioTime() {
		return audioTime;
	}

	public void setAudioTime(int audioTime) {
		this.audioTime = audioTime;
	}

	public interface Listener {
		public void onStart();

		public void onStop(boolean isHidden);
	}

	private Listener listener;

	public Listener getListener() {
		return listener;
	}

	public void setListener(Listener listener) {
		this.listener = listener;
	}

}
