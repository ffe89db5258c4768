/*
 * A full-screen, bottom-anchored dialog with one text field for writing a reply. The reply button
 * hands non-blank text, along with the dialog itself, to the registered CommentListener, and a tap
 * on the root view dismisses the dialog. The dialog registers itself as its own show and dismiss
 * listener, so the soft keyboard is toggled when it opens and hidden when it closes. Both keyboard
 * calls go through the owning activity's InputMethodManager.
 */
package com.jalrodex.ad.jijing.ui.home.information;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.utils.CommonTools;
import com.jalrodex.ad.jijing.R;

import org.apache.commons.lang3.StringUtils;

public class CommentDialog extends Dialog implements DialogInterface.OnShowListener,
        DialogInterface.OnDismissListener {

    private EditText     ed_comment;
    private CommentListener listener;
    /**
     * Kept because both keyboard calls use the activity's system service and the window token of
     * the activity's decor view, not the dialog's own window.
     */
    private Activity mActivity;

    public CommentDialog(Activity activity) {
        super(activity, R.style.dialog_comment);
        // The content view must be set before initView, because findViewById returns views from
        // this layout.
        setContentView(R.layout.dialog_comment);
        mActivity = activity;
        final Window dialogWindow = getWindow();
        dialogWindow.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        dialogWindow.setGravity(Gravity.BOTTOM);
        initView();
        initEvents();
    }

    public void setTargetUsername(String userName) {
        if (null == ed_comment) {
            throw new IllegalArgumentException("CommentDialog需要先实例化");
        }
        ed_comment.setHint("@" + userName + "：");
        ed_comment.setHintTextColor(Color.GRAY);
    }

    private void initView() {
        ed_comment = (EditText) findViewById(R.id.ed_comment);
    }

    private void initEvents() {
        findViewById(R.id.tv_btn_reply).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no listener set, the reply button does nothing, so the empty-input toast is
                // not shown either.
                if (null != listener) {
                    String content = ed_comment.getText().toString();
                    // isBlank counts null, empty and whitespace-only text as blank, so "   " shows
                    // the toast instead of being sent. The dialog does not close itself after
                    // sending; the listener gets the dialog so that it can dismiss it or call
                    // clearText.
                    if (!StringUtils.isBlank(content)) {
                        listener.comment(CommentDialog.this, content);
                    } else {
                        CommonTools.showShortToast(getContext(), "还没有输入评论呢");
                    }
                }
            }
        });

        findViewById(R.id.root_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // A Dialog holds one show listener and one dismiss listener, so setting either one again
        // from outside would replace these and stop the keyboard handling.
        setOnShowListener(this);
        setOnDismissListener(this);
    }

    public CommentListener getListener() {
        return listener;
    }

    public void setListener(CommentListener listener) {
        this.listener = listener;
    }

    public interface CommentListener {
        void comment(Dialog dialog, String content);
    }

    /**
     * Empties only the typed text; the hint set by setTargetUsername stays.
     */
    public void clearText() {
        ed_comment.setText("");
    }

    @Override
    public void onShow(DialogInterface dialogInterface) {
        // Toggle rather than show: the keyboard is down whenever the dialog opens.
        toggleSoftInput();
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        // Hide rather than toggle: the user may already have put the keyboard away with back.
        ((InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE))
                .hideSoftInputFromWindow(mActivity.getWindow().getDecorView().getWindowToken(), 0);
    }

    private void toggleSoftInput() {
        final InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // HIDE_NOT_ALWAYS means a later implicit hide request will not close a keyboard that this
        // call opened.
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }
}
