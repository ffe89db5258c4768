/*
 * Backs a ListView with a window of a TopicInfo list. The row count is the list size divided by
 * splitCount, and row n shows the element at startCount + n. Each row shows the item's number and
 * content in two colours, its practice count, its browse count and an icon that depends on type.
 * It also tags the row view with its TopicInfo so click handlers can read it back. Callers change
 * startCount and then call notifyDataSetChanged to move the window.
 */
package com.jalrodex.ad.jijing.ui.home.jj;

import android.app.Activity;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalrodex.ad.jijing.R;

import java.util.ArrayList;

public class TopicAdapter extends BaseAdapter {

	private ArrayList<TopicInfo> list;
	private Activity at;
	private int splitCount = 1;
	private int startCount = 0;

	public TopicAdapter(Activity at) {
		this.at = at;
	}
	public void setList(ArrayList<TopicInfo> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	public ArrayList<TopicInfo> getList(){
		return this.list;
	}
	
	@Override
	public int getCount() {
		// A null list gives no rows. For example, 60 items with splitCount 2 give 30 rows, and
		// integer division drops a leftover item.
		return list == null ? 0 : list.size() / splitCount;  
	}

	@Override
	public TopicInfo getItem(int position) {
		// Indexes the list directly, without adding startCount as getView does.
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = View.inflate(at, R.layout.lv_item_jjnewtopic, null);
			holder = new ViewHolder();
			
			holder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
			holder.tv_count_look = (TextView) convertView.findViewById(R.id.tv_count_look);
			holder.tv_count_listen = (TextView) convertView.findViewById(R.id.tv_count_listen);
			holder.tv_count_listen_img = (TextView) convertView.findViewById(R.id.tv_count_listen_img);
			
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		
		// Applies the window offset. With startCount 30, row 0 shows element 30, numbered "31.".
		final TopicInfo info = list.get(startCount + position);
    	if (info.type == 2) {
			holder.tv_count_listen_img.setBackgroundResource(R.drawable.icon_pencil);
    	}else {
			holder.tv_count_listen_img.setBackgroundResource(R.drawable.icon_vioce);
		}
		Spannable WordToSpan = new SpannableString((startCount + position + 1) + "." + info.content);
        // The first colour covers exactly the first two characters and the second colour covers
        // the rest. For "1.x" that is "1.", and for "31.x" it is "31".
        WordToSpan.setSpan(new ForegroundColorSpan(Color.argb(0xff, 0x07, 0xb0, 0xf8)), 0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); 
        WordToSpan.setSpan(new ForegroundColorSpan(Color.argb(0xff, 0xb1, 0xb1, 0xb1)), 2,  WordToSpan.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); 
		
        holder.tv_content.setText(WordToSpan);
        holder.tv_count_listen.setText("" + info.done);
        holder.tv_count_look.setText("" + info.browseCount);
        // Keyed tag, so the untagged ViewHolder stored by setTag(Object) stays in place for
        // recycling.
        convertView.setTag(R.id.view_position_tag, info);
		return convertView;
	}
	
	class ViewHolder{
		public TextView tv_content;
		public TextView tv_count_look;
		public TextView tv_count_listen;
		public TextView tv_count_listen_img;
	}
	
	public int getStartCount() {
		return startCount;
	}
	/**
	 * Does not refresh the view; the caller must call notifyDataSetChanged afterwards.
	 */
	public void setStartCount(int startCount) {
		this.startCount = startCount;
	}
	public int getSplitCount() {
		return splitCount;
	}
	public void setSplitCount(int splitCount) {
		this.splitCount = splitCount;
	}
	
}
