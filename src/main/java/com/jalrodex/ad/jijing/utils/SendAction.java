package com.jalrodex.ad.jijing.utils;

import android.content.Context;

import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.Tracker;

/**
 * Static helpers that send Google Analytics v3 events and screen views through the tracker for
 * uid.
 */
public class SendAction {
	/**谷歌统计功能的Id**/
	static String uid="UA-XXXXXXXX-X";

	/**
	 * 发送统计请求
	 * @param context
     * @param main 带有唯一ID
     * @param category 分类
     * @param action 点击
     * @param label 点击的名称
     */
	public static void message(Context context,String main,String category,String action,String label){
		Tracker t = GoogleAnalytics.getInstance(context).getTracker(uid);
		// "&cd" sets the screen name, so the event is attributed to main.
		t.set("&cd", main);
		// Build and send an Event.
		t.send(MapBuilder.createEvent(category, action, label,
				null).build());
	}

	/**
	 * 发送统计请求
	 * @param context
	 * @param main  带有唯一标识的按钮的id
     */
	public static void message1(Context context,String main){
		Tracker t = GoogleAnalytics.getInstance(context).getTracker(uid);
		// The same screen name is applied before the app view hit, so this records a view of main.
		t.set("&cd", main);
		// Build and send an AppView.
		t.send(MapBuilder.createAppView().build());
	}

}
