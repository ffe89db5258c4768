// Stand-in for jfeinstein's SlidingMenu library (com.jeremyfeinstein.slidingmenu.lib.SlidingMenu,
// Apache-2.0 UI library used by the old home screen com.jalrodex.ad.jijing.main.MainActivity).
// A small working version: the menu view lies behind the content view; showMenu/showContent/toggle
// slide the content to the right (leaving the behind offset of it visible) and back, firing
// OnOpenedListener once the menu is open. While the menu is open a tap on the content closes it;
// with TOUCHMODE_FULLSCREEN a swipe to the right anywhere on the content opens it.
// Only the members the app calls are here.
package com.jeremyfeinstein.slidingmenu.lib;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * This stub moves the content by translation in a fixed 250 ms animation rather than the library's
 * scrolling with drag tracking, so the menu opens and closes only as whole steps.
 */
public class SlidingMenu extends ViewGroup {
    public static final int LEFT = 0;
    public static final int TOUCHMODE_MARGIN = 0;
    public static final int TOUCHMODE_FULLSCREEN = 1;

    public interface OnOpenedListener {
        void onOpened();
    }

    private final FrameLayout mBehind;
    private final FrameLayout mAbove;
    private int mMode = LEFT;
    private int mBehindOffset;
    private float mFadeDegree;
    private boolean mFadeEnabled = true;
    private float mBehindScrollScale;
    private int mTouchModeAbove = TOUCHMODE_MARGIN;
    private Drawable mShadowDrawable;
    private OnOpenedListener mOpenedListener;
    private boolean mMenuShowing;
    private ValueAnimator mAnimator;
    private final Paint mFadePaint = new Paint();
    private final int mTouchSlop;
    private float mDownX, mDownY;

    public SlidingMenu(Context context) {
        super(context);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mBehind = new FrameLayout(context);
        mAbove = new FrameLayout(context);
        TypedArray a = context.obtainStyledAttributes(new int[] { android.R.attr.windowBackground });
        mAbove.setBackground(a.getDrawable(0));
        a.recycle();
        addView(mBehind);
        addView(mAbove);
    }

    /** 菜单（behind）视图 */
    public void setMenu(View view) {
        mBehind.removeAllViews();
        mBehind.addView(view, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** 内容（above）视图 */
    public void setContent(View view) {
        mAbove.removeAllViews();
        mAbove.addView(view, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * The mode is stored but never read, so the menu always lies on the left, whereas the library
     * also places it on the right for its RIGHT and LEFT_RIGHT modes.
     */
    public void setMode(int mode) {
        mMode = mode;
    }

    /** 菜单打开时内容仍露出的宽度 */
    public void setBehindOffsetRes(int resID) {
        mBehindOffset = getResources().getDimensionPixelSize(resID);
        requestLayout();
    }

    public void setFadeDegree(float degree) {
        mFadeDegree = degree;
    }

    public void setFadeEnabled(boolean enabled) {
        mFadeEnabled = enabled;
    }

    public void setBehindScrollScale(float scale) {
        mBehindScrollScale = scale;
    }

    /**
     * In this stub TOUCHMODE_MARGIN gives no swipe to open at all, while the library opens the
     * menu from a swipe that starts in a margin at the content's edge.
     */
    public void setTouchModeAbove(int mode) {
        mTouchModeAbove = mode;
    }

    /** 画在内容左边缘的阴影，宽度为图片本身的宽度 */
    public void setShadowDrawable(int resId) {
        mShadowDrawable = getResources().getDrawable(resId);
        invalidate();
    }

    public void setOnOpenedListener(OnOpenedListener listener) {
        mOpenedListener = listener;
    }

    public boolean isMenuShowing() {
        return mMenuShowing;
    }

    public void showMenu(boolean animate) {
        slideTo(true, animate);
    }

    public void showContent() {
        slideTo(false, true);
    }

    public void toggle() {
        slideTo(!mMenuShowing, true);
    }

    private int getMenuWidth() {
        return Math.max(0, getWidth() - mBehindOffset);
    }

    private void slideTo(final boolean open, boolean animate) {
        mMenuShowing = open;
        if (mAnimator != null) {
            mAnimator.cancel();
            mAnimator = null;
        }
        float target = open ? getMenuWidth() : 0;
        if (!animate || getWidth() == 0) {
            setContentOffset(target);
            if (open && mOpenedListener != null) {
                mOpenedListener.onOpened();
            }
            return;
        }
        mAnimator = ValueAnimator.ofFloat(mAbove.getTranslationX(), target);
        mAnimator.setDuration(250);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setContentOffset((Float) animation.getAnimatedValue());
            }
        });
        mAnimator.addListener(new AnimatorListenerAdapter() {
            private boolean canceled;

            @Override
            public void onAnimationCancel(Animator animation) {
                canceled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!canceled && open && mOpenedListener != null) {
                    mOpenedListener.onOpened();
                }
            }
        });
        mAnimator.start();
    }

    /** 内容向右移动 x，菜单按 behindScrollScale 随之移动 */
    private void setContentOffset(float x) {
        int menuWidth = getMenuWidth();
        mAbove.setTranslationX(x);
        mBehind.setTranslationX(-(menuWidth - x) * mBehindScrollScale);
        mBehind.setVisibility(x > 0 ? View.VISIBLE : View.INVISIBLE);
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(0, widthMeasureSpec);
        int height = getDefaultSize(0, heightMeasureSpec);
        setMeasuredDimension(width, height);
        int menuWidth = Math.max(0, width - mBehindOffset);
        mBehind.measure(MeasureSpec.makeMeasureSpec(menuWidth, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        mAbove.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        mBehind.layout(0, 0, mBehind.getMeasuredWidth(), b - t);
        mAbove.layout(0, 0, r - l, b - t);
        if (mAnimator == null || !mAnimator.isRunning()) {
            setContentOffset(mMenuShowing ? getMenuWidth() : 0);
        }
    }

    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        float x = mAbove.getTranslationX();
        if (child == mAbove && mShadowDrawable != null && x > 0) {
            int w = mShadowDrawable.getIntrinsicWidth();
            mShadowDrawable.setBounds((int) x - w, 0, (int) x, getHeight());
            mShadowDrawable.draw(canvas);
        }
        boolean more = super.drawChild(canvas, child, drawingTime);
        if (child == mBehind && mFadeEnabled && x > 0) {
            float open = x / Math.max(1, getMenuWidth());
            int alpha = (int) (mFadeDegree * 255 * (1 - open));
            if (alpha > 0) {
                mFadePaint.setColor(Color.argb(alpha, 0, 0, 0));
                canvas.drawRect(0, 0, x, getHeight(), mFadePaint);
            }
        }
        return more;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
        case MotionEvent.ACTION_DOWN:
            mDownX = ev.getX();
            mDownY = ev.getY();
            // 菜单打开时点在内容上：交给 onTouchEvent 收起菜单
            return mMenuShowing && mDownX >= mAbove.getTranslationX();
        case MotionEvent.ACTION_MOVE:
            // Once the swipe passes the slop, the full animated open starts at once; the content
            // does not follow the finger as in the library, and no drag here closes an open menu.
            if (!mMenuShowing && mTouchModeAbove == TOUCHMODE_FULLSCREEN) {
                float dx = ev.getX() - mDownX;
                if (dx > mTouchSlop && dx > Math.abs(ev.getY() - mDownY)) {
                    showMenu(true);
                    return true;
                }
            }
            return false;
        default:
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_UP && mMenuShowing && ev.getX() >= mAbove.getTranslationX()) {
            showContent();
        }
        return true;
    }
}
