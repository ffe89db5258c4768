/*
 * Keeps one shared instance that holds the url, title and text of the page being shared, and share
 * turns them into a plain-text send intent that runs when a button is clicked.
 */
package com.share;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;

/**
 * 分享：用系统的分享面板（Intent.ACTION_SEND）分享标题、内容和链接。
 * 每个页面先 init，再设置链接、标题和内容，最后 share 让按钮打开分享面板；
 * 按钮记住 share 时的内容，所以别的页面之后再设置也不会影响它。
 */
public class ShareUtils {

	/**
	 * Created lazily by getInstance, without locking.
	 */
	private static ShareUtils instance;

	private String mUrl;
	private String mTitle;
	private String mContent;

	public static ShareUtils getInstance() {
		if (instance == null) {
			instance = new ShareUtils();
		}
		return instance;
	}

	public void init(Activity activity) {
		// Clears whatever the previous page set, so its values cannot carry over into this page's
		// share.
		mUrl = null;
		mTitle = null;
		mContent = null;
	}

	public void setUrl(String url, Activity activity) {
		mUrl = url;
	}

	public void setTitleAndContent(String title, String content, Activity activity) {
		mTitle = title;
		mContent = content;
	}

	/**
	 * 系统的文字分享不带图片，图片（可以为 null）不使用
	 */
	public void setImage(Bitmap bitmap, Activity activity) {
	}

	public void share(final Activity activity, View anchor) {
		final String title = mTitle;
		// The body is the content, then a newline, then the url: content "Hi" and url u give "Hi",
		// a line break and u.
		final String text = mContent + "\n" + mUrl;
		// Replaces any click listener the anchor already had, so calling share again rebinds it
		// with the newer values.
		anchor.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_SEND);
				intent.setType("text/plain");
				// The title is sent both as subject and as title, and the chooser lists the apps
				// that accept text/plain.
				intent.putExtra(Intent.EXTRA_SUBJECT, title);
				intent.putExtra(Intent.EXTRA_TITLE, title);
				intent.putExtra(Intent.EXTRA_TEXT, text);
				activity.startActivity(Intent.createChooser(intent, "分享到"));
			}
		});
	}
}
