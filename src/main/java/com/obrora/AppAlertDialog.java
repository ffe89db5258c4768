/*
 * Builds and immediately shows an AlertDialog, replaces its window content with the dialog_alert
 * layout, and offers chainable setters that write into that layout's title, message and two
 * buttons. The constructor decides which buttons and dividers stay visible. Both buttons start out
 * only dismissing the dialog, until a setLeftButton or setRightButton call replaces that listener.
 * The dialog is already on screen when the setters run, so their changes appear on the live
 * dialog. dismiss closes it at once, and countDismiss closes it after a timer.
 */
package com.obrora;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.CountDownTimer;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.jalrodex.ad.jijing.R;

public class AppAlertDialog {

	private AlertDialog alertDialog;
	private TextView titleView;
	private TextView messageView;
	private Button leftBtn;
	private Button rightBtn;
	private View alertBtnDriver;
	private View alertTopBottomDriver;
	
	/**
	 * 
	 * @param context
	 * @param isLeftBtnShow 左边按钮是否显示
	 * @param isRightBtnShow 右边按钮是否显示
	 */
	public AppAlertDialog(Context context, boolean isLeftBtnShow, boolean isRightBtnShow) {
		// show() runs first, and the window content is then swapped for dialog_alert, so every
		// view looked up below comes from that layout.
		alertDialog = new AlertDialog.Builder(context).create();
		alertDialog.show();
		
		Window window = alertDialog.getWindow();
		window.setContentView(R.layout.dialog_alert);
		
		titleView = (TextView) window.findViewById(R.id.alertTitle);
		messageView = (TextView) window.findViewById(R.id.alertMessage);
		leftBtn = (Button) window.findViewById(R.id.alertLeftBtn);
		rightBtn = (Button) window.findViewById(R.id.alertRightBtn);
		alertBtnDriver = window.findViewById(R.id.alertBtnDriver);
		alertTopBottomDriver = window.findViewById(R.id.alertTopBottomDriver);
		
		// With no buttons, the whole button strip and its top divider are hidden. Hiding either
		// single button also hides the divider between the two, so (true, false) leaves only the
		// left button and no divider.
		if (!isLeftBtnShow && !isRightBtnShow) {
			alertTopBottomDriver.setVisibility(View.GONE);
			leftBtn.setVisibility(View.GONE);
			rightBtn.setVisibility(View.GONE);
			alertBtnDriver.setVisibility(View.GONE);
		} else {
			if (!isLeftBtnShow) {
				leftBtn.setVisibility(View.GONE);
				alertBtnDriver.setVisibility(View.GONE);
			}
			
			if (!isRightBtnShow) {
				rightBtn.setVisibility(View.GONE);
				alertBtnDriver.setVisibility(View.GONE);
			}
		}
		
		// These default listeners only dismiss. The setLeftButton and setRightButton overloads
		// replace them, so a caller's listener must call dismiss itself if the dialog should
		// close.
		leftBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dismiss();
			}
		});
		rightBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dismiss();
			}
		});
	}
	
	public Window getWindow() {
		return alertDialog.getWindow();
	}
	
	/**
	 * Returns this so calls chain, as in setTitle(...).setMessage(...); the int overloads take a
	 * string resource id.
	 */
	public AppAlertDialog setTitle(int resId) {
		titleView.setText(resId);
		return this;
	}
	
	public AppAlertDialog setTitle(String title) {
		titleView.setText(title);
		return this;
	}

	public AppAlertDialog setMessage(int resId) {
		messageView.setText(resId);
		return this;
	}
	
	public AppAlertDialog setMessage(String message) {
		messageView.setText(message);
		return this;
	}
	
	public AppAlertDialog setCancelable(boolean flag) {
		alertDialog.setCancelable(flag);
		return this;
	}

	public AppAlertDialog setLeftButton(String text, View.OnClickListener listener) {
		leftBtn.setText(text);
		leftBtn.setOnClickListener(listener);
		return this;
	}
	
	public AppAlertDialog setLeftButton(int resId, View.OnClickListener listener) {
		leftBtn.setText(resId);
		leftBtn.setOnClickListener(listener);
		return this;
	}
	
	/**
	 * Replaces only the listener and keeps the button text from the layout.
	 */
	public AppAlertDialog setLeftButton(View.OnClickListener listener) {
		leftBtn.setOnClickListener(listener);
		return this;
	}

	public AppAlertDialog setRightButton(String text, View.OnClickListener listener) {
		rightBtn.setText(text);
		rightBtn.setOnClickListener(listener);
		return this;
	}
	
	public AppAlertDialog setRightButton(int resId, View.OnClickListener listener) {
		rightBtn.setText(resId);
		rightBtn.setOnClickListener(listener);
		return this;
	}
	
	public AppAlertDialog setRightButton(View.OnClickListener listener) {
		rightBtn.setOnClickListener(listener);
		return this;
	}
	
	public AppAlertDialog setOnKeyListener(DialogInterface.OnKeyListener listener) {
		alertDialog.setOnKeyListener(listener);
		return this;
	}

	/**
	 * 设置几秒后，关闭对话框
	 * @param millisInFuture 离开始结束有多长时间（总时间）
	 * @param countDownInterval 波动频率
	 */
	public void countDismiss(long millisInFuture, long countDownInterval) {
		// Only onFinish acts. countDownInterval sets how often the empty onTick runs, so
		// countDismiss(3000, 1000) closes the dialog about 3 s after the call.
		new CountDownTimer(millisInFuture, countDownInterval) {
			@Override
			public void onTick(long millisUntilFinished) {

			}

			@Override
			public void onFinish() {
				if (alertDialog != null) {
					alertDialog.dismiss();
				}
			}
		}.start();

	}
	
	public void dismiss() {
		if (alertDialog != null) {
			alertDialog.dismiss();
		}
	}
}
