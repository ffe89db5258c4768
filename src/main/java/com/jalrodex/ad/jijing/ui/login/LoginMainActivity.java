/*
 * Shows the account login screen and sends the typed name and password, with the password
 * MD5-hashed, to the login service. The handler's RESPONSE_CODE decides the outcome. On 1,
 * LoginUtils takes the returned data, BindUtils binds the user, and the name and password are
 * stored in the "userInfo" preferences. The home screen is reopened only when the caller passed
 * HomeActivity's simple name, and the screen then closes with RESULT_OK. On 0, the server's msg is
 * shown in a toast. The other two buttons open the find-password screen and the terms page.
 */
package com.jalrodex.ad.jijing.ui.login;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.loopj.android.http.RequestParams;
import com.net.AsyncHttpClientWrapper;
import com.net.JJAsynHttpResponseHandler;
import com.utils.BindUtils;
import com.utils.CommonTools;
import com.utils.LoginUtils;
import com.utils.Md5Util;
import com.utils.SharedPreferencesTools;
import com.jalrodex.ad.jijing.BaseActivity;
import com.jalrodex.ad.jijing.R;
import com.jalrodex.ad.jijing.WebActivity;
import com.jalrodex.ad.jijing.ui.home.HomeActivity;

import org.apache.commons.lang3.StringUtils;

/**
 * 账号登录
 */
public class LoginMainActivity extends BaseActivity implements View.OnClickListener {

    private EditText ed_name, ed_pw;
    /**
     * 调用者的类名，HomeActivity时登录后重新打开首页
     */
    private String mName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loginmain);
        getMainView().getTextView_title().setText("登录");
        getMainView().getButton_left().setBackgroundResource(R.drawable.icon_lt);
        // Null when the caller sets no "name" extra; the check in the success branch then simply
        // skips reopening the home screen.
        mName = getIntent().getStringExtra("name");
        init();
    }

    private void init() {
        ed_name = (EditText) findViewById(R.id.ed_name);
        ed_pw = (EditText) findViewById(R.id.ed_pw);
        findViewById(R.id.btn_Login).setOnClickListener(this);
        findViewById(R.id.btn_findPassword).setOnClickListener(this);
        findViewById(R.id.service_term).setOnClickListener(this);
    }

    /**
     * 登录，成功后保存账号密码供启动时自动登录
     */
    private void login() {
        final String userName = ed_name.getText().toString();
        final String userPw = ed_pw.getText().toString();
        // isBlank rejects null, empty and whitespace-only text, so a password of "   " stops here
        // with a toast and no request.
        if (StringUtils.isBlank(userName) || StringUtils.isBlank(userPw)) {
            CommonTools.showShortToast(this, "请填写完整资料");
            return;
        }
        RequestParams params = new RequestParams();
        // The account name is sent under the key "token".
        params.add("token", userName);
        params.add("password", Md5Util.MD5(userPw));
        AsyncHttpClientWrapper.post("http://api.example/student/login", params,
                new JJAsynHttpResponseHandler(this) {

                    public void Success(JsonObject data) {
                        // A code other than 1 or 0 shows nothing and leaves this screen open.
                        if (RESPONSE_CODE == 1) {
                            LoginUtils.loginSuccess(LoginMainActivity.this, data);
                            BindUtils.getInstance().bindUserToCloud(LoginMainActivity.this);
                            SharedPreferences sp = SharedPreferencesTools.getSP(LoginMainActivity.this, "userInfo");
                            SharedPreferencesTools.saveString(sp, "userName", userName);
                            SharedPreferencesTools.saveString(sp, "password", userPw);
                            // equals is called on the constant class name, so a null mName only
                            // means no home screen is started.
                            if (HomeActivity.class.getSimpleName().equals(mName)) {
                                startActivity(new Intent(LoginMainActivity.this, HomeActivity.class));
                            }
                            // The result is set before finish so an activity that started this one
                            // for a result receives RESULT_OK.
                            setResult(RESULT_OK);
                            finish();
                        } else if (RESPONSE_CODE == 0) {
                            CommonTools.showShortToast(getApplicationContext(), data.get("msg").getAsString());
                        }
                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_Login:
                login();
                break;
            case R.id.btn_findPassword:
                startActivity(new Intent(this, FindPwActivity.class));
                break;
            case R.id.service_term:
                startActivity(new Intent(this, WebActivity.class));
                break;
            default:
                break;
        }
    }

    @Override
    public void clickLeft() {
        // The title bar's left button, given the back icon in onCreate, just closes the screen
        // without setting a result.
        finish();
    }

    @Override
    public void clickRight() {

    }
}
