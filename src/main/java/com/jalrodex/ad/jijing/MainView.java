/*
 * Vertical LinearLayout that draws a fixed header bar above a content area and forwards header
 * button taps to the OnClick callback given at construction. The header is a RelativeLayout
 * holding a left button, a centred title and a right button. All three are plain TextViews that
 * screens style through the getters, for example by setting a background icon or the title text.
 * The content layout below takes the remaining space, and BaseFragment and BaseFragmentActivity
 * add page content there. Sizes come from dimension resources read through CommonTools, and the
 * background is opaque white.
 */
package com.jalrodex.ad.jijing;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.utils.CommonTools;

public class MainView extends LinearLayout {

    /**
     * Callback for the two header buttons; the button listeners call the instance passed to the
     * constructor on every tap.
     */
    public interface OnClick {
        void clickRight();

        void clickLeft();
    }

    private RelativeLayout headView;
    private TextView btn_left;
    private TextView tv_title;
    private TextView btn_right;
    private LinearLayout contentLayout;
    private OnClick click;

    public MainView(Context context, OnClick click) {
        super(context);
        this.click = click;
        this.setBackgroundColor(Color.argb(255, 255, 255, 255));
        this.setOrientation(LinearLayout.VERTICAL);
        this.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        init(context);
    }

    private void init(Context context) {
        headView = new RelativeLayout(getContext());
        headView.setBackgroundColor(Color.argb(255, 7, 176, 248));
        LayoutParams params_head = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, CommonTools
                .getDimensionPixelSize(getResources(), R.dimen.px95));
        // Added first, so it sits on top; its height uses the same px95 dimension as the square
        // buttons, so both buttons fill its height.
        this.addView(headView, params_head);

        btn_left = new TextView(getContext());
        btn_left.setGravity(Gravity.CENTER);
        btn_left.setTextColor(Color.argb(255, 255, 255, 255));
        btn_left.setTextSize(TypedValue.COMPLEX_UNIT_PX, CommonTools.getDimensionPixelSize(getResources(), R.dimen.px30));
        LayoutParams params_btn_left = new LayoutParams(CommonTools.getDimensionPixelSize(getResources(), R.dimen.px95),
                CommonTools.getDimensionPixelSize(getResources(), R.dimen.px95)
        );
        // No placement rule is set, so the RelativeLayout keeps the left button at its top-left
        // corner.
        headView.addView(btn_left, params_btn_left);
        btn_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                click.clickLeft();
            }
        });
        // title
        tv_title = new TextView(getContext());
        tv_title.setTextColor(Color.argb(255, 255, 255, 255));
        tv_title.setGravity(Gravity.CENTER);
        tv_title.setTextSize(TypedValue.COMPLEX_UNIT_PX, CommonTools.getDimensionPixelSize(getResources(), R.dimen.px35));
        RelativeLayout.LayoutParams params_tv_title = new RelativeLayout.LayoutParams(
                CommonTools.getDimensionPixelSize(getResources(), R.dimen.px395),
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        // Centred in the whole header rather than between the buttons, so the title stays centred
        // even when only one button shows anything.
        params_tv_title.addRule(RelativeLayout.CENTER_IN_PARENT);
        headView.addView(tv_title, params_tv_title);

        btn_right = new TextView(getContext());
        btn_right.setTextColor(Color.argb(255, 255, 255, 255));
        btn_right.setTextSize(TypedValue.COMPLEX_UNIT_PX, CommonTools.getDimensionPixelSize(getResources(), R.dimen.px30));
        btn_right.setGravity(Gravity.CENTER);
        RelativeLayout.LayoutParams params_btn_right = new RelativeLayout.LayoutParams(
                CommonTools.getDimensionPixelSize(getResources(), R.dimen.px95),
                CommonTools.getDimensionPixelSize(getResources(), R.dimen.px95)
        );
        params_btn_right.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        headView.addView(btn_right, params_btn_right);
        btn_right.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                click.clickRight();
            }
        });
        // A MATCH_PARENT height inside the vertical parent lets the content area take all the
        // space left below the header.
        contentLayout = new LinearLayout(getContext());
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        LayoutParams params_contentLayout = new LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        );
        this.addView(contentLayout, params_contentLayout);
    }

    public TextView getButton_left() {
        return btn_left;
    }

    public TextView getTextView_title() {
        return tv_title;
    }

    public TextView getButton_right() {
        return btn_right;
    }

    public RelativeLayout getHeadView() {
        return headView;
    }

    public LinearLayout getContentLayout() {
        return contentLayout;
    }
}
