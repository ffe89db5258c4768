/*
 * Shows a row of five star images with the first N filled, where N comes from setStarNum clamped
 * to 0..5. Each setStarNum call clears the row and builds five new ImageViews through createStar.
 */
package com.obrora;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.jalrodex.ad.jijing.R;

/**
 * 
 * 评价星级
 *
 */
public class RatingStar extends LinearLayout {

	private Context mContext;
	private int mCount;

	public void setStarNum(int count) {
		mCount = count;
		// Out-of-range counts are clamped, so 7 shows five filled stars and -2 shows none.
		if (mCount > 5) {
			mCount = 5;
		} else if (mCount < 0) {
			mCount = 0;
		}
		addStars();
	}

	private void addStars() {
		removeAllViews();
		View view;
		// Always adds five children: with mCount 3, stars 1–3 are filled and stars 4–5 are empty.
		for (int i = 1; i <= 5; ++i) {
			if(i <= mCount){
				view = createStar(true);
			}else{
				view = createStar(false);
			}
			addView(view);
		}
	}

	public RatingStar(Context context) {
		this(context, null);
	}

	/**
	 * Sets mContext and horizontal orientation, which createStar depends on.
	 */
	public RatingStar(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		setOrientation(HORIZONTAL);
	}

	private View createStar(boolean isFilled) {
		ImageView av = new ImageView(mContext);
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		av.setLayoutParams(params);
		// Padding of 4 on the left and right spaces the stars apart; setPadding takes pixels, not
		// dp.
		av.setPadding(4, 0, 4, 0);
		av.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		if(isFilled){
			av.setImageResource(R.drawable.correct_stared);
		}else{
			av.setImageResource(R.drawable.correct_star);
		}
		return av;
	}
}
