/*
 * Lists the set names from a String array as single-line rows. selectItem holds the highlighted
 * position, and its starting value of -1 matches no row.
 */
package com.jalrodex.ad.jijing.Adapter;

import android.content.Context;
import android.widget.TextView;

import com.jalrodex.ad.jijing.R;
import com.jalrodex.ad.jijing.adapter.UniversalAdapter;
import com.jalrodex.ad.jijing.adapter.UniversalViewHolder;

import java.util.Arrays;

/**
 * 一期机经的套题：每行一个套题名称，选中的行高亮
 */
public class questionAdapter extends UniversalAdapter<String> {
    private int selectItem = -1;

    public questionAdapter(Context context, String[] items) {
        super(context, Arrays.asList(items), R.layout.xm_item_text);
    }

    /**
     * Does not refresh the list itself; the new highlight appears when rows are next redrawn, for
     * example after notifyDataSetChanged.
     */
    public void setSelectItem(int selectItem) {
        this.selectItem = selectItem;
    }

    @Override
    protected void fillViewWithData(UniversalViewHolder holder, String item, int position) {
        holder.<TextView>getView(R.id.xm_item_title).setText(item);
        // The transparent branch clears any highlight a reused row may still carry.
        holder.getConvertView().setBackgroundResource(position == selectItem ? R.color.xm_item_selected : android.R.color.transparent);
    }
}
