/*
 * A like button built from an inflated layout whose first child is an ImageView and second a
 * TextView. The icon is set as the image's background, and the count is shown as text. zan and
 * cancelZan switch the icon through setZanStatus and move the shown count by one from the last
 * value set.
 */
package com.obrora;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalrodex.ad.jijing.R;

public class ZanButton extends LinearLayout {

	private TextView mZanCount;
	private ImageView mZanImg;
	private boolean mStatus;
	private int mCount;

	public ZanButton(Context context) {
		super(context);
	}

	public ZanButton(Context context,AttributeSet attrs) {
		super(context,attrs);
	}
	
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		try{
			mZanImg = (ImageView)getChildAt(0);
			mZanImg.setBackgroundResource(R.drawable.icon_good);
			mZanCount = (TextView)getChildAt(1);
			// The count stays blank until setZanCount is called.
			mZanCount.setText("");
		}catch(Exception e){
			throw new RuntimeException("需要横向放置Imageview和TextView");
		}
	}
	
	/**
	 * 设置点赞数
	 * 
	 * @param count
	 *            点赞数
	 */
	public void setZanCount(int count) {
		mCount = count;
		mZanCount.setText("" + count);
	}

	/**
	 * 取消我赞
	 */
	public void cancelZan() {
		setZanStatus(false);
		setZanCount(mCount - 1);
	}

	/**
	 * 我赞
	 */
	public void zan() {
		setZanStatus(true);
		// Counts from mCount: after setZanCount(10), zan() shows 11, and a following cancelZan()
		// shows 10. zan does not read mStatus, so each call adds one.
		setZanCount(mCount + 1);
	}

	public void setZanStatus(boolean isZaned) {
		if (isZaned) {
			mZanImg.setBackgroundResource(R.drawable.icon_gooded);
		} else {
			mZanImg.setBackgroundResource(R.drawable.icon_good);
		}
		mStatus = isZaned;
	}

	public boolean getZanStatus() {
		return mStatus;
	}
}
