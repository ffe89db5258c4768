/*
 * Builds custom-layout AlertDialogs whose confirm view runs the caller's listener while the cancel
 * view dismisses the dialog. Each show method replaces dlg with a new dialog, so a caller's
 * confirm listener closes it through the public dlg field.
 */
package com.jalrodex.ad.jijing.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalrodex.ad.jijing.R;

public class MyDialog {
	private Context context;
	public AlertDialog dlg;

	public MyDialog(Context context) {
		this.context = context;
	}

	public void showDg(View.OnClickListener pos) {
		dlg = new AlertDialog.Builder(context).create();
		// setContentView is called after show, so the custom layout replaces the content the
		// dialog installs when first shown.
		dlg.show();
		View view = LayoutInflater.from(context).inflate(R.layout.common_test_dialog, null);
		dlg.setContentView(view);
		TextView yes = (TextView) view.findViewById(R.id.test_yes);
		TextView no = (TextView) view.findViewById(R.id.test_no);
		LinearLayout ll = (LinearLayout) view.findViewById(R.id.xm_common_tittle_ll);

		// The caller's listener is not wrapped with a dismiss, so it must call dlg.dismiss()
		// itself.
		yes.setOnClickListener(pos);

		no.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dlg.dismiss();
			}
		});
	};

	public void showDgLogin(View.OnClickListener pos, String information) {
		dlg = new AlertDialog.Builder(context).create();
		dlg.show();
		View view = LayoutInflater.from(context).inflate(R.layout.common_call_net_dialog_reset, null);
		dlg.setContentView(view);
		TextView yes = (TextView) view.findViewById(R.id.test_yes);
		TextView no = (TextView) view.findViewById(R.id.test_no);
		TextView info = (TextView) view.findViewById(R.id.my_dl_tv_title);
		// Puts the caller's message into the title view of the shared reset layout.
		info.setText(information);
		yes.setOnClickListener(pos);

		no.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dlg.dismiss();
			}
		});
	};

	public void showDg(View.OnClickListener pos, String information, final Activity activity) {
		dlg = new AlertDialog.Builder(context).create();
		dlg.show();
		View view = LayoutInflater.from(context).inflate(R.layout.common_call_net_dialog_reset, null);
		dlg.setContentView(view);
		TextView yes = (TextView) view.findViewById(R.id.test_yes);
		TextView no = (TextView) view.findViewById(R.id.test_no);
		TextView info = (TextView) view.findViewById(R.id.my_dl_tv_title);
		info.setText(information);
		yes.setOnClickListener(pos);

		no.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dlg.dismiss();
				// Dismisses first, then finishes the given activity, so declining also closes that
				// screen.
				activity.finish();
			}
		});
	}

	/**
	 * Only sets the message and makes the dialog non-cancelable; showing it is left to the caller.
	 */
	public void showPd(String msg, ProgressDialog pd) {

		pd.setCancelable(false);
		pd.setMessage(msg);
	}

}
