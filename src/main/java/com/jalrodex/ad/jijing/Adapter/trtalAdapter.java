package com.jalrodex.ad.jijing.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalrodex.ad.jijing.R;
import com.jalrodex.ad.jijing.json.dete_TrtalJson;

import java.util.List;

/**
 * 经典加试：每行一个标题，选中的行高亮
 */
public class trtalAdapter extends BaseAdapter {
    private Context context;
    private List<dete_TrtalJson> list;
    private int selectItem = -1;

    public trtalAdapter(Context context, List<dete_TrtalJson> list) {
        this.context = context;
        this.list = list;
    }

    public void setSelectItem(int selectItem) {
        this.selectItem = selectItem;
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
            convertView = LayoutInflater.from(context).inflate(R.layout.xm_item_text, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.xm_item_title)).setText(list.get(position).Title);
        convertView.setBackgroundResource(position == selectItem ? R.color.xm_item_selected : android.R.color.transparent);
        return convertView;
    }
}
