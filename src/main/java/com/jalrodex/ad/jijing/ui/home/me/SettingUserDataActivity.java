/*
 * Settings screen built on BaseActivity. After setContentView it sets the title bar text and left
 * icon and routes clicks on the two rows. The left title button finishes the screen, and the right
 * one does nothing.
 */
package com.jalrodex.ad.jijing.ui.home.me;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.utils.LoginUtils;
import com.jalrodex.ad.jijing.AppManager;
import com.jalrodex.ad.jijing.BaseActivity;
import com.jalrodex.ad.jijing.R;
import com.jalrodex.ad.jijing.ui.home.HomeActivity;
import com.jalrodex.ad.jijing.ui.login.ChangePasswordActivity;

/**
 * 设置：修改密码、退出登录
 */
public class SettingUserDataActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settinguserdata);
        getMainView().getTextView_title().setText("设置");
        getMainView().getButton_left().setBackgroundResource(R.drawable.icon_lt);
        findViewById(R.id.layout_changePw).setOnClickListener(this);
        findViewById(R.id.layout_exit).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_changePw:
                startActivity(new Intent(this, ChangePasswordActivity.class));
                break;
            case R.id.layout_exit:
                //退出登录，清除保存的账号，回到首页（"我"需要重新登录）
                LoginUtils.loginFailed(this);
                // Finishes every activity registered through BaseActivity, this one included.
                // finish does not end this method, so HomeActivity is still started from here as a
                // fresh screen.
                AppManager.getInstance().killAllActivity();
                startActivity(new Intent(this, HomeActivity.class));
                break;
            default:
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
}
