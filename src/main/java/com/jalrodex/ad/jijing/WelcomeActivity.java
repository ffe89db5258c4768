/*
 * Splash screen that starts analytics and push, tries to log in with stored data, and moves on
 * only when both a four-second timer and the login attempt are done. The timer posts message 1,
 * and the login request posts message 2 when it finishes. The handler sets timeEnd or loginEnd,
 * and whichever message arrives second closes this screen and calls startActivity. Login takes the
 * third-party route when a thirdType is stored and the name-and-password route otherwise, and
 * startActivity then picks the guide or the home screen from the stored guide flag.
 */
package com.jalrodex.ad.jijing;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;

import com.baidu.android.pushservice.CustomPushNotificationBuilder;
import com.baidu.android.pushservice.PushManager;
import com.google.gson.JsonObject;
import com.loopj.android.http.RequestParams;
import com.net.AsyncHttpClientWrapper;
import com.net.JJAsynHttpResponseHandler;
import com.umeng.analytics.AnalyticsConfig;
import com.umeng.analytics.MobclickAgent;
import com.utils.BindUtils;
import com.utils.LoginUtils;
import com.utils.Md5Util;
import com.utils.PushMessageUtils;
import com.utils.SharedPreferencesTools;
import com.jalrodex.ad.jijing.ui.home.HomeActivity;

import org.apache.commons.lang3.StringUtils;

@SuppressLint("HandlerLeak")
public class WelcomeActivity extends BaseActivity {

    /**
     * Both flags only go from false to true, and the handler and onCreate run on the main thread,
     * so the later of the two messages always sees the other flag already set.
     */
    boolean loginEnd = false;
    boolean timeEnd = false;

    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Example: login finishes at 1.2 s, so message 2 sets loginEnd and waits; at 4 s
            // message 1 sets timeEnd, sees loginEnd and proceeds. If login instead takes 6 s, the
            // timer waits and message 2 proceeds at 6 s.
            switch (msg.what) {
                case 1:
                    timeEnd = true;
                    if (loginEnd) {
                        finish();
                        startActivity();
                    }
                    break;
                case 2:
                    loginEnd = true;
                    if (timeEnd) {
                        finish();
                        startActivity();
                    }
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MobclickAgent.updateOnlineConfig(this.getApplicationContext());//在线参数获取
        AnalyticsConfig.enableEncrypt(true);//对上传的日志信息加密
        MobclickAgent.openActivityDurationTrack(false);  //禁止默认的页面统计方式
        getMainView().getHeadView().setVisibility(View.GONE);
        setContentView(R.layout.activity_welcome);
        // Uses the same uptime clock as the handler's delivery times, so this is a delay of 4000
        // ms from now.
        handler.sendEmptyMessageAtTime(1, SystemClock.uptimeMillis() + 4000);

        SharedPreferences sp = SharedPreferencesTools.getSP(this, "userInfo");
        String thirdtype = SharedPreferencesTools.readString(sp, "thirdType");
        // With a stored thirdType, the saved token, nickname and head image are sent to the
        // third-party login instead of a password.
        if (StringUtils.isEmpty(thirdtype)) {
            login();
        } else {
            login_third(thirdtype);
        }
        initPush();
    }

    /**
     * Starts push with the api_key read through PushMessageUtils, then registers a notification
     * builder. The builder's layout, icon, title and text ids are looked up by name in this
     * package, so renaming those resources makes getIdentifier return 0.
     */
    private void initPush() {
        // 以api_key方式启动推送
        PushManager.startWork(getApplicationContext(), 0, PushMessageUtils.getMetaValue(this, "api_key"));
        Resources resource = this.getResources();
        String pkgName = this.getPackageName();
        // 通知参数设置
        CustomPushNotificationBuilder cBuilder = new CustomPushNotificationBuilder(
                this.getApplicationContext(),
                resource.getIdentifier(
                        "notification_custom_builder", "layout", pkgName),
                resource.getIdentifier("notification_icon", "id", pkgName),
                resource.getIdentifier("notification_title", "id", pkgName),
                resource.getIdentifier("notification_text", "id", pkgName));
        cBuilder.setNotificationFlags(Notification.FLAG_AUTO_CANCEL);
        cBuilder.setNotificationDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE);
        cBuilder.setStatusbarIcon(this.getApplicationInfo().icon);
        cBuilder.setLayoutDrawable(resource.getIdentifier(
                "simple_notification_icon", "drawable", pkgName));
        PushManager.setNotificationBuilder(this, 1, cBuilder);
    }

    /**
     * A no-argument overload called by the handler; a true guide flag opens UserGuideActivity with
     * a slide animation, and anything else opens HomeActivity.
     */
    protected void startActivity() {
        SharedPreferences sp = SharedPreferencesTools.getSP(this, "userInfo");
        boolean boolean_guide = SharedPreferencesTools.readBoolean(sp, "guide");
        if (boolean_guide) {
            startActivity(new Intent(this, UserGuideActivity.class));
            overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
        } else {
            startActivity(new Intent(this, HomeActivity.class));
        }
    }


    private void login_third(final String type) {
        SharedPreferences sp = SharedPreferencesTools.getSP(this, "userInfo");
        RequestParams params = AsyncHttpClientWrapper.getParams();
        params.put("token", SharedPreferencesTools.readString(sp, "token"));
        params.put("thirdType", type);
        params.put("nickName", SharedPreferencesTools.readString(sp, "nickName"));
        params.put("userHead", SharedPreferencesTools.readString(sp, "userHead"));
        AsyncHttpClientWrapper.post("http://api.example/thirdlogin/saveThirdUserNew_app",
                params, new JJAsynHttpResponseHandler(this) {

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        // Posted in onFinish so that message 2 arrives whether the request
                        // succeeded or failed.
                        handler.sendEmptyMessage(2);
                    }

                    public void Success(JsonObject data) {
                        // RESPONSE_CODE comes from JJAsynHttpResponseHandler: 1 stores the login
                        // and binds the user to the cloud, 0 calls loginFailed, and any other code
                        // changes nothing.
                        if (RESPONSE_CODE == 1) {
                            LoginUtils.loginThirdSuccess(WelcomeActivity.this, data, type);
                            BindUtils.getInstance().bindUserToCloud(WelcomeActivity.this);
                        } else if (RESPONSE_CODE == 0) {
                            LoginUtils.loginFailed(WelcomeActivity.this);
                        }
                    }
                });
    }

    private void login() {
        SharedPreferences sp = SharedPreferencesTools.getSP(this, "userInfo");
        String userName = SharedPreferencesTools.readString(sp, "userName");
        String userPw = SharedPreferencesTools.readString(sp, "password");
        // With no saved name or password no request is made, so loginEnd is set here and the timer
        // alone decides when to move on.
        if (StringUtils.isBlank(userName) || StringUtils.isBlank(userPw)) {
            loginEnd = true;
            return;
        }
        RequestParams params = new RequestParams();
        params.add("token", userName);
        // The user name is sent under the token key, and the password is sent as an MD5 hash from
        // Md5Util.
        params.add("password", Md5Util.MD5(userPw));
        AsyncHttpClientWrapper.post("http://api.example/student/login", params,
                new JJAsynHttpResponseHandler(this, false) {
                    @Override
                    public void onFinish() {
                        super.onFinish();
                        handler.sendEmptyMessage(2);
                    }

                    public void Success(JsonObject data) {
                        if (RESPONSE_CODE == 1) {
                            LoginUtils.loginSuccess(WelcomeActivity.this, data);
                            BindUtils.getInstance().bindUserToCloud(WelcomeActivity.this);
                        } else if (RESPONSE_CODE == 0) {
                            LoginUtils.loginFailed(WelcomeActivity.this);
                        }
                    }
                });
    }

    @Override
    public void clickLeft() {

    }

    @Override
    public void clickRight() {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning false without calling super keeps the back key from reaching the default
        // handling, so the splash cannot be left before it moves on.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

}
