package com.obrora.swipepullloadlistview.swipe;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.jalrodex.ad.jijing.R;

/**
 * A row with two children: the first is the bottom view (e.g. a delete button), the last is the
 * surface that covers it. Dragging the surface sideways towards drag_edge's opposite side reveals
 * the bottom view, which sits at drag_edge (right by default). Let go past half of the bottom
 * view's width and the row stays open; otherwise it closes. With show_mode lay_down the bottom view
 * stays put under the surface; with pull_out (default) it slides in beside it.
 */
public class SwipeLayout extends FrameLayout {

    /**
     * These values are read from drag_edge and show_mode with getInt, so they must match those
     * attributes' enum values.
     */
    private static final int EDGE_LEFT = 0;
    private static final int EDGE_RIGHT = 1;
    private static final int MODE_LAY_DOWN = 0;
    private static final int MODE_PULL_OUT = 1;

    private int mDragEdge = EDGE_RIGHT;
    private int mShowMode = MODE_PULL_OUT;

    private int mTouchSlop;
    private float mDownX;
    private float mDownY;
    /**
     * The offset when the drag started; each move adds the finger's travel since then.
     */
    private float mStartOffset;
    private boolean mDragging;

    /** The surface's sideways shift: 0 closed, -bottom width (right edge) or +width (left) open. */
    private float mOffset;
    private ValueAnimator mAnimator;

    public SwipeLayout(Context context) {
        this(context, null);
    }

    public SwipeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SwipeLayout);
        mDragEdge = a.getInt(R.styleable.SwipeLayout_drag_edge, EDGE_RIGHT);
        mShowMode = a.getInt(R.styleable.SwipeLayout_show_mode, MODE_PULL_OUT);
        a.recycle();
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    private View getSurfaceView() {
        return getChildAt(getChildCount() - 1);
    }

    private View getBottomView() {
        return getChildAt(0);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // A layout with fewer than two children has nothing to reveal and never swipes, because
        // checkDrag also needs two.
        if (getChildCount() < 2) {
            return;
        }
        View bottomView = getBottomView();
        // FrameLayout puts the bottom view at the top-left; this moves it to the drag edge, inside
        // the padding.
        int targetLeft = mDragEdge == EDGE_RIGHT
                ? getWidth() - getPaddingRight() - bottomView.getMeasuredWidth() : getPaddingLeft();
        bottomView.offsetLeftAndRight(targetLeft - bottomView.getLeft());
        // Reapplied after each layout so the translations match the bottom view's current width.
        applyOffset(mOffset);
    }

    private void applyOffset(float offset) {
        mOffset = offset;
        if (getChildCount() < 2) {
            return;
        }
        View bottomView = getBottomView();
        int width = bottomView.getWidth();
        getSurfaceView().setTranslationX(offset);
        if (mShowMode == MODE_PULL_OUT) {
            // Example: width 160 at the right edge with offset -80 shifts the bottom view 80 px,
            // so it stays right next to the surface.
            bottomView.setTranslationX(mDragEdge == EDGE_RIGHT ? width + offset : offset - width);
        } else {
            bottomView.setTranslationX(0);
        }
        // Hidden while closed, so it neither shows nor takes taps.
        bottomView.setVisibility(offset == 0 ? View.INVISIBLE : View.VISIBLE);
    }

    private float clamp(float offset) {
        int width = getBottomView().getWidth();
        if (mDragEdge == EDGE_RIGHT) {
            // At the right edge the offset stays in -width..0: with width 160, -200 becomes -160
            // and 30 becomes 0.
            return Math.max(-width, Math.min(0, offset));
        }
        return Math.max(0, Math.min(width, offset));
    }

    /**
     * Starts dragging once the finger has moved sideways more than up or down.
     */
    private boolean checkDrag(MotionEvent ev) {
        float dx = ev.getX() - mDownX;
        float dy = ev.getY() - mDownY;
        if (!mDragging && getChildCount() >= 2 && Math.abs(dx) > mTouchSlop && Math.abs(dx) > Math.abs(dy)) {
            mDragging = true;
            if (mAnimator != null) {
                mAnimator.cancel();
            }
            mStartOffset = mOffset;
            // The start point moves to where the slop was crossed, so the surface does not jump by
            // the slop.
            mDownX = ev.getX();
            // Keeps the parent list from scrolling or pulling while the row is dragged; XListView
            // records this as mRowDragging.
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        return mDragging;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                mDragging = false;
                // ACTION_DOWN is not intercepted, so children still get taps.
                return false;
            case MotionEvent.ACTION_MOVE:
                return checkDrag(ev);
            default:
                return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                mDragging = false;
                // Taking ACTION_DOWN makes the rest of the gesture come here when no child took
                // it.
                return true;
            case MotionEvent.ACTION_MOVE:
                if (checkDrag(ev)) {
                    applyOffset(clamp(mStartOffset + ev.getX() - mDownX));
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mDragging) {
                    mDragging = false;
                    int width = getBottomView().getWidth();
                    // Example: width 160 at the right edge. Releasing at -90 opens to -160, and
                    // releasing at -70 closes to 0.
                    settle(Math.abs(mOffset) > width / 2f ? (mDragEdge == EDGE_RIGHT ? -width : width) : 0);
                }
                return true;
        }
        return super.onTouchEvent(ev);
    }

    private void settle(float target) {
        // The animation starts at the current offset, so a settle picks up from wherever the
        // finger let go.
        mAnimator = ValueAnimator.ofFloat(mOffset, target);
        mAnimator.setDuration(200);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                applyOffset((Float) animation.getAnimatedValue());
            }
        });
        mAnimator.start();
    }

    /**
     * Covers the bottom view again at once.
     */
    public void close() {
        // Cancelling first stops a running settle from opening the row again after this.
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        applyOffset(0);
    }
}
