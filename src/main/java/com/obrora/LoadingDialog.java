package com.obrora;

import android.app.Dialog;
import android.content.Context;

import com.jalrodex.ad.jijing.R;

/**
 * A small dialog with a spinner shown while a request runs. getDialog only builds it; the caller
 * shows it.
 */
public class LoadingDialog extends Dialog {

    public LoadingDialog(Context context) {
        super(context, R.style.loading_dialog);
        setContentView(R.layout.dialog_loading);
        // A tap outside the spinner leaves it open, so it stays up until the request's handler
        // calls dismiss.
        setCanceledOnTouchOutside(false);
    }

    public static LoadingDialog getDialog(Context context) {
        return new LoadingDialog(context);
    }

    /**
     * Dismisses the dialog; null is allowed, for handlers that never created one.
     */
    public static void dismiss(LoadingDialog dialog) {
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
