/*
 * Configures a WebView for HTML passed in as a string and loads it over a transparent background;
 * getLocalSummary does the same but leaves the zoom settings untouched.
 */
package com.jalrodex.ad.jijing.utils;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.webkit.WebSettings;
import android.webkit.WebView;

public class WebviewUtil {
	//布局包含webview，都是加载本地数据
	@SuppressLint("SetJavaScriptEnabled")
	public static void getLocalWV(WebView wv,String content){
		wv.getSettings().setBuiltInZoomControls(true);
		wv.getSettings().setSupportZoom(true);

		wv.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
		wv.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
		wv.getSettings().setJavaScriptEnabled(true);

		wv.setBackgroundColor(Color.parseColor("#00000000"));//设置透明
		// With a null base URL, relative links and resource paths inside content have no origin to
		// resolve against.
		wv.loadDataWithBaseURL(null, content, "text/html", "utf-8", null);

	}

	//布局包含webview，都是加载本地数据,试听页面
	@SuppressLint("SetJavaScriptEnabled")
	public static void getLocalSummary(WebView wv,String content){
		wv.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
		wv.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
		wv.getSettings().setJavaScriptEnabled(true);

		wv.setBackgroundColor(Color.parseColor("#00000000"));//设置透明
		wv.loadDataWithBaseURL(null, content, "text/html", "utf-8", null);

	}
}
