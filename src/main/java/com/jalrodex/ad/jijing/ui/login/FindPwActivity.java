/*
 * Recovers a forgotten password in three steps on one screen. tv_getCode asks the server to send a
 * code for the typed name, keeps the code from the reply, and shows the verify button.
 * btn_verifyCode compares the typed code with that stored value and, if they match, reveals the
 * password section. btn_submit checks the new password pair and sends the name, the stored code
 * and the MD5 of the new password, then closes the screen on success. The code field is the state
 * these steps share, so verification can only match after a successful send-code reply.
 */
package com.jalrodex.ad.jijing.ui.login;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.RequestParams;
import com.net.AppAsyncHttpResponseHandler;
import com.net.AsyncHttpClientWrapper;
import com.utils.CommonTools;
import com.utils.EditTextEnterFilter;
import com.utils.Md5Util;
import com.jalrodex.ad.jijing.BaseActivity;
import com.jalrodex.ad.jijing.R;

import org.apache.commons.lang3.StringUtils;

/**
 * The activity is its own click listener, so one onClick handles every button by its view id.
 */
public class FindPwActivity extends BaseActivity implements View.OnClickListener {
	private static final String TAG = FindPwActivity.class.getSimpleName();
	private EditText ed_name, ed_pw, ed_pw2, ed_code;
	private TextView tv_getCode, tv_hint_name, tv_hint_pw, tv_hint_pw2, btn_verifyCode;
	/**
	 * This container holds the new-password fields and becomes visible only after the typed code
	 * matches.
	 */
	private View ll_Pw;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_findpw);
		getMainView().getTextView_title().setText("找回密码");
		getMainView().getButton_left().setBackgroundResource(R.drawable.icon_lt);
		init();
	}

	protected void init() {
		findViewById(R.id.btn_submit).setOnClickListener(this);
		ll_Pw = findViewById(R.id.ll_Pw);
		tv_getCode = (TextView) findViewById(R.id.tv_getCode);
		tv_getCode.setOnClickListener(this);
		btn_verifyCode = (TextView) findViewById(R.id.btn_verifyCode);
		btn_verifyCode.setOnClickListener(this);
		ed_name = (EditText) findViewById(R.id.ed_name);
		// mInputFilters is a field initializer, so it already exists here; the same array is
		// shared by all four fields, and setFilters replaces any filters the layout declared.
		ed_name.setFilters(mInputFilters);
		ed_code = (EditText) findViewById(R.id.ed_code);
		ed_code.setFilters(mInputFilters);
		ed_pw = (EditText) findViewById(R.id.ed_pw);
		ed_pw.setFilters(mInputFilters);
		ed_pw2 = (EditText) findViewById(R.id.ed_pw2);
		ed_pw2.setFilters(mInputFilters);
		tv_hint_name = (TextView) findViewById(R.id.tv_hint_name);
		tv_hint_pw = (TextView) findViewById(R.id.tv_hint_pw);
		tv_hint_pw2 = (TextView) findViewById(R.id.tv_hint_pw2);
	}

	/**
	 * 1获取验证码
	 */
	public void getCode() {
		// Length is the only rule for the name: "12345" shows the hint, while any entry of 6 or
		// more characters is sent.
		if (ed_name.getText().toString().length() < 6 ) {
			tv_hint_name.setVisibility(View.VISIBLE);
			tv_hint_name.setText("用户名/手机号/邮箱格式有误，请修改");
		} else {
			// The hint is hidden again before the request, so an earlier error does not stay on
			// screen.
			tv_hint_name.setVisibility(View.GONE);
			RequestParams params = AsyncHttpClientWrapper.getParams();
			params.put("token", ed_name.getText().toString());
			AsyncHttpClientWrapper.get("http://service.example/tool/sendCode", params, new AppAsyncHttpResponseHandler(this) {
				@Override
				public void Success(JSONObject data) {
					if (flag == 1) {
						btn_verifyCode.setVisibility(View.VISIBLE);
						// Each successful reply overwrites the stored code; the verify button and
						// the submit request both read it.
						code = data.getString("code");
						CommonTools.showShortToast(getApplicationContext(), data.getString("description"));
					} else {
						CommonTools.showShortToast(getApplicationContext(), data.getString("description"));
					}
				}
			});
		}
	}
	/**
	 * Stays null until the first successful send-code reply.
	 */
	private String code;
	/**
	 * 2修改密码
	 */
	private void changPw() {
		String pw_new = ed_pw.getText().toString();
		String pw_new2 = ed_pw2.getText().toString();
		if (StringUtils.isBlank(pw_new) || StringUtils.isBlank(pw_new2)) {
			CommonTools.showShortToast(this, "请填写完整资料");
			return;
		}
		if (pw_new.length() < 6 || pw_new.length() > 16 || pw_new.contains(" ")) {
			tv_hint_pw.setVisibility(View.VISIBLE);
			tv_hint_pw.setText("密码格式有误，请修改");
			return;
		}
		if (pw_new2.length() < 6 || pw_new2.length() > 16 || pw_new2.contains(" ")) {
			tv_hint_pw2.setVisibility(View.VISIBLE);
			tv_hint_pw2.setText("密码格式有误，请修改");
			return;
		}
		if (!pw_new2.equals(pw_new)) {
			tv_hint_pw2.setVisibility(View.VISIBLE);
			tv_hint_pw2.setText("输入不一致");
			return;
		}
		// 修改密码
		RequestParams params = AsyncHttpClientWrapper.getParams();
		// The name is read again at submit time, so whatever the field holds now is sent, even if
		// it was edited after verification.
		params.put("emailOrTel", ed_name.getText().toString());
		// The stored value from the send-code reply is sent here, not the text in ed_code.
		params.put("vcode", code);
		params.put("userpwd", Md5Util.MD5(pw_new));
		AsyncHttpClientWrapper.get("http://service.example/pcenter/updatepwd", params, new AppAsyncHttpResponseHandler(this) {
			@Override
			public void Success(JSONObject data) {
				if (flag == 1) {
					// On success the screen closes without a toast; on failure the server's
					// description is shown.
					finish();
				}else{
					CommonTools.showShortToast(getApplicationContext(), data.getString("description"));
				}
			}
		});
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.tv_getCode:
			getCode();
			break;
		case R.id.btn_verifyCode:
			// The typed text is the receiver, so while code is still null equals returns false and
			// the error toast appears.
			if (ed_code.getText().toString().equals(code)) {
				ll_Pw.setVisibility(View.VISIBLE);
			}else{
				CommonTools.showShortToast(getApplicationContext(), "验证码错误");
			}
			break;
		case R.id.btn_submit:
			changPw();
			break;
		}
	}

	@Override
	public void clickLeft() {
		finish();
	}

	@Override
	public void clickRight() {
	}

	/**
	 * Countdown length in seconds; timeStart must be set before run executes, because run measures
	 * elapsed time from it.
	 */
	public int timeMax = 20;
	public long timeStart;
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
		};
	};
	Runnable run = new Runnable() {
		public void run() {
			Message msg = new Message();
			// Integer division truncates: if timeStart was 7,500 ms ago, time is 7 and arg1
			// becomes 20 - 7 = 13.
			int time = (int) ((System.currentTimeMillis() - timeStart) / 1000);
			msg.what = 1;
			msg.arg1 = timeMax - time;
			// The message goes to handler, whose handleMessage only defers to the base Handler.
			handler.sendMessage(msg);
		}
	};
	InputFilter[] mInputFilters = new InputFilter[] { new EditTextEnterFilter() };

}
