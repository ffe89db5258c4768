/*
 * First-run guide of three swipeable pages in a ViewPager, shown full-screen with the header
 * hidden. onCreate clears the stored guide flag before building the pages, so WelcomeActivity
 * sends later launches straight to HomeActivity. The start button on the last page opens
 * HomeActivity and closes the guide.
 */
package com.jalrodex.ad.jijing;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.utils.SharedPreferencesTools;
import com.jalrodex.ad.jijing.ui.home.HomeActivity;

import java.util.ArrayList;
import java.util.List;

public class UserGuideActivity extends BaseActivity {

	private List<View> mViews = new ArrayList<>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guide);
		getMainView().getHeadView().setVisibility(View.GONE);
		// Stored as soon as the guide opens, so leaving part-way through still counts as having
		// seen it.
		saveFlag();
		initView();
		setAdapter();
	}

	private void setAdapter() {
		ViewPager vPager = (ViewPager) findViewById(R.id.guide_pager);
		vPager.setAdapter(new GuidePagerAdapter());
	}

	private void saveFlag() {
		SharedPreferences sp = SharedPreferencesTools.getSP(this, "userInfo");
		SharedPreferencesTools.saveBoolean(sp, "guide", false);
	}

	private void initView()
	{
		// One params object is shared by the three pages, so changing it would affect all of them.
		RelativeLayout.LayoutParams fullLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
		RelativeLayout guide01 = (RelativeLayout)View.inflate(this, R.layout.guide01, null);
		guide01.setLayoutParams(fullLayoutParams);
		mViews.add(guide01);
		RelativeLayout guide02 = (RelativeLayout)View.inflate(this, R.layout.guide02, null);
		guide02.setLayoutParams(fullLayoutParams);
		mViews.add(guide02);
		RelativeLayout guide03 = (RelativeLayout)View.inflate(this, R.layout.guide03, null);
		guide03.setLayoutParams(fullLayoutParams);
		mViews.add(guide03);
		guide03.findViewById(R.id.start).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(UserGuideActivity.this, HomeActivity.class);
				startActivity(i);
				finish();
			}
		});
		
	}


	@Override
	public void clickLeft() {

	}

	@Override
	public void clickRight() {

	}

	/**
	 * Pages are the prebuilt views in mViews, so the adapter never inflates anything.
	 * instantiateItem attaches the view at that position and returns the view itself as the page
	 * key, which is why isViewFromObject only compares identity. destroyItem detaches the view
	 * again, and the count is the list size, three here.
	 */
	class GuidePagerAdapter extends PagerAdapter
	{

		@Override
		public void destroyItem(ViewGroup container, int position, Object object)
		{
			container.removeView(mViews.get(position));
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position)
		{
			container.addView(mViews.get(position), 0);
			return mViews.get(position);
		}

		@Override
		public int getCount()
		{
			return mViews.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1)
		{
			return arg0 == arg1;
		}
		
	}

}
