package com.jalrodex.ad.jijing.mylistview;

import android.content.Context;
import android.util.AttributeSet;

import com.obrora.swipepullloadlistview.XListView;

/**
 * 旧版页面的下拉刷新列表，即 XListView（含 IXListViewListener、setPullLoadEnable、stopRefresh 等），
 * 第 0 行是下拉头
 */
public class PullListView extends XListView {

    /**
     * There is only the attribute constructor, so this view can only be inflated from XML.
     */
    public PullListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
