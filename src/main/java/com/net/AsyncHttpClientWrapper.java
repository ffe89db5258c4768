/*
 * Static front for one shared AsyncHttpClient used by the three handler base classes. Each get and
 * post overload checks network availability with the handler's context and sends the request
 * either way. When the check fails it sets the handler's isNetWorK to false, so that handler's
 * onFailure shows the offline message. Only requests sent while the network looks available are
 * logged. getParams seeds a parameter set with the logged-in user's id under two key spellings.
 */
package com.net;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.utils.Logger;
import com.utils.NetworkUtils;
import com.jalrodex.ad.jijing.BaseApplication;

public class AsyncHttpClientWrapper {
	private static final String TAG = "AsyncHttpClientWrapper";

	/**
	 * Shared by every call, so the 15000 ms timeout set in the static block applies to all
	 * requests.
	 */
	private static AsyncHttpClient client = new AsyncHttpClient();
	static {
		client.setTimeout(15000); // 设置链接超时
	}

	public static RequestParams getParams() {
		RequestParams params = new RequestParams();
		// Both the user data and the login flag must be set; otherwise the result is an empty set,
		// the same as getNullParams.
		if (BaseApplication.sUserData != null && BaseApplication.sIsLogin) {
			params.put("userId", BaseApplication.sUserData.id);
			params.put("user_id", BaseApplication.sUserData.id);
		}

		return params;
	}

	public static RequestParams getNullParams() {
		return new RequestParams();
	}

	public static void get(String url, AppResponseHandlerInterface responseHandler) {
		// 判断网络是否连接可用
		if (NetworkUtils.isNetworkAvailable(responseHandler.context)) {
			client.get(url, responseHandler);
			Logger.i(TAG, "url = " + url);
		} else {
			// The request is still sent offline; the flag only makes a failure callback that reads
			// it show the offline toast.
			client.get(url, responseHandler);
			responseHandler.isNetWorK = false;
		}
	}

	public static void get(String url, AppAsyncHttpResponseHandler responseHandler) {
		// 判断网络是否连接可用
		if (NetworkUtils.isNetworkAvailable(responseHandler.context)) {
			client.get(url, responseHandler);
			Logger.i(TAG, "url = " + url);
		} else {
			client.get(url, responseHandler);
			responseHandler.isNetWorK = false;
		}
	}

	public static void get(String url, RequestParams params, AppAsyncHttpResponseHandler responseHandler) {
		// 判断网络是否连接可用
		if (NetworkUtils.isNetworkAvailable(responseHandler.context)) {
			// A null params uses the overload without parameters, so only a non-null set is
			// appended to the logged URL.
			if (params == null) {
				client.get(url, responseHandler);
			} else {
				client.get(url, params, responseHandler);
				Logger.i(TAG, "url = " + url + "?" + params.toString());
			}
		} else {
			// In the offline branch params are passed through unchanged, even when null.
			client.get(url, params, responseHandler);
			responseHandler.isNetWorK = false;
		}
	}

	public static void get(String url, RequestParams params, AppResponseHandlerInterface responseHandler) {
		// 判断网络是否连接可用
		if (NetworkUtils.isNetworkAvailable(responseHandler.context)) {
			if (params == null) {
				client.get(url, responseHandler);
			} else {
				client.get(url, params, responseHandler);
				Logger.i(TAG, "url = " + url + "?" + params.toString());
			}
		} else {
			client.get(url, params, responseHandler);
			responseHandler.isNetWorK = false;
		}
	}

	public static void post(String url, RequestParams params, AppResponseHandlerInterface responseHandler) {
		// 判断网络是否连接可用
		if (NetworkUtils.isNetworkAvailable(responseHandler.context)) {
			client.post(url, params, responseHandler);
			Logger.i(TAG, "url = " + url + "?" + params.toString());
		} else {
			client.post(url, params, responseHandler);
			responseHandler.isNetWorK = false;
		}
	}

	public static void post(String url, AppAsyncHttpResponseHandler responseHandler) {
		// 判断网络是否连接可用
		if (NetworkUtils.isNetworkAvailable(responseHandler.context)) {
			client.post(url, responseHandler);
			Logger.i(TAG, "url = " + url);
		} else {
			client.post(url, responseHandler);
			responseHandler.isNetWorK = false;
		}
	}

	public static void post(String url, RequestParams params, AppAsyncHttpResponseHandler responseHandler) {
		// 判断网络是否连接可用
		if (NetworkUtils.isNetworkAvailable(responseHandler.context)) {
			client.post(url, params, responseHandler);
			Logger.i(TAG, "url = " + url + "?" + params.toString());
		} else {
			client.post(url, params, responseHandler);
			responseHandler.isNetWorK = false;
		}
	}

	/**
	 * Same pattern for the Gson-based handler, which has only this one post overload here.
	 */
	public static void post(String url, RequestParams params, JJAsynHttpResponseHandler responseHandler) {
		// 判断网络是否连接可用
		if (NetworkUtils.isNetworkAvailable(responseHandler.context)) {
			client.post(url, params, responseHandler);
			Logger.i(TAG, "url = " + url + "?" + params.toString());
		} else {
			client.post(url, params, responseHandler);
			responseHandler.isNetWorK = false;
		}
	}
}
