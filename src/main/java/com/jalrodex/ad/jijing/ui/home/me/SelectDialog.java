/*
 * Shows a bottom-anchored dialog with two option buttons and a cancel button. Each click is
 * forwarded to the OnListener together with the dialog itself. The dialog never dismisses itself
 * on these clicks, so the listener decides what happens next.
 */
package com.jalrodex.ad.jijing.ui.home.me;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.jalrodex.ad.jijing.R;

public class SelectDialog extends Dialog implements View.OnClickListener {
	private OnListener listener;

	public SelectDialog(Context context) {
		super(context, R.style.dialog_select);
		setContentView(R.layout.dialog_selecthead);
		Window dialogWindow = getWindow();
		// The window fills the screen and the content sits at the bottom, using the dialog_select
		// style.
		dialogWindow.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		dialogWindow.setGravity(Gravity.BOTTOM);
		init();
	}

	private void init() {
		findViewById(R.id.btn_1).setOnClickListener(this);
		findViewById(R.id.btn_2).setOnClickListener(this);
		findViewById(R.id.btn_cancel).setOnClickListener(this);
	}

	public OnListener getListener() {
		return listener;
	}

	public void setListener(OnListener listener) {
		this.listener = listener;
	}

	@Override
	public void onClick(View v) {
		// With no listener set, a click does nothing, including cancel.
		switch (v.getId()) {
		case R.id.btn_cancel:
			if (listener != null)
				listener.cancel(this);
			break;
		case R.id.btn_1:
			if (listener != null)
				listener.button1(this);
			break;
		case R.id.btn_2:
			if (listener != null)
				listener.button2(this);
			break;
		default:
			break;
		}
	}

	/**
	 * Each callback receives the dialog so the implementer can dismiss it after handling the
	 * choice.
	 */
	public interface OnListener {
		void cancel(Dialog dialog);

		void button1(Dialog dialog);

		void button2(Dialog dialog);
	}
}
