/*
 * Lists dete_TrtalJson items by title in single-line rows and highlights the row at selectItem.
 * The starting value of -1 matches no row.
 */
package com.jalrodex.ad.jijing.Adapter;

import android.content.Context;
import android.widget.TextView;

import com.jalrodex.ad.jijing.R;
import com.jalrodex.ad.jijing.adapter.UniversalAdapter;
import com.jalrodex.ad.jijing.adapter.UniversalViewHolder;
import com.jalrodex.ad.jijing.json.dete_TrtalJson;

import java.util.List;

/**
 * 经典加试：每行一个标题，选中的行高亮
 */
public class trtalAdapter extends UniversalAdapter<dete_TrtalJson> {
    private int selectItem = -1;

    public trtalAdapter(Context context, List<dete_TrtalJson> list) {
        super(context, list, R.layout.xm_item_text);
    }

    /**
     * Takes effect on the next redraw of the rows, because the adapter does not notify the list
     * itself.
     */
    public void setSelectItem(int selectItem) {
        this.selectItem = selectItem;
    }

    @Override
    protected void fillViewWithData(UniversalViewHolder holder, dete_TrtalJson item, int position) {
        holder.<TextView>getView(R.id.xm_item_title).setText(item.Title);
        // Setting transparent in the other case clears a highlight left on a recycled row.
        holder.getConvertView().setBackgroundResource(position == selectItem ? R.color.xm_item_selected : android.R.color.transparent);
    }
}
