/*
 * Ties each inflated row to its holder through the row's tag. A recycled row therefore brings back
 * the holder created with it, along with that holder's cache of views by id.
 */
package com.jalrodex.ad.jijing.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * 列表行的控件缓存，随行视图一起复用
 */
public class UniversalViewHolder {

    private SparseArray<View> mViews = new SparseArray<View>();
    private View mConvertView;

    private UniversalViewHolder(Context context, ViewGroup parent, int layoutId) {
        mConvertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        mConvertView.setTag(this);
    }

    public static UniversalViewHolder get(Context context, View convertView, ViewGroup parent, int layoutId) {
        if (convertView == null) {
            return new UniversalViewHolder(context, parent, layoutId);
        }
        // layoutId is ignored on reuse, and convertView must come from this class, or its tag is
        // not a holder.
        return (UniversalViewHolder) convertView.getTag();
    }

    public View getConvertView() {
        return mConvertView;
    }

    @SuppressWarnings("unchecked")
    public <V extends View> V getView(int viewId) {
        View view = mViews.get(viewId);
        if (view == null) {
            view = mConvertView.findViewById(viewId);
            // Caches the lookup so later calls for the same id skip findViewById. The cast to V is
            // unchecked, so a wrong type argument fails where the result is assigned.
            mViews.put(viewId, view);
        }
        return (V) view;
    }
}
