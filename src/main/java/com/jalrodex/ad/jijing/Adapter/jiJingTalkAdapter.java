/*
 * Shows each TalkInfo as a row with its summary and three marker views. Each marker's visibility
 * follows the item's zhan, zhu or dou flag.
 */
package com.jalrodex.ad.jijing.Adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.jalrodex.ad.jijing.Info.TalkInfo;
import com.jalrodex.ad.jijing.R;
import com.jalrodex.ad.jijing.adapter.UniversalAdapter;
import com.jalrodex.ad.jijing.adapter.UniversalViewHolder;

import java.util.List;

/**
 * 其他机经（口语）：每行一条概要和 zhan / zhu / dou 三个标记
 */
public class jiJingTalkAdapter extends UniversalAdapter<TalkInfo> {

    public jiJingTalkAdapter(Context context, List<TalkInfo> list) {
        super(context, list, R.layout.xm_item_talk);
    }

    @Override
    protected void fillViewWithData(UniversalViewHolder holder, TalkInfo info, int position) {
        holder.<TextView>getView(R.id.xm_item_summary).setText(info.getSummary());
        // Each marker is set to VISIBLE or GONE on every call because rows are reused, and a
        // marker left visible from an earlier item would otherwise stay. GONE also frees the
        // marker's space.
        holder.getView(R.id.xm_item_zhan).setVisibility(info.isZhan() ? View.VISIBLE : View.GONE);
        holder.getView(R.id.xm_item_zhu).setVisibility(info.isZhu() ? View.VISIBLE : View.GONE);
        holder.getView(R.id.xm_item_dou).setVisibility(info.isDou() ? View.VISIBLE : View.GONE);
    }
}
