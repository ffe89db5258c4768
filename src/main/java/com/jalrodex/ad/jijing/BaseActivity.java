/*
 * Gives each subclass a portrait-locked screen registered with AppManager, laid out as a MainView.
 * The title bar buttons call the subclass's clickLeft and clickRight, and whatever the subclass
 * passes to setContentView is placed inside MainView's content area. Umeng page sessions are
 * reported on resume and pause.
 */
package com.jalrodex.ad.jijing;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.umeng.analytics.MobclickAgent;

/**
 * The android.app.Activity twin of BaseFragmentActivity: a MainView title bar around the content.
 */
public abstract class BaseActivity extends Activity {

    protected static String TAG;
    private MainView mMainView;

    public MainView getMainView() {
        return mMainView;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        /***设置只能竖屏显示**/
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        AppManager.getInstance().addActivity(this);
        mMainView = new MainView(this, new MainView.OnClick() {
            @Override
            public void clickRight() {
                BaseActivity.this.clickRight();
            }
            @Override
            public void clickLeft() {
                BaseActivity.this.clickLeft();
            }
        });
        // Calls the Activity version directly, because the overrides below would add MainView into
        // its own content layout. Subclasses must call super.onCreate before their own
        // setContentView, or mMainView is still null.
        super.setContentView(mMainView);
    }
    @Override
    public void setContentView(int Id) {
        setContentView(View.inflate(this, Id, null));
    }
    @Override
    public void setContentView(View view) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        // Adds rather than replaces, so a second call leaves the first view in place and adds the
        // new one after it.
        mMainView.getContentLayout().addView(view, params);
    }
    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
    public abstract void clickLeft();
    public abstract void clickRight();
}
