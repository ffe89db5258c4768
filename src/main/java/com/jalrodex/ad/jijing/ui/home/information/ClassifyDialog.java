/*
 * Shows a list of InformationFragment.Classify entries as a dropdown window near the top right of
 * the screen, and reports the tapped entry through the ClickItem callback. The constructor builds
 * the list, then positions and sizes the window from dimension resources and the measured height
 * of one row. setSelectId stores the highlighted id and redraws, and the adapter colours the row
 * whose id matches it.
 */
package com.jalrodex.ad.jijing.ui.home.information;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.jalrodex.ad.jijing.R;

import java.util.ArrayList;

public class ClassifyDialog extends Dialog{
	private ArrayList<InformationFragment.Classify> classifys;
	private ListView lv ;
	private MyAdapter adapter;
	/**
	 * -1 highlights no row unless some Classify has id -1.
	 */
	private int selectId = -1 ;
	public ClassifyDialog(Context context,ArrayList<InformationFragment.Classify> classifys) {
		super(context,R.style.dialog_transparent);
		setContentView(R.layout.dialog_classify);
		this.classifys = classifys;
		setCanceledOnTouchOutside(true);
		// init runs after classifys is assigned, since the adapter it installs and the row
		// measurement below both read that list.
		init();
		Window dialogWindow = this.getWindow();
		dialogWindow.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		dialogWindow.setGravity(Gravity.TOP | Gravity.LEFT);
		WindowManager.LayoutParams params = this.getWindow().getAttributes();
		params.width = getContext().getResources().getDimensionPixelSize(R.dimen.px200);
		// x is the screen width minus px220 and the window is px200 wide, so its right edge sits
		// in from the screen edge by the difference between those two dimensions. y places its top
		// px80 down.
		int width = ((Activity)context).getWindowManager().getDefaultDisplay().getWidth();  //屏幕的宽度
		params.y = getContext().getResources().getDimensionPixelSize(R.dimen.px80);
		params.x = width - getContext().getResources().getDimensionPixelSize(R.dimen.px220);

		dialogWindow.setAttributes(params);
		ListAdapter listAdapter = lv.getAdapter();
		if (listAdapter != null) {
			// 按单项高度计算弹窗高度，超过上限时取上限
			View listItem = listAdapter.getView(0, null, lv);
			listItem.measure(0, 0);
			int h = listItem.getMeasuredHeight();
			int heightMax = getContext().getResources().getDimensionPixelSize(R.dimen.px500);
			if((classifys.size() *  h ) >= heightMax){
				params.height = heightMax;
			}else{
				params.height = classifys.size() *  h ;
			}

		}
	}

	private void init() {
		lv = (ListView) findViewById(R.id.lv);
		adapter = new MyAdapter();
		lv.setAdapter(adapter);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Taps are ignored until setClickItem supplies a callback. The dialog itself
				// neither closes nor changes selectId on a tap.
				if(clickItem != null){
					clickItem.onItem(classifys.get(position));
				}
			}
		});
	}
	private ClickItem clickItem;

	public ClickItem getClickItem() {
		return clickItem;
	}

	public void setClickItem(ClickItem clickItem) {
		this.clickItem = clickItem;
	}

	public int getSelectId() {
		return selectId;
	}

	public void setSelectId(int selectId) {
		this.selectId = selectId;
		// The redraw makes the adapter recolour every visible row against the new id.
		this.adapter.notifyDataSetChanged();
	}

	class MyAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return classifys.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			TextView textView = null;
			// Each row is a LinearLayout holding one fixed-size TextView, kept in the row's tag so
			// a recycled row skips rebuilding.
			if(view == null){
				view = new LinearLayout(getContext());
				textView = new TextView(getContext());
				textView.setGravity(Gravity.CENTER);
				textView.setTextSize(TypedValue.COMPLEX_UNIT_PX,getContext().getResources().getDimensionPixelSize(R.dimen.px25));
				int width = getContext().getResources().getDimensionPixelSize(R.dimen.px200);
				int height = getContext().getResources().getDimensionPixelSize(R.dimen.px60);
				ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(width,height);
				((LinearLayout)view).addView(textView,params);
				view.setTag(textView);
			}else{
				textView = (TextView) view.getTag();
			}
			// The selected row is blue and every other row grey. The colour is set on every call
			// because a recycled row keeps its previous colour.
			if(selectId == classifys.get(position).id){
				textView.setTextColor(Color.argb(255,7,176,248));
			}else{
				textView.setTextColor(Color.argb(255,118,118,118));
			}
			textView.setText(classifys.get(position).name);
			return view;
		}
	}
	public interface ClickItem{
		void onItem(InformationFragment.Classify classify);
	}
}
