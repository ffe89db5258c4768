/*
 * Base for list adapters that use one row layout. getView obtains a UniversalViewHolder, recycled
 * or new, asks the subclass to fill it with the item at that position, and returns the holder's
 * root view. The data list is kept by reference and must not be null, because getCount reads its
 * size directly.
 */
package com.jalrodex.ad.jijing.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * 通用的列表适配器：子类只需要把一条数据填到 UniversalViewHolder 的控件上
 */
public abstract class UniversalAdapter<T> extends BaseAdapter {

    private Context mContext;
    protected List<T> mData;
    private int mLayoutId;

    public UniversalAdapter(Context context, List<T> data, int layoutId) {
        this.mContext = context;
        this.mData = data;
        this.mLayoutId = layoutId;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public T getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        UniversalViewHolder holder = UniversalViewHolder.get(mContext, convertView, parent, mLayoutId);
        // fillViewWithData runs for every row, reused or not, so it must set each view state it
        // changes.
        fillViewWithData(holder, getItem(position), position);
        return holder.getConvertView();
    }

    protected abstract void fillViewWithData(UniversalViewHolder holder, T item, int position);
}
