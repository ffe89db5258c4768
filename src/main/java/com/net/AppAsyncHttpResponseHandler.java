/*
 * Base handler for the shared asynchronous client. It can show a loading dialog, decodes a
 * successful response body to text, parses it with fastjson and passes the object to the
 * subclass's Success. The parsed object first goes through ResponseCode.parseResponse, and that
 * result is kept in flag. A blank body only shows a toast and Success is not called. The dialog
 * opened in the constructor is dismissed in onFinish or onCancel.
 */
package com.net;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.utils.CommonTools;
import com.utils.Logger;
import com.obrora.LoadingDialog;

import org.apache.commons.lang3.StringUtils;
import org.apache.http.Header;

public abstract class AppAsyncHttpResponseHandler extends AsyncHttpResponseHandler {
	private static final String TAG = "AppAsyncHttpResponseHandler";
	/**
	 * AsyncHttpClientWrapper sets this to false when its network check fails; onFailure reads it
	 * to choose between the two toasts.
	 */
	public boolean isNetWorK = true;

	public Context context;
	LoadingDialog dialog;
	public int flag;

	public AppAsyncHttpResponseHandler(Context context) {
		this(context, true);
	}

	public AppAsyncHttpResponseHandler(Context context, boolean isShowDialog) {
		this.context = context;

		if (isShowDialog) {
			dialog = LoadingDialog.getDialog(context);
			dialog.show();
		}
	}

	public abstract void Success(JSONObject data);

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
			try {
				JSONObject json = JSONObject.parseObject(strBody);
				// Runs before Success so the subclass can read flag inside it.
				flag = ResponseCode.parseResponse(context, json);

				Success(json);

			} catch (Exception e) {
				// Exceptions thrown from inside Success also land here and are logged as a parse
				// failure.
				Logger.e("Json", "解析失败，返回数据非json");
			}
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
