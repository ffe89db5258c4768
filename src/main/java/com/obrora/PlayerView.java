/*
 * Wraps a CCPlayer video view with a play button, cover image, seek bar, time labels and a control
 * strip. The first play tap sets up the source through showTips, which asks first when not on
 * Wi-Fi; later taps toggle pause and play. Once the player reports prepared, myHandler refreshes
 * the seek bar and current time every 100 ms. Pausing, completion, stopping and dragging remove
 * the pending message, while play and seek completion post it again. Seek-bar values are on a
 * 0–1000 scale of the duration, and touching the video toggles the control strip.
 */
package com.obrora;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.quasator.player.CCPlayer;
import com.utils.Logger;
import com.utils.NetworkUtils;
import com.jalrodex.ad.jijing.R;

public class PlayerView extends RelativeLayout {

	private Context mContext;
	private RelativeLayout mWidget;
	private CCPlayer mVideoPlayer = null;
	private ImageView mPlay;
	private ImageView mFull;
	private ImageView mCover;
	private TextView mCurTime;
	private TextView mTotalTime;
	private SeekBar mSeekBar;
	private int mCurPosition;
	/**
	 * Duration in milliseconds, set in onPrepared; the progress math divides by it.
	 */
	private int mDuration;
	/**
	 * Target of the last seek-bar drag, in milliseconds; the play tap also checks it to decide
	 * whether to restart from 0.
	 */
	private long mNewPosition;
	private boolean mIsPrepared = false;
	private boolean mIsPaused = false;
	private boolean mShowWidget = true;
	/**
	 * True until the first play tap; 取消 in the Wi-Fi prompt sets it back.
	 */
	private boolean mShowTips = true;
	private int mMode = NORMAL;
	private static final int PROGRESS_CHANGED = 0;
	private boolean mDragging;
	private String mPath;
	public String mTitle;
	public static final int NORMAL = 0;
	public static final int FULL = 1;

	public PlayerView(Context context) {
		super(context);
	}

	public PlayerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
	}

	/**
	 * 设置播放模式（NORMAL / FULL）
	 * 
	 * @param mode
	 */
	public void setPlayMode(int mode) {
		mMode = mode;
	}

	public CCPlayer getPlayer() {
		return mVideoPlayer;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		mVideoPlayer = (CCPlayer) findViewById(R.id.videoview);
		mPlay = (ImageView) findViewById(R.id.video_play_btn);
		mFull = (ImageView) findViewById(R.id.video_full_btn);
		mCover = (ImageView) findViewById(R.id.video_cover_btn);
		mCurTime = (TextView) findViewById(R.id.video_cur_time);
		mTotalTime = (TextView) findViewById(R.id.video_total_time);
		mSeekBar = (SeekBar) findViewById(R.id.video_progress_btn);
		mWidget = (RelativeLayout) findViewById(R.id.video_widget);

		bindVideoListener();
		initEvents();
	}

	private void initEvents() {
		mWidget.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

			}
		});
	}

	public void setPath(String path) {
		mPath = path;
	}

	// 初始化
	private void initPlayer() {
		// Reached only through showTips or the prompt's 确定 button, so the source is set on the
		// first play tap rather than at inflation.
		mVideoPlayer.setCCVideoPath("YOUR_CC_USER_ID", mPath);
		mVideoPlayer.requestFocus();
		mVideoPlayer.start();
	}

	// 设置播放事件
	private void bindVideoListener() {
		PlayControlListener listener = new PlayControlListener();
		mPlay.setOnClickListener(listener);
		mVideoPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {

			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				mVideoPlayer.stopPlayback();
				// Stops playback and shows a non-cancelable dialog whose only button stops
				// playback again.
				new AlertDialog.Builder(mContext).setTitle("对不起").setMessage("视频播放失败，请稍候重试").setPositiveButton("知道了",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int whichButton) {
								mVideoPlayer.stopPlayback();
							}
						}).setCancelable(false).show();
				return false;
			}
		});

		mVideoPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

			@Override
			public void onPrepared(MediaPlayer mp) {
				mDuration = mp.getDuration();
				setFormatTime(mTotalTime, mDuration);
				mPlay.setImageResource(R.drawable.bk_stop);
				mIsPrepared = true;
				// PROGRESS_CHANGED starts the 100 ms progress refresh loop.
				myHandler.sendEmptyMessage(PROGRESS_CHANGED);
			}
		});

		mVideoPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

			@Override
			public void onCompletion(MediaPlayer mp) {
				mVideoPlayer.pause();
				mPlay.setImageResource(R.drawable.bk_play);
				myHandler.removeMessages(PROGRESS_CHANGED);
			}
		});

		mVideoPlayer.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
			@Override
			public void onSeekComplete(MediaPlayer mp) {
				// After a drag, playback resumes only if the user had not paused it by tapping.
				// The refresh loop then restarts, since onStartTrackingTouch removed it.
				if (!mIsPaused)
					mVideoPlayer.start();
				myHandler.sendEmptyMessage(PROGRESS_CHANGED);
			}
		});

		mVideoPlayer.setOnTouchListener(mTouchListener);

		mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekbar, int progress, boolean fromUser) {
				if (fromUser) {
					// Maps 0–1000 to milliseconds: with mDuration 200000 and progress 250,
					// mNewPosition is 200000 * 250 / 1000 = 50000. The long cast keeps the product
					// from overflowing int on long videos.
					mNewPosition = ((long) mDuration * progress) / 1000;
				}
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				mDragging = true;
				myHandler.removeMessages(PROGRESS_CHANGED);
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				mDragging = false;
				// The player is paused before seekTo, and onSeekComplete decides whether to start
				// it again.
				mVideoPlayer.pause();
				mVideoPlayer.seekTo((int) mNewPosition);
			}
		});
	}

	@SuppressLint("HandlerLeak")
	Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case PROGRESS_CHANGED:
				// While dragging or before preparation the message is dropped without being
				// re-posted, which ends the loop until something posts PROGRESS_CHANGED again.
				if (mDragging || !mIsPrepared)
					break;
				setProgress();
				Message msgTwo = obtainMessage(PROGRESS_CHANGED);
				sendMessageDelayed(msgTwo, 100);
				break;
			}
			super.handleMessage(msg);
		}
	};

	// 格式化进度条时间
	private void setFormatTime(TextView textView, int milliseconds) {
		int seconds = 0;
		int minutes = 0;
		// Hours are dropped: 3725000 ms gives 3725 s, which is 62 minutes and 5 seconds, shown as
		// "02:05".
		seconds = milliseconds / 1000;
		minutes = seconds / 60;
		seconds = seconds % 60;
		minutes = minutes % 60;
		textView.setText(String.format("%02d:%02d", minutes, seconds));
	}

	// 设置进度条进度
	public void setProgress() {
		int position = mVideoPlayer.getCurrentPosition();
		// Uses the same 0–1000 scale as the drag math, so position 50000 of 200000 gives 250. The
		// buffer percentage (0–100) is multiplied by 10 to match.
		long pos = 1000L * position / mDuration;
		mSeekBar.setProgress((int) pos);
		int percent = mVideoPlayer.getBufferPercentage();
		setFormatTime(mCurTime, position);
		mSeekBar.setSecondaryProgress(percent * 10);
	}

	// 播放相关按钮点击事件
	private class PlayControlListener implements OnClickListener {

		@Override
		public void onClick(View view) {
			mCurPosition = mVideoPlayer.getCurrentPosition();
			switch (view.getId()) {
			case R.id.video_play_btn:
				Logger.e("tips", mShowTips + "");
				// The first tap only sets up the source, possibly after the Wi-Fi prompt;
				// mShowTips makes it happen once (取消 asks again on the next tap).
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
						// A drag to the very end (progress 1000 makes mNewPosition equal
						// mDuration) makes the next play start from 0.
						if (mNewPosition == mDuration) {
							mNewPosition = 0;
							mVideoPlayer.seekTo((int) mNewPosition);
						}
						mVideoPlayer.start();
						myHandler.sendEmptyMessage(PROGRESS_CHANGED);
						mPlay.setImageResource(R.drawable.bk_stop);
						mCover.setVisibility(View.GONE);
						// mIsPaused follows what each later tap did (completion pauses without a
						// tap) and is read by onSeekComplete.
						mIsPaused = false;
					}
				}
				break;
			default:
				break;
			}
		}
	}

	// 点击视频时切换控制栏的显示与隐藏
	private View.OnTouchListener mTouchListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {

			// Toggles only on ACTION_DOWN, and returns false so the player still receives the
			// touch.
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

	private void show() {
		mWidget.setVisibility(View.VISIBLE);
		mShowWidget = true;
	}

	private void hide() {
		mWidget.setVisibility(View.GONE);
		mShowWidget = false;
	}

	public void setVideoTitle(String string) {
		mTitle = string;
	}

	public int getCurPosition() {
		return mVideoPlayer != null ? mVideoPlayer.getCurrentPosition() : 0;
	}

	public void stopPlay() {
		// Acts only while playing; a paused player is left as it is.
		if (mVideoPlayer.isPlaying()) {
			mVideoPlayer.stopPlayback();
			mPlay.setImageResource(R.drawable.bk_play);
			myHandler.removeMessages(PROGRESS_CHANGED);
			mCover.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 根据情况是否给出提示
	 */
	private void showTips() {
		// On Wi-Fi the source starts immediately; otherwise the prompt decides.
		if (!NetworkUtils.isWifi(mContext)) {
			showTipsDialog();
		} else {
			initPlayer();
		}
	}

	
	private void showTipsDialog() {
		// Both buttons get their own listeners, which replace AppAlertDialog's default dismiss, so
		// each one dismisses the prompt itself.
		final AppAlertDialog tips = new AppAlertDialog(mContext, true, true);
		tips.setCancelable(true);
		tips.setTitle("提示");
		tips.setMessage("在非Wifi环境，是否继续播放？");
		tips.setLeftButton("确定", new View.OnClickListener() {
			public void onClick(View v) {
				tips.dismiss();
				initPlayer();
			}
		});
		tips.setRightButton("取消", new View.OnClickListener() {
			public void onClick(View v) {
				tips.dismiss();
				mShowTips = true;
			}
		});
	}
}
