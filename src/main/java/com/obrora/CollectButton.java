/*
 * A collect toggle built from an inflated layout whose first child is an ImageView and second a
 * TextView. onFinishInflate resets them to the uncollected icon and the 收藏 text. setCollectStatus
 * switches the icon, text and mStatus together, and collect and cancelCollect both go through it.
 */
package com.obrora;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalrodex.ad.jijing.R;

public class CollectButton extends LinearLayout {

	private TextView mCollectText;
	private ImageView mCollectImg;
	private boolean mStatus = false;

	public CollectButton(Context context) {
		super(context);
	}

	public CollectButton(Context context,AttributeSet attrs) {
		super(context,attrs);
	}
	
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// A missing child or a child of the wrong type makes the cast or setter throw, and this is
		// rethrown as a RuntimeException naming the required children.
		try{
			mCollectImg = (ImageView)getChildAt(0);
			mCollectImg.setImageResource(R.drawable.icon_collect);
			mCollectText = (TextView)getChildAt(1);
			mCollectText.setText("收藏");
		}catch(Exception e){
			throw new RuntimeException("需要放置Imageview和TextView");
		}
	}
	
	/**
	 * 取消收藏
	 */
	public void cancelCollect(){
		setCollectStatus(false);
		mCollectText.setText("收藏");
	}
	
	/**
	 * 收藏
	 */
	public void collect(){
		setCollectStatus(true);
		mCollectText.setText("已收藏");
	}
	
	/**
	 * mStatus changes only here, so getCollectStatus reports the last value passed in, starting
	 * from false.
	 */
	public void setCollectStatus(boolean isCollected) {
		if(isCollected){
			mCollectText.setText("已收藏");
			mCollectImg.setImageResource(R.drawable.icon_collected);
		}else{
			mCollectText.setText("收藏");
			mCollectImg.setImageResource(R.drawable.icon_collect);
		}
		mStatus = isCollected;
	}
	
	public boolean getCollectStatus(){
		return mStatus;
	}
}
