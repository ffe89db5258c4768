package com.utils;

import android.content.Context;

/**
 * Binds the logged-in user to the push channel. The push service hands out no channel id and
 * there is no endpoint for the binding, so bindUserToCloud does nothing.
 */
public class BindUtils {

	private static BindUtils instance;

	/**
	 * Created on first call and kept afterwards; it holds no state.
	 */
	public static BindUtils getInstance() {
		if (instance == null) {
			instance = new BindUtils();
		}
		return instance;
	}

	public void bindUserToCloud(Context context) {
	}
}
