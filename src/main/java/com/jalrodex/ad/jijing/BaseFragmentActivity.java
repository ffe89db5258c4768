/*
 * Base activity for fragment screens. It locks portrait orientation, registers itself with
 * AppManager and installs a MainView as the window's root, so subclass layouts go into the content
 * area under the shared header. Header clicks reach the abstract clickLeft and clickRight, and
 * onResume and onPause report to the analytics agent. Screen height and width are read once in
 * onCreate.
 */
package com.jalrodex.ad.jijing;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.umeng.analytics.MobclickAgent;

public abstract class BaseFragmentActivity extends FragmentActivity {

    public FragmentManager fm;

    protected static String TAG;
    private MainView mMainView;
    protected int height;
    protected int width;

    public MainView getMainView() {
        return mMainView;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        /***设置只能竖屏显示**/
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        fm = getSupportFragmentManager();
        AppManager.getInstance().addActivity(this);
        mMainView = new MainView(this, new MainView.OnClick() {
            @Override
            public void clickRight() {
                BaseFragmentActivity.this.clickRight();
            }
            @Override
            public void clickLeft() {
                BaseFragmentActivity.this.clickLeft();
            }
        });
        // Calls the Activity version directly, because the overridden setContentView would try to
        // add mMainView into its own content layout.
        super.setContentView(mMainView);
        // Default display size in pixels, logged for debugging; subclasses read it through the
        // protected fields.
        height= getWindowManager().getDefaultDisplay().getHeight();
        width= getWindowManager().getDefaultDisplay().getWidth();
        Log.d("BaseActivity",""+"height = "+height+"   width = "+width);
    }
    @Override
    public void setContentView(int Id) {
        setContentView(View.inflate(this, Id, null));
    }
    /**
     * Each call appends another full-size child to the content area; earlier content is not
     * removed.
     */
    @Override
    public void setContentView(View view) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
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
