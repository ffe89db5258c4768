/*
 * Plays an audio clip when the view is tapped, keeping a local copy of each clip under
 * Constants.PATH_AUDIO, named by CommonTools.getUrlToCode of its URL plus ".mp3". A tap lazily
 * gets the shared AudioPlayerUtils instance, then checkPath either plays the cached file at once
 * or starts downloadRecord. A download writes the bytes on a worker thread and then posts to
 * mHandler, which plays the new file. So the first tap on an uncached clip plays it once the
 * download finishes. Without setAudioPath, a tap only shows a toast.
 */
package com.obrora;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.net.AppResponseHandlerInterface;
import com.net.AsyncHttpClientWrapper;
import com.utils.AudioPlayerUtils;
import com.utils.CommonTools;
import com.utils.Constants;
import com.utils.Regexp;
import com.jalrodex.ad.jijing.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.apache.commons.lang3.StringUtils;

public class AudioView extends RelativeLayout{

	private String mAudioPath;
	
	public void setAudioPath(String path){
		mAudioPath = path;
	}
	
	private TextView mRecordTime;
	private ImageView mPlayIcon;
	private String mSavePath;
	private AudioPlayerUtils mUtils;
	
	private Context mContext;

	public AudioView(Context context) {
		super(context);
	}
	
	public AudioView(Context context,AttributeSet attrs) {
		super(context,attrs);
		mContext = context;
	}
	
	/**
	 * 销毁音频
	 */
	public void destroy(){
		if(mUtils != null){
			mUtils.stop();
		}
	}
	
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		initView();
		initEvents();
	}

	private void initView() {
		mPlayIcon = (ImageView) findViewById(R.id.img_play);
		mRecordTime = (TextView) findViewById(R.id.tv_record_time);
	}
	
	private void initEvents(){
		setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(mUtils == null){
					mUtils = AudioPlayerUtils.getInstance();
					mUtils.init();
				}
				// checkPath returns true only for a cached file. On a miss it has already started
				// the download, so nothing plays here and mHandler starts playback later.
				if(checkPath(mAudioPath)){
					mUtils.setPath(mSavePath, AudioView.this.hashCode(), mPlayIcon);
					mUtils.play();
				}
			}
		});
	}
	
	/**
	 * 判断音频存在与否
	 */
	private boolean checkPath(String path){
		boolean b = false;
		// A null or empty path only shows a toast and starts no download.
		if(path == null || path .equals("")){
			CommonTools.showShortToast(mContext, "音频不存在");
		}else{
			if(CommonTools.hasFile(Constants.PATH_AUDIO + CommonTools.getUrlToCode(path) + ".mp3")){
				mSavePath = Constants.PATH_AUDIO + CommonTools.getUrlToCode(path) + ".mp3";
				b = true;
			}else{
				downloadRecord(path);
			}
		}
		return b;
	}
	
	private void downloadRecord(final String url){
		if (StringUtils.isBlank(url) || !Regexp.isHardRegexpValidate(url, "(http|https|ftp)://([^/:]+)(:\\d*)?([^#\\s]*)")) {
			CommonTools.showShortToast(mContext, "音频地址错误，无法播放！");
			return;
		}
		final File file = new File(Constants.PATH_AUDIO + CommonTools.getUrlToCode(url) + ".mp3");
		AsyncHttpClientWrapper.get(url, new AppResponseHandlerInterface(mContext) {
			@Override
			public void Success(byte[] responseBody) {
				writeFile(file, responseBody);
				mSavePath = Constants.PATH_AUDIO + CommonTools.getUrlToCode(url) + ".mp3";
			}
			@Override
			public void Failure() {
			}
		});
	}
	
	private void writeFile(final File file, final byte[] content) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				FileOutputStream fos = null;
				try {
					// The stream replaces an existing file, so a second download of the same URL
					// leaves one copy of the audio.
					fos = new FileOutputStream(file.getAbsolutePath(), false);
					fos.write(content);
					fos.flush();
					fos.close();
					// The play message is sent only after a successful write; an IOException skips
					// playback.
					mHandler.sendEmptyMessage(0);
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}).start();
	}
	
	/**
	 * Created when the view is constructed, so handleMessage runs on that thread's looper, where
	 * the player is pointed at mSavePath and started.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			mUtils.setPath(mSavePath, AudioView.this.hashCode(), mPlayIcon);
			mUtils.play();
		};
	};
}
