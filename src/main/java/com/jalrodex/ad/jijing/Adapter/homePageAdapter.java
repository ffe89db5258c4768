/*
 * Feeds the home list from a list of MainInfo, with one single-line row per exam period showing
 * its title. The list is held by reference, so changes to it show only after the owner calls
 * notifyDataSetChanged. The item id is simply the row position.
 */
package com.jalrodex.ad.jijing.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalrodex.ad.jijing.Info.MainInfo;
import com.jalrodex.ad.jijing.R;

import java.util.List;

/**
 * 首页：每行一期机经
 */
public class homePageAdapter extends BaseAdapter {
    private Context context;
    private List<MainInfo> list;

    public homePageAdapter(Context context, List<MainInfo> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list shows no rows.
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row already holds the xm_item_text layout, so only a fresh row is inflated.
        // The title is rewritten on every call.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.xm_item_text, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.xm_item_title)).setText(list.get(position).getTitle());
        return convertView;
    }
}
