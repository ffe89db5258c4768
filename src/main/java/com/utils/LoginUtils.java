/*
 * Sets the app-wide user fields on BaseApplication and the "userInfo" preferences after a login
 * attempt: loginThirdSuccess builds on loginSuccess, and loginFailed undoes both.
 */
package com.utils;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.jalrodex.ad.jijing.BaseApplication;
import com.jalrodex.ad.jijing.UserData;

/**
 * 登录成功或失败后更新当前用户（BaseApplication.sUserData / sIsLogin）
 */
public class LoginUtils {

	/**
	 * data 是登录接口返回的数据，用户字段（id, userName, uniqueName, userEmail, userTel, userHead,
	 * userType, title）在最外层
	 */
	public static void loginSuccess(Context context, JsonObject data) {
		// Gson matches the top-level fields by name, and fields missing from data keep their
		// defaults.
		BaseApplication.sUserData = new Gson().fromJson(data, UserData.class);
		BaseApplication.sIsLogin = true;
	}

	/**
	 * 第三方登录成功，记住登录方式，下次启动时用它自动登录
	 */
	public static void loginThirdSuccess(Context context, JsonObject data, String thirdType) {
		loginSuccess(context, data);
		SharedPreferencesTools.saveString(SharedPreferencesTools.getSP(context, "userInfo"), "thirdType", thirdType);
	}

	/**
	 * 登录失败，清除当前用户和保存的登录信息
	 */
	public static void loginFailed(Context context) {
		// An empty UserData rather than null, so code that reads sUserData after a failed login
		// sees a blank user.
		BaseApplication.sUserData = new UserData();
		BaseApplication.sIsLogin = false;
		// Also removes thirdType, the key that loginThirdSuccess writes.
		SharedPreferencesTools.remove(SharedPreferencesTools.getSP(context, "userInfo"),
				"userName", "password", "thirdType", "token", "nickName", "userHead");
	}
}
