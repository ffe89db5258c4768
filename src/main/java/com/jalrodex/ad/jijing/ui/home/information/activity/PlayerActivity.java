/*
 * Plays one video, whose path comes from the launching intent, in a screen with a tap-toggled
 * control bar, a play button, a seek bar and time labels. Nothing plays on create: the first press
 * of the play button runs a network check that calls initPlayer at once on Wifi or after a confirm
 * dialog otherwise. A self-reposting PROGRESS_CHANGED message on myHandler refreshes the seek bar
 * and clock every 100 ms while the video is prepared and not being dragged. Showing the bar,
 * preparing, finishing a seek, resuming and an idle call state restart that loop, while hiding,
 * pausing, starting a drag and an incoming or active call remove it. The flags mShowTips,
 * mIsPaused, mDragging and mIsPrepared carry state between these callbacks.
 */
package com.jalrodex.ad.jijing.ui.home.information.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.quasator.player.CCPlayer;
import com.utils.Logger;
import com.utils.NetworkUtils;
import com.obrora.AppAlertDialog;
import com.jalrodex.ad.jijing.BaseActivity;
import com.jalrodex.ad.jijing.R;

public class PlayerActivity extends BaseActivity{

	private static final int FADE_OUT = 1;

	/**
	 * Message code for the progress refresh loop in myHandler.
	 */
	private static final int PROGRESS_CHANGED = 0;

	public String mTitle;// 标题
	private String mPath;// 路径
	private boolean mIsPrepared = false;// 视频是否预加载
	private boolean mIsPaused = false;// 视频是否处于停止状态
	/**
	 * Saved in milliseconds by onPause, by a call and by each button press, and sought back to in
	 * onRestart.
	 */
	private int mCurPosition;// 当前视频的播放位置
	private int mDuration;// 当前视频的总时长
	/**
	 * Seek target in milliseconds, set only by user drags, for example progress 250 of a 120000 ms
	 * video gives 30000.
	 */
	private long mNewPosition;// 当前视频调整之后的播放位置
	private boolean mDragging;// 标记是否在拖动
	private boolean mShowWidget = true;// 播放窗口的显示状态
	/**
	 * True until the first play press. The dialog's cancel button sets it back to true.
	 */
	private boolean mShowTips = true;
	public static final int NORMAL = 0;// 正常播放
	public static final int FULL = 1;// 全屏
	private int mMode = NORMAL;// 播放模式

	private CCPlayer mVideoPlayer = null;// 视频控件
	private ImageView mPlay, mFull, mCover;
	private TextView mCurTime, mTotalTime;
	private SeekBar mSeekBar;
	private RelativeLayout mWidget;
	private TeleListener mTeleListener = new TeleListener();

	@SuppressLint("HandlerLeak")
	Handler myHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case PROGRESS_CHANGED:
				if (!mDragging && mIsPrepared) {
					setProgress();
					myHandler
							.sendEmptyMessageDelayed(PROGRESS_CHANGED, 100);
				}
				break;
			}
			super.handleMessage(msg);

		}
	};

	// 按下时切换控制栏的显示与隐藏
	private View.OnTouchListener mTouchListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Only a finger-down toggles. Returning false lets the touch carry on to other
			// handlers.
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				if (mShowWidget) {
					hide();
				} else {
					show();
				}
			}
			return false;
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.land_ccplayer);
		mPath = getIntent().getStringExtra("path");
		initTitleBar();
		initViews();
		initEvents();
		// Binding here lets the play button respond before any player exists.
		bindListeners();
	}

	private void initPlayer() {
		mCurPosition = 0;
		// 视频的本地路径或二级地址
		mVideoPlayer.setCCVideoPath("YOUR_CC_USER_ID", mPath);
		// 设置焦点
		mVideoPlayer.requestFocus();
		// 播放
		mVideoPlayer.start();
		// Sets the same listeners again, replacing the ones set in onCreate.
		bindListeners();
	}

	private void show() {
		mWidget.setVisibility(View.VISIBLE);
		myHandler.sendEmptyMessage(PROGRESS_CHANGED);
		mShowWidget = true;
		Message msg = myHandler.obtainMessage(FADE_OUT);
		// Removing first keeps only one FADE_OUT pending, re-armed for 3 s.
		myHandler.removeMessages(FADE_OUT);
		myHandler.sendMessageDelayed(msg, 3000);
	}

	public void hide() {
		mWidget.setVisibility(View.INVISIBLE);
		myHandler.removeMessages(PROGRESS_CHANGED);
		mShowWidget = false;
	}

	/**
	 * Example: 3725000 ms is 3725 s, which is 1 hour, 62 % 60 = 2 minutes and 3725 % 60 = 5
	 * seconds, shown as "01:02:05".
	 */
	private void setFormatTime(TextView textView, int millisecond) {
		int second = millisecond / 1000;
		int hour = (second / 60) / 60;
		int minute = (second / 60) % 60;
		second = second % 60;
		textView.setText(String.format("%02d:%02d:%02d", hour, minute, second));
	}

	private void bindListeners() {
		PlayControlListener mControlListener = new PlayControlListener();
		mPlay.setOnClickListener(mControlListener);
		mVideoPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {

			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				mVideoPlayer.stopPlayback();
				new AlertDialog.Builder(PlayerActivity.this)
						.setTitle("对不起")
						.setMessage("视频播放失败，请稍候重试")
						.setPositiveButton("知道了",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										mVideoPlayer.stopPlayback();
									}
								}).setCancelable(false).show();
				return false;
			}
		});
		mVideoPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

			@Override
			public void onPrepared(MediaPlayer mp) {
				// Duration is in milliseconds. It is the scale for the seek bar and the time
				// labels.
				mDuration = mp.getDuration();
				setFormatTime(mTotalTime, mDuration);
				mPlay.setImageResource(R.drawable.bk_stop);
				mCover.setVisibility(View.GONE);
				myHandler.sendEmptyMessage(PROGRESS_CHANGED);
				Message msg = myHandler.obtainMessage(FADE_OUT);
				myHandler.removeMessages(FADE_OUT);
				myHandler.sendMessageDelayed(msg, 3000);
				// The refresh queued above runs only after this callback returns on the same
				// thread, so it already sees the flag as true.
				mIsPrepared = true;
			}
		});
		mVideoPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

			@Override
			public void onCompletion(MediaPlayer arg0) {
			}
		});
		mVideoPlayer.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
			@Override
			public void onSeekComplete(MediaPlayer mp) {
				// Playback resumes after a seek unless the user paused with the button.
				if (!mIsPaused) {
					mVideoPlayer.start();
				}
				myHandler.sendEmptyMessage(PROGRESS_CHANGED);
			}
		});
		mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				mDragging = false;
				// Pauses before seeking. onSeekComplete then decides whether to start again.
				mVideoPlayer.pause();
				mVideoPlayer.seekTo((int) mNewPosition);
				Message msg = myHandler.obtainMessage(FADE_OUT);
				myHandler.removeMessages(FADE_OUT);
				myHandler.sendMessageDelayed(msg, 5000);
			}

			@Override
			public void onStartTrackingTouch(SeekBar arg0) {
				mDragging = true;
				// Stops the refresh so the loop does not move the thumb back while the user drags
				// it.
				myHandler.removeMessages(PROGRESS_CHANGED);
				myHandler.removeMessages(FADE_OUT);
			}

			@Override
			public void onProgressChanged(SeekBar seekbar, int progress,
					boolean fromuser) {
				// Skips the refresh loop's own setProgress calls, so that only drags change
				// mNewPosition.
				if (!fromuser) {
					return;
				}
				// Progress counts thousandths of the duration. The long cast keeps large products
				// in range: 3000000 ms times 1000 would exceed the int range.
				mNewPosition = ((long) mDuration * progress) / 1000;
			}
		});
	}

	public void setProgress() {
		int position = mVideoPlayer.getCurrentPosition();
		// Example: 30000 ms of 120000 ms gives 250 thousandths.
		long percent = 1000L * position / mDuration;
		mSeekBar.setProgress((int) percent);
		int bufferPercent = mVideoPlayer.getBufferPercentage();
		setFormatTime(mCurTime, position);
		// The buffer percentage (0 to 100) is scaled by 10 to match the thousandths scale.
		mSeekBar.setSecondaryProgress(bufferPercent * 10);
	}

	private void showTips() {
		if (!NetworkUtils.isWifi(this)) {
			showTipsDialog();
		} else {
			initPlayer();
		}
	}

	private void showTipsDialog() {
		final AppAlertDialog tips=new AppAlertDialog(this, true, true);
		tips.setCancelable(true);
		tips.setTitle("提示");
		tips.setMessage("在非Wifi环境，是否继续播放？");
		// Confirming dismisses the dialog and starts playback even without Wifi.
		tips.setLeftButton("确定", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				tips.dismiss();
				initPlayer();
			}
		});
		tips.setRightButton("取消", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				tips.dismiss();
				mShowTips = true;
			}
		});
	}

	private void initEvents() {
		TelephonyManager tel = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		// Only call state changes are requested.
		tel.listen(mTeleListener, PhoneStateListener.LISTEN_CALL_STATE);

		// This button closes the screen instead of changing the display mode.
		findViewById(R.id.video_full_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void initTitleBar() {
		// The title bar is hidden, but its title text is still filled from the intent's "title"
		// extra.
		getMainView().getHeadView().setVisibility(View.GONE);
		getMainView().getButton_left().setBackgroundResource(R.drawable.icon_lt);
		getMainView().getTextView_title().setText(getIntent().getStringExtra("title"));
	}

	private void initViews() {
		mVideoPlayer = (CCPlayer) findViewById(R.id.videoview);
		mPlay = (ImageView) findViewById(R.id.video_play_btn);
		mFull = (ImageView) findViewById(R.id.video_full_btn);
		mCover = (ImageView) findViewById(R.id.video_cover_btn);
		mCurTime = (TextView) findViewById(R.id.video_cur_time);
		mTotalTime = (TextView) findViewById(R.id.video_total_time);
		mSeekBar = (SeekBar) findViewById(R.id.video_progress_btn);
		mWidget = (RelativeLayout) findViewById(R.id.video_widget);
	}

	@Override
	public void onBackPressed() {
		finish();
	}

	@Override
	public void clickLeft() {
		finish();
	}

	@Override
	public void clickRight() {

	}

	@Override
	public void onPause() {
		myHandler.removeMessages(PROGRESS_CHANGED);
		// The position is saved before pausing, so that onRestart can seek back to it.
		mCurPosition = mVideoPlayer.getCurrentPosition();
		mVideoPlayer.pause();
		mPlay.setImageResource(R.drawable.bk_play);
		super.onPause();
	}

	@Override
	public void onResume() {
		// myHandler ignores this message until the video is prepared.
		myHandler.sendEmptyMessage(PROGRESS_CHANGED);
		mPlay.setImageResource(R.drawable.bk_stop);
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// The call-state listener holds this activity, so it is taken off when the screen goes.
		((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).listen(mTeleListener, PhoneStateListener.LISTEN_NONE);
		super.onDestroy();
	}

	@Override
	protected void onRestart() {
		// When the seek completes, onSeekComplete restarts playback unless mIsPaused is set.
		mVideoPlayer.seekTo(mCurPosition);
		super.onRestart();
	}

	class TeleListener extends PhoneStateListener {
		public TeleListener() {
		}

		@Override
		public void onCallStateChanged(int state, String incomingNumber) {
			super.onCallStateChanged(state, incomingNumber);
			// When a call ends, only the icon and the refresh loop are restored. Playback is not
			// resumed here.
			switch (state) {
			case TelephonyManager.CALL_STATE_IDLE:
				// 无任何状态
				if (mVideoPlayer.isPlaying()) {
					myHandler.sendEmptyMessage(PROGRESS_CHANGED);
					mPlay.setImageResource(R.drawable.bk_stop);
				} else {
					mPlay.setImageResource(R.drawable.bk_play);
				}
				break;
			case TelephonyManager.CALL_STATE_OFFHOOK:// 接电话
			case TelephonyManager.CALL_STATE_RINGING:// 电话进来
				// Does the same as onPause: stops the refresh, saves the position, pauses and
				// shows the play icon.
				myHandler.removeMessages(PROGRESS_CHANGED);
				mCurPosition = mVideoPlayer.getCurrentPosition();
				mVideoPlayer.pause();
				mPlay.setImageResource(R.drawable.bk_play);
				break;
			default:
				break;
			}
		}
	}

	private class PlayControlListener implements View.OnClickListener {

		@Override
		public void onClick(View view) {
			// Every press saves the position and re-arms FADE_OUT for 5 s.
			mCurPosition = mVideoPlayer.getCurrentPosition();
			Message msg = myHandler.obtainMessage(FADE_OUT);
			myHandler.removeMessages(FADE_OUT);
			myHandler.sendMessageDelayed(msg, 5000);
			switch (view.getId()) {
			case R.id.video_play_btn:
				Logger.e("tips", mShowTips + "");
				// The first press only runs the network check, which starts playback on Wifi or
				// asks on mobile data (取消 asks again on the next press). After that the button
				// toggles pause and play.
				if (mShowTips) {
					showTips();
					mShowTips = false;
					mCover.setVisibility(View.GONE);
				} else {
					if (mVideoPlayer.isPlaying()) {
						mVideoPlayer.pause();
						mPlay.setImageResource(R.drawable.bk_play);
						myHandler.removeMessages(PROGRESS_CHANGED);
						mCover.setVisibility(View.VISIBLE);
						mIsPaused = true;
					} else {
						// A drag to the very end (progress 1000 of a 120000 ms video gives 120000)
						// makes the next play start again from 0.
						if (mNewPosition == mDuration) {
							mNewPosition = 0;
							mVideoPlayer.seekTo(0);
						}
						mVideoPlayer.start();
						myHandler.sendEmptyMessage(PROGRESS_CHANGED);
						mPlay.setImageResource(R.drawable.bk_stop);
						mCover.setVisibility(View.GONE);
						// This flag follows what the button did (a call or the end of the video
						// pauses without it) and tells onSeekComplete whether to resume after a drag.
						mIsPaused = false;
					}
				}
				break;
			case R.id.video_full_btn:
				finish();
				break;
			}
		}

	}
}
