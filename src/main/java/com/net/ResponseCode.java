/*
 * Reads a reply's integer "status", from either fastjson or Gson objects; the Context argument is
 * unused.
 */
package com.net;

import android.content.Context;

import com.google.gson.JsonObject;

/**
 * 读取返回数据的状态码 status：1 成功，0 失败（没有 status 也算失败）
 */
public class ResponseCode {

	public static int parseResponse(Context context, com.alibaba.fastjson.JSONObject json) {
		return json.getIntValue("status");
	}

	public static int parseResponse(Context context, JsonObject json) {
		// A missing key counts as 0, a failure.
		return json.has("status") ? json.get("status").getAsInt() : 0;
	}
}
