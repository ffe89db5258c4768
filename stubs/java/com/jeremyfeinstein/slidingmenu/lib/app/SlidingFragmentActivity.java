// Stand-in for jfeinstein's SlidingMenu library
// (com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity): a support FragmentActivity whose
// window holds a SlidingMenu; setContentView fills the content (above) view and setBehindContentView
// the menu (behind) view, so findViewById finds views of both. Only the members the app calls are here.
package com.jeremyfeinstein.slidingmenu.lib.app;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

public class SlidingFragmentActivity extends FragmentActivity {
    private SlidingMenu mSlidingMenu;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mSlidingMenu = new SlidingMenu(this);
        super.setContentView(mSlidingMenu);
    }

    @Override
    public void setContentView(int layoutResID) {
        mSlidingMenu.setContent(getLayoutInflater().inflate(layoutResID, null));
    }

    @Override
    public void setContentView(View view) {
        mSlidingMenu.setContent(view);
    }

    /**
     * The layout params are ignored here, so the view always fills the content area. The library
     * passes them on.
     */
    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        mSlidingMenu.setContent(view);
    }

    public void setBehindContentView(int layoutResID) {
        mSlidingMenu.setMenu(getLayoutInflater().inflate(layoutResID, null));
    }

    public SlidingMenu getSlidingMenu() {
        return mSlidingMenu;
    }
}
