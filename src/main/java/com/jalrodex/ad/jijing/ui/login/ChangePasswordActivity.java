/*
 * Lets a signed-in user change their password. The OK button reads the old, new and repeated
 * passwords and checks them locally, stopping at the first rule that fails and showing its message
 * in the hint under that field. Only when every check passes does it send MD5 hashes of the old
 * and new passwords to the update endpoint. If the reply's flag is 1, it closes every activity and
 * opens the login screen, so the user must sign in again; any other flag just shows a failure
 * toast.
 */
package com.jalrodex.ad.jijing.ui.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.RequestParams;
import com.net.AppAsyncHttpResponseHandler;
import com.net.AsyncHttpClientWrapper;
import com.utils.CommonTools;
import com.utils.Md5Util;
import com.jalrodex.ad.jijing.AppManager;
import com.jalrodex.ad.jijing.BaseActivity;
import com.jalrodex.ad.jijing.R;
import com.jalrodex.ad.jijing.ui.home.HomeActivity;

import org.apache.commons.lang3.StringUtils;

public class ChangePasswordActivity extends BaseActivity {

	private TextView tv_hint_pwNew, tv_hint_pwNew2, tv_hint_pwOld;
	private EditText ed_pwNew, ed_pwNew2, ed_pwOld;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_changepassword);
		getMainView().getTextView_title().setText("修改密码");
		getMainView().getButton_left().setBackgroundResource(R.drawable.icon_lt);
		// init must run after setContentView, because findViewById only finds views in the layout
		// that is already set.
		init();
	}

	private void init() {
		ed_pwOld = (EditText) findViewById(R.id.ed_pwOld);
		ed_pwNew = (EditText) findViewById(R.id.ed_pwNew);
		ed_pwNew2 = (EditText) findViewById(R.id.ed_pwNew2);
		tv_hint_pwOld = (TextView) findViewById(R.id.tv_hint_pwOld);
		tv_hint_pwNew = (TextView) findViewById(R.id.tv_hint_pwNew);
		tv_hint_pwNew2 = (TextView) findViewById(R.id.tv_hint_pwNew2);
		findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				changPw();
			}
		});
	}

	/**
	 * 修改密码
	 */
	private void changPw() {
		String pw_old = ed_pwOld.getText().toString();
		String pw_new = ed_pwNew.getText().toString();
		String pw_new2 = ed_pwNew2.getText().toString();
		// isBlank also treats whitespace-only text as blank, so "   " gets this toast rather than
		// the format hint below.
		if (StringUtils.isBlank(pw_old) || StringUtils.isBlank(pw_new) || StringUtils.isBlank(pw_new2)) {
			CommonTools.showShortToast(this, "请填写完整资料");
			return;
		}
		// 6到16位，不含空格
		if (pw_old.length() < 6 || pw_old.length() > 16 || pw_old.contains(" ")) {
			tv_hint_pwOld.setVisibility(View.VISIBLE);
			tv_hint_pwOld.setText("密码格式有误，请修改");
			return;
		}
		if (pw_new.length() < 6 || pw_new.length() > 16 || pw_new.contains(" ")) {
			tv_hint_pwNew.setVisibility(View.VISIBLE);
			tv_hint_pwNew.setText("密码格式有误，请修改");
			return;
		}
		if (pw_new2.length() < 6 || pw_new2.length() > 16 || pw_new2.contains(" ")) {
			tv_hint_pwNew2.setVisibility(View.VISIBLE);
			tv_hint_pwNew2.setText("密码格式有误，请修改");
			return;
		}
		// Matching is checked only after both new entries pass the format rules, so this message
		// only appears for two well-formed values.
		if (!pw_new2.equals(pw_new)) {
			tv_hint_pwNew2.setVisibility(View.VISIBLE);
			tv_hint_pwNew2.setText("输入不一致");
			return;
		}
		// 修改密码
		RequestParams params = AsyncHttpClientWrapper.getParams();
		// Both passwords go out as MD5 hashes; the plain text never enters the request parameters.
		params.put("old_pwd", Md5Util.MD5(pw_old));
		params.put("new_pwd", Md5Util.MD5(pw_new));
		AsyncHttpClientWrapper.get("http://service.example/pc/updatePassword", params, new AppAsyncHttpResponseHandler(this) {
			@Override
			public void Success(JSONObject data) {
				if (flag == 1) {
					CommonTools.showShortToast(getApplicationContext(), "修改密码成功，请重新登录");
					// Every activity is closed before login opens, so Back cannot return to
					// screens from the old session; the "name" extra carries HomeActivity's simple
					// class name to the login screen.
					AppManager.getInstance().killAllActivity();
					Intent intent = new Intent(ChangePasswordActivity.this, LoginMainActivity.class);
					intent.putExtra("name", HomeActivity.class.getSimpleName());
					startActivity(intent);
				} else {
					CommonTools.showShortToast(getApplicationContext(), "修改失败");
				}
			}
		});
	}

	@Override
	public void clickLeft() {
		// The left title button shows a back icon, and pressing it just closes this screen.
		finish();
	}

	@Override
	public void clickRight() {
	}
}
