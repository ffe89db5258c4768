package com.jalrodex.ad.jijing.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalrodex.ad.jijing.Info.TalkInfo;
import com.jalrodex.ad.jijing.R;

import java.util.List;

/**
 * 其他机经（口语）：每行一条概要和 zhan / zhu / dou 三个标记
 */
public class jiJingTalkAdapter extends BaseAdapter {
    private Context context;
    private List<TalkInfo> list;

    public jiJingTalkAdapter(Context context, List<TalkInfo> list) {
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
            convertView = LayoutInflater.from(context).inflate(R.layout.xm_item_talk, parent, false);
        }
        TalkInfo info = list.get(position);
        ((TextView) convertView.findViewById(R.id.xm_item_summary)).setText(info.getSummary());
        convertView.findViewById(R.id.xm_item_zhan).setVisibility(info.isZhan() ? View.VISIBLE : View.GONE);
        convertView.findViewById(R.id.xm_item_zhu).setVisibility(info.isZhu() ? View.VISIBLE : View.GONE);
        convertView.findViewById(R.id.xm_item_dou).setVisibility(info.isDou() ? View.VISIBLE : View.GONE);
        return convertView;
    }
}
