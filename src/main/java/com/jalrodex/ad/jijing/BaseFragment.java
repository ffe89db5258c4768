/*
 * Base fragment that wraps each page in a MainView with a header and a content area. onCreateView
 * builds a fresh MainView whose header clicks forward to clickLeft and clickRight. It then calls
 * the subclass onCreate, where content is added with setContentView, and returns the wrapper as
 * the fragment's view. onResume and onPause report page start and end to the analytics agent under
 * the class's simple name.
 */
package com.jalrodex.ad.jijing;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.umeng.analytics.MobclickAgent;

public abstract class BaseFragment extends Fragment {

    public String TAG = "";

    /**
     * Assigned only in onCreateView, so setContentView and findViewById need it to have run first;
     * the subclass onCreate is the earliest point where they can be used.
     */
    private MainView mMainView;
    public MainView getMainView() {
        return mMainView;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mMainView = new MainView(getActivity(), new MainView.OnClick() {
            @Override
            public void clickRight() {
                BaseFragment.this.clickRight();
            }

            @Override
            public void clickLeft() {
                BaseFragment.this.clickLeft();
            }
        });
        onCreate();
        return mMainView;
    }
    public void setContentView(int Id) {
        setContentView(View.inflate(getActivity(), Id, null));
    }
    public void setContentView(View view) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        mMainView.getContentLayout().addView(view, params);
    }
    /**
     * Searches the whole wrapper, header views included, not just the added content.
     */
    public View findViewById(int Id){
        return mMainView.findViewById(Id);
    }
    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(getClass().getSimpleName()); //统计页面
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getClass().getSimpleName());
    }
    protected abstract void onCreate();

    /**
     * 左边按钮点击事件
     */
    public abstract void clickLeft();

    /**
     * 右边按钮点击事件
     */
    public abstract void clickRight();
}
