package com.jalrodex.ad.jijing.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalrodex.ad.jijing.R;
import com.jalrodex.ad.jijing.json.dete_AppJson;

import java.util.List;

/**
 * 系列应用：每行一个应用的名称和简介
 */
public class appAdapter extends BaseAdapter {
    private Context context;
    private List<dete_AppJson> list;

    public appAdapter(Context context, List<dete_AppJson> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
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
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.xm_item_two_line, parent, false);
        }
        dete_AppJson app = list.get(position);
        ((TextView) convertView.findViewById(R.id.xm_item_title)).setText(app.name);
        ((TextView) convertView.findViewById(R.id.xm_item_summary)).setText(app.intro);
        return convertView;
    }
}
