/*
 * Runs one lazily created MediaPlayer shared by every caller. Each play needs a setPath first:
 * setPath stops the current sound and records the file, owner and icon, and play reads these and
 * the stop-only flag that setPath leaves. Files load synchronously, and the completion callback
 * resets the icon.
 */
package com.utils;

import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.widget.ImageView;

import java.io.IOException;

/**
 * 播放本地音频（录音）的单例：同一时间只播放一个文件。
 * 播放时播放图标为选中状态（背景若是 AnimationDrawable 则播放动画），停止后恢复；
 * 同一个 ownerId 在播放中再次 setPath + play 时为停止。
 */
public class AudioPlayerUtils implements MediaPlayer.OnCompletionListener {
	private static final String TAG = "AudioPlayerUtils";

	private static AudioPlayerUtils instance;

	private MediaPlayer mMediaPlayer;
	private String mPath;
	private int mOwnerId;
	private ImageView mPlayIcon;
	/** 正在播放的 owner 又点了一次：这次 play 只停止 */
	private boolean mStopOnly;

	public static AudioPlayerUtils getInstance() {
		if (instance == null) {
			instance = new AudioPlayerUtils();
		}
		return instance;
	}

	public void init() {
		if (mMediaPlayer == null) {
			mMediaPlayer = new MediaPlayer();
			mMediaPlayer.setOnCompletionListener(this);
		}
	}

	public void setPath(String path, int ownerId, ImageView playIcon) {
		init();
		// Read before stop() ends playback: if owner 3 is playing and owner 3 comes again, this is
		// true; owner 4 gives false, and its file starts.
		mStopOnly = mMediaPlayer.isPlaying() && ownerId == mOwnerId;
		// mPlayIcon still points to the previous owner here, so its icon is the one reset, not the
		// new one.
		stop();
		mPath = path;
		mOwnerId = ownerId;
		mPlayIcon = playIcon;
	}

	public void play() {
		if (mStopOnly) {
			mStopOnly = false;
			return;
		}
		try {
			// reset lets an already used player take a new data source, and prepare blocks until
			// the file is ready.
			mMediaPlayer.reset();
			mMediaPlayer.setDataSource(mPath);
			mMediaPlayer.prepare();
			mMediaPlayer.start();
			showPlaying(true);
		} catch (IOException e) {
			// On failure showPlaying(true) is never reached, so the icon stays unselected.
			Logger.e(TAG, "播放失败 " + mPath + " : " + e);
		}
	}

	public void stop() {
		if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
			mMediaPlayer.stop();
		}
		showPlaying(false);
	}

	public void destroy() {
		stop();
		if (mMediaPlayer != null) {
			mMediaPlayer.release();
			// Set to null so that the next init builds a new player.
			mMediaPlayer = null;
		}
		mPlayIcon = null;
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		showPlaying(false);
	}

	private void showPlaying(boolean playing) {
		if (mPlayIcon == null) {
			return;
		}
		mPlayIcon.setSelected(playing);
		Drawable background = mPlayIcon.getBackground();
		if (background instanceof AnimationDrawable) {
			AnimationDrawable ani = (AnimationDrawable) background;
			if (playing) {
				ani.start();
			} else {
				ani.stop();
				// Frame 0 is shown again, so the icon goes back to its resting look.
				ani.selectDrawable(0);
			}
		}
	}
}
