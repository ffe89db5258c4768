/*
 * Binds each dete_AppJson to a two-line row through UniversalAdapter. A recycled row keeps its
 * inflated layout, and fillViewWithData writes the app name into the title view and the intro into
 * the summary view on every call.
 */
package com.jalrodex.ad.jijing.Adapter;

import android.content.Context;
import android.widget.TextView;

import com.jalrodex.ad.jijing.R;
import com.jalrodex.ad.jijing.adapter.UniversalAdapter;
import com.jalrodex.ad.jijing.adapter.UniversalViewHolder;
import com.jalrodex.ad.jijing.json.dete_AppJson;

import java.util.List;

/**
 * 系列应用：每行一个应用的名称和简介
 */
public class appAdapter extends UniversalAdapter<dete_AppJson> {

    public appAdapter(Context context, List<dete_AppJson> list) {
        super(context, list, R.layout.xm_item_two_line);
    }

    @Override
    protected void fillViewWithData(UniversalViewHolder holder, dete_AppJson app, int position) {
        holder.<TextView>getView(R.id.xm_item_title).setText(app.name);
        holder.<TextView>getView(R.id.xm_item_summary).setText(app.intro);
    }
}
