/*
 * Renders one test set as a sectioned list, with header rows at the two positions isHead picks and
 * two-line question rows in between, all read from the combined list all. The field list only
 * supplies the size that fixes where the second header sits. Two view types keep header and
 * question layouts from being recycled into each other.
 */
package com.jalrodex.ad.jijing.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalrodex.ad.jijing.R;
import com.jalrodex.ad.jijing.json.dete_Question_TestJson;

import java.util.List;

/**
 * 一套题：all = [口语标题行, 口语题…, 写作标题行, 写作题…]，list 为口语题，
 * 所以写作标题行在 list.size() + 1
 */
public class question_TestcontentAdapter extends BaseAdapter {
    private Context context;
    private List<dete_Question_TestJson> list;
    private List<dete_Question_TestJson> all;
    private int selectItem = -1;

    public question_TestcontentAdapter(Context context, List<dete_Question_TestJson> list,
            List<dete_Question_TestJson> all) {
        this.context = context;
        this.list = list;
        this.all = all;
    }

    public void setSelectItem(int selectItem) {
        this.selectItem = selectItem;
    }

    private boolean isHead(int position) {
        // Example: three speaking items give all a size of 7 with headers at 0 and 4, so rows 5
        // and 6 are writing questions.
        return position == 0 || position == list.size() + 1;
    }

    @Override
    public int getCount() {
        return all.size();
    }

    @Override
    public Object getItem(int position) {
        return all.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Must match the two values getItemViewType returns, so the list keeps separate recycle
        // pools and getView can reuse convertView without checking its layout.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return isHead(position) ? 0 : 1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (isHead(position)) {
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.xm_item_head, parent, false);
            }
            ((TextView) convertView.findViewById(R.id.xm_item_title)).setText(position == 0 ? "口语" : "写作");
            return convertView;
        }
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.xm_item_two_line, parent, false);
        }
        dete_Question_TestJson item = all.get(position);
        ((TextView) convertView.findViewById(R.id.xm_item_title)).setText(item.Title);
        ((TextView) convertView.findViewById(R.id.xm_item_summary)).setText(item.Summary);
        // selectItem is compared with the position in all, headers included, so the first speaking
        // question is position 1.
        convertView.setBackgroundResource(position == selectItem ? R.color.xm_item_selected : android.R.color.transparent);
        return convertView;
    }
}
