/*
 * Base handler that can show a loading dialog and passes the raw response bytes to the subclass
 * without parsing them. On success the body goes to Success. On failure a toast chosen by
 * isNetWorK is shown and then Failure is called. The dialog is dismissed in onFinish or onCancel.
 */
package com.net;

import android.content.Context;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.utils.CommonTools;
import com.utils.Logger;
import com.obrora.LoadingDialog;

import org.apache.http.Header;

public abstract class AppResponseHandlerInterface extends AsyncHttpResponseHandler {
	private static final String TAG = "AppResponseHandlerInterface";
	private LoadingDialog dialog;
	public Context context;
	/**
	 * AsyncHttpClientWrapper clears this when its network check fails; only onFailure reads it, to
	 * pick the offline message.
	 */
	public boolean isNetWorK = true;

	public AppResponseHandlerInterface(Context context) {
		this(context, true);
	}

	public AppResponseHandlerInterface(Context context, boolean isShowDialog) {
		this.context = context;

		if (isShowDialog) {
			dialog = LoadingDialog.getDialog(context);
			dialog.show();
		}
	}

	public abstract void Success(byte[] responseBody);

	public abstract void Failure();

	@Override
	public void onProgress(int bytesWritten, int totalSize) {
		Logger.d(TAG, "onProgress");
		super.onProgress(bytesWritten, totalSize);
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
		if (isNetWorK) {
			CommonTools.showShortToast(context, "网络连接失败");
		} else {
			CommonTools.showShortToast(context, "请检查您的网络连接");
		}
		Failure();
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
		Logger.d(TAG, "onSuccess = " + new String(responseBody));
		Success(responseBody);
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
