/*
 * Shows two tabs (read and write) as pages of a ViewPager, each page being the window of a child
 * activity run by a LocalActivityManager. onCreate must call init, which creates the manager,
 * before dispatchCreate. After that, initPagerViewer starts both children and passes their views
 * to the adapter. Resume, pause and destroy are forwarded to the manager, and resume and pause
 * also go to JPush. Tab buttons and page swipes apply the same styling to the two buttons.
 * Analytics events carry the launching intent's "time" extra.
 */
package com.jalrodex.ad.jijing.main;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import cn.jpush.android.api.JPushInterface;

import com.jalrodex.ad.jijing.R;
import com.jalrodex.ad.jijing.utils.SendAction;

import java.util.ArrayList;
import java.util.List;

/**
 * 其他机经界面，两个标签页（读与写），通过ViewPager切换
 */
public class Other_JiJingActivity extends Activity implements
		ViewPager.OnPageChangeListener, View.OnClickListener {
	private ViewPager viewPagerjijing;
	private Button other_jijing_l;
	private Button other_jijing_r;
	private Button back;
	/**
	 * Must exist before dispatchCreate and before getView starts any child activity.
	 */
	private LocalActivityManager manager = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_other_jijing);
		init();
		manager.dispatchCreate(savedInstanceState);
		initPagerViewer();
	}

	private void init() {
		back = (Button) findViewById(R.id.back);
		other_jijing_l = (Button) findViewById(R.id.other_jijing_l);
		other_jijing_r = (Button) findViewById(R.id.other_jijing_r);
		viewPagerjijing = (ViewPager) findViewById(R.id.viewPagerjijing);
		back.setOnClickListener(this);
		other_jijing_l.setOnClickListener(this);
		other_jijing_r.setOnClickListener(this);
		// The second argument puts the manager in single mode.
		manager = new LocalActivityManager(this, true);
	}

	private void initPagerViewer() {
		ArrayList<View> list = new ArrayList<View>();
		Intent readIntent = new Intent(getApplicationContext(),
				Other_jijing_readActivity.class);
		// "A" and "B" are the manager's ids; list order fixes read at position 0 and write at 1,
		// which onClick and onPageSelected rely on.
		list.add(getView("A", readIntent));
		Intent writeIntent = new Intent(getApplicationContext(),
				Other_jijing_writeActivity.class);
		list.add(getView("B", writeIntent));

		viewPagerjijing.setAdapter(new MyPagerAdapter(list));
		viewPagerjijing.setCurrentItem(0);
		// Attached after setCurrentItem(0), so the first page's styling comes from the layout, not
		// onPageSelected.
		viewPagerjijing.setOnPageChangeListener(this);

	}

	@Override
	protected void onResume() {
		super.onResume();
		JPushInterface.onResume(this);
		manager.dispatchResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		JPushInterface.onPause(this);
		// isFinishing tells the manager whether the child activities are finishing too.
		manager.dispatchPause(isFinishing());
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		manager.dispatchDestroy(isFinishing());
	}

	@SuppressLint("ResourceAsColor")
	@Override
	public void onClick(View v) {
		if (v == back) {
			finish();
			overridePendingTransition(R.anim.push_right_out, R.anim.push_right_in);
		} else if (v == other_jijing_l) {
			SendAction.message(
					Other_JiJingActivity.this,
					"home_page",
					"home_page",
					"click",
					"009_home_page_" + getIntent().getStringExtra("time")
							+ "_其他机经_S");
			// When the page actually changes, onPageSelected applies the same styling again.
			viewPagerjijing.setCurrentItem(0);
			other_jijing_l.setBackgroundResource(R.drawable.other_jijing_l_r);
			other_jijing_l.setTextColor(Color.WHITE);
			other_jijing_r.setBackgroundResource(R.drawable.other_jijing_r_w);
			other_jijing_r.setTextColor(Color.RED);
		} else if (v == other_jijing_r) {
			SendAction.message(
					Other_JiJingActivity.this,
					"home_page",
					"home_page",
					"click",
					"010_home_page_" + getIntent().getStringExtra("time")
							+ "_其他机经_W");
			viewPagerjijing.setCurrentItem(1);
			other_jijing_l.setBackgroundResource(R.drawable.other_jijing_l_w);
			other_jijing_l.setTextColor(Color.RED);
			other_jijing_r.setBackgroundResource(R.drawable.other_jijing_r_r);
			other_jijing_r.setTextColor(Color.WHITE);
		}

	}

	private View getView(String id, Intent intent) {
		// The child's decor view becomes the page; the activity stays under the manager's control.
		return manager.startActivity(id, intent).getDecorView();
	}

	@SuppressLint("ResourceAsColor")
	@Override
	public void onPageSelected(int position) {
		// The selected side gets the red background with white text, the other the white
		// background with red text.
		if (position == 0) {
			other_jijing_l.setBackgroundResource(R.drawable.other_jijing_l_r);
			other_jijing_l.setTextColor(Color.WHITE);
			other_jijing_r.setBackgroundResource(R.drawable.other_jijing_r_w);
			other_jijing_r.setTextColor(Color.RED);

		} else if (position == 1) {
			other_jijing_l.setBackgroundResource(R.drawable.other_jijing_l_w);
			other_jijing_l.setTextColor(Color.RED);
			other_jijing_r.setBackgroundResource(R.drawable.other_jijing_r_r);
			other_jijing_r.setTextColor(Color.WHITE);
		}

	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	public class MyPagerAdapter extends PagerAdapter {
		/**
		 * Replaced by the constructor argument; positions index straight into it.
		 */
		List<View> list = new ArrayList<View>();

		public MyPagerAdapter(ArrayList<View> list) {
			this.list = list;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			ViewPager pViewPager = ((ViewPager) container);
			// Removes the same view instantiateItem added at this position.
			pViewPager.removeView(list.get(position));
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object instantiateItem(View container, int position) {
			ViewPager pViewPager = ((ViewPager) container);
			if (position == 0) {
				SendAction.message(
						Other_JiJingActivity.this,
						"home_page",
						"home_page",
						"click",
						"009_home_page_" + getIntent().getStringExtra("time")
								+ "_其他机经_S");
			} else if (position == 1) {
				SendAction.message(
						Other_JiJingActivity.this,
						"home_page",
						"home_page",
						"click",
						"010_home_page_" + getIntent().getStringExtra("time")
								+ "_其他机经_W");
			}
			pViewPager.addView(list.get(position));
			return list.get(position);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Pages are keyed by the view itself, as instantiateItem returns it.
			return view == object;
		}

		@Override
		public void restoreState(Parcelable arg0, ClassLoader arg1) {

		}

		@Override
		public Parcelable saveState() {
			return null;
		}

		@Override
		public void startUpdate(View arg0) {

		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = false;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Back on key-down finishes with the slide animation and consumes the event;
			// everything else goes to the default handling.
			if (event.getAction() == KeyEvent.ACTION_DOWN) {
				finish();
				// 加入Activity间切换时的动画效果
				overridePendingTransition(R.anim.push_right_out,
						R.anim.push_right_in);
				flag = true;
			} else {
				flag = super.onKeyDown(keyCode, event);
			}
			break;
		default:
			flag = super.onKeyDown(keyCode, event);
			break;
		}
		return flag;
	}
}
