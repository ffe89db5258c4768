package com.jalrodex.ad.jijing.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalrodex.ad.jijing.R;

/**
 * 一期机经的套题：每行一个套题名称，选中的行高亮
 */
public class questionAdapter extends BaseAdapter {
    private Context context;
    private String[] items;
    private int selectItem = -1;

    public questionAdapter(Context context, String[] items) {
        this.context = context;
        this.items = items;
    }

    public void setSelectItem(int selectItem) {
        this.selectItem = selectItem;
    }

    @Override
    public int getCount() {
        return items.length;
    }

    @Override
    public Object getItem(int position) {
        return items[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.xm_item_text, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.xm_item_title)).setText(items[position]);
        convertView.setBackgroundResource(position == selectItem ? R.color.xm_item_selected : android.R.color.transparent);
        return convertView;
    }
}
