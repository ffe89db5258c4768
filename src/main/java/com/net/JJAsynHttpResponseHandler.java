/*
 * Gson counterpart of the fastjson handler. It can show a loading dialog and parses a non-blank
 * body into a JsonObject. It stores ResponseCode.parseResponse's result in RESPONSE_CODE and then
 * calls Success. A body that is not a JSON object is logged and dropped before Success is reached.
 * Unlike the fastjson handler, exceptions thrown by Success itself are not caught here.
 */
package com.net;

import android.content.Context;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.utils.CommonTools;
import com.utils.Logger;
import com.obrora.LoadingDialog;

import org.apache.commons.lang3.StringUtils;
import org.apache.http.Header;

public abstract class JJAsynHttpResponseHandler extends AsyncHttpResponseHandler {
	private static final String TAG = "JJAsynHttpResponseHandler";

	public Context context;
	LoadingDialog dialog;
	public boolean isNetWorK = true;
	/**
	 * Holds the value from the latest successful parse; it stays 0 until then and is left
	 * unchanged when parsing fails.
	 */
	public int RESPONSE_CODE;

	public JJAsynHttpResponseHandler(Context context) {
		this(context, true);
	}

	public JJAsynHttpResponseHandler(Context context, boolean isShowDialog) {
		this.context = context;

		if (isShowDialog) {
			dialog = LoadingDialog.getDialog(context);
			dialog.show();
		}
	}

	public abstract void Success(JsonObject data);

	@Override
	public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
		if (isNetWorK) {
			CommonTools.showShortToast(context, "网络连接失败");
		} else {
			CommonTools.showShortToast(context, "请检查您的网络连接");
		}

		Logger.e(TAG, "网络连接失败 url= " + getRequestURI() + "   code = " + statusCode);
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
		String strBody = new String(responseBody);
		Logger.d(TAG, getRequestURI() + " --- onSuccess = " + strBody);
		if (!StringUtils.isBlank(strBody)) {
			JsonParser jp = new JsonParser();
			JsonObject jo;
			try {
				JsonElement je = jp.parse(strBody);
				// getAsJsonObject throws for arrays or primitives, so a body such as [1,2] takes
				// the same early return as malformed text.
				jo = je.getAsJsonObject();
			} catch (RuntimeException e) {
				Logger.e("Json", "解析失败，返回数据非json");
				return;
			}
			// Set before Success is called so the subclass can read it there.
			RESPONSE_CODE = ResponseCode.parseResponse(context, jo);
			Logger.e("RESPONSE_CODE", RESPONSE_CODE + "");
			Success(jo);

		} else {
			CommonTools.showShortToast(context, "没有数据");
		}
	}

	@Override
	public void onCancel() {
		LoadingDialog.dismiss(dialog);
		super.onCancel();
	}

	@Override
	public void onFinish() {
		LoadingDialog.dismiss(dialog);
		super.onFinish();
	}
}
