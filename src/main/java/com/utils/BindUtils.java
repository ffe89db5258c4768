package com.utils;

import android.content.Context;

/**
 * Binds the logged-in user to the push channel. Nothing can be bound here: the push stand-in
 * (stubs/java, Baidu PushManager) hands out no channel id, and the tree has no endpoint for the
 * binding. So bindUserToCloud keeps only the call site and does nothing.
 */
public class BindUtils {

	private static BindUtils instance;

	public static BindUtils getInstance() {
		if (instance == null) {
			instance = new BindUtils();
		}
		return instance;
	}

	public void bindUserToCloud(Context context) {
	}
}
