package com.obrora;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Scroller;

import java.util.LinkedList;

/**
 * A one-row list that lays its adapter's views out left to right and scrolls sideways by drag or
 * fling. Only the views in sight are attached; views scrolled out are handed back to the adapter as
 * convertView. A tap on an item calls the OnItemClickListener.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

    /**
     * Attached children are always consecutive adapter positions from mFirstPosition, laid edge to
     * edge starting at mFirstLeft.
     */
    private ListAdapter mAdapter;

    /** Adapter position of the first attached child. */
    private int mFirstPosition;
    /** Left edge of the first attached child, in content coordinates. */
    private int mFirstLeft;
    /** How far the content is scrolled to the left. */
    private int mOffsetX;
    /** Largest useful mOffsetX; unknown (MAX_VALUE) until the last item has been laid out. */
    private int mMaxOffsetX = Integer.MAX_VALUE;

    /**
     * Views taken off screen, never attached, and given back to the adapter as convertView by
     * obtainView.
     */
    private final LinkedList<View> mRecycled = new LinkedList<View>();
    private final Scroller mScroller;
    private final GestureDetector mGesture;

    private final DataSetObserver mObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            // Rebuild the children from position 0 but keep the scroll position.
            resetChildren();
            // resetChildren also forgets mMaxOffsetX, so the end is measured again for the new
            // data.
            requestLayout();
        }

        @Override
        public void onInvalidated() {
            resetChildren();
            mOffsetX = 0;
            requestLayout();
        }
    };

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mScroller = new Scroller(context);
        mGesture = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Stops a running fling. Returning true marks the down as handled, so the rest of
                // the gesture is delivered here.
                mScroller.forceFinished(true);
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // distanceX is positive when the finger moves left, so the offset grows. onLayout
                // clamps it.
                mOffsetX += (int) distanceX;
                requestLayout();
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // The velocity is negated because the offset grows against the finger's direction.
                // While the end is unknown, the upper limit is MAX_VALUE / 2 and onLayout clamps
                // it later.
                mScroller.fling(mOffsetX, 0, (int) -velocityX, 0, 0,
                        mMaxOffsetX == Integer.MAX_VALUE ? Integer.MAX_VALUE / 2 : mMaxOffsetX, 0, 0);
                requestLayout();
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                Rect rect = new Rect();
                for (int i = 0; i < getChildCount(); i++) {
                    View child = getChildAt(i);
                    child.getHitRect(rect);
                    if (rect.contains((int) e.getX(), (int) e.getY())) {
                        // Children are consecutive, so child index plus mFirstPosition is the
                        // adapter position.
                        int position = mFirstPosition + i;
                        performItemClick(child, position, mAdapter.getItemId(position));
                        return true;
                    }
                }
                return false;
            }
        });
        // A slow tap must still be a tap, not a long press.
        mGesture.setIsLongpressEnabled(false);
    }

    @Override
    public ListAdapter getAdapter() {
        return mAdapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mObserver);
        }
        mAdapter = adapter;
        if (mAdapter != null) {
            mAdapter.registerDataSetObserver(mObserver);
        }
        resetChildren();
        // Views built by the old adapter are dropped, not given to the new one as convertView.
        mRecycled.clear();
        mOffsetX = 0;
        requestLayout();
    }

    @Override
    public View getSelectedView() {
        return null;
    }

    @Override
    public void setSelection(int position) {
    }

    private void resetChildren() {
        for (int i = 0; i < getChildCount(); i++) {
            mRecycled.add(getChildAt(i));
        }
        // The InLayout variant does not request a layout itself; callers do that.
        removeAllViewsInLayout();
        mFirstPosition = 0;
        mFirstLeft = 0;
        mMaxOffsetX = Integer.MAX_VALUE;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The detector sees every event before the children, so a drag that starts on an item
        // still scrolls.
        boolean handled = mGesture.onTouchEvent(ev);
        return super.dispatchTouchEvent(ev) | handled;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // With a wrap_content height the row is as tall as its first item.
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY && mAdapter != null && mAdapter.getCount() > 0) {
            // Item 0 is measured only for its height, then kept for reuse in layout.
            View child = obtainView(0);
            measureChild(child, heightMeasureSpec);
            mRecycled.add(child);
            int height = child.getMeasuredHeight() + getPaddingTop() + getPaddingBottom();
            if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST) {
                height = Math.min(height, MeasureSpec.getSize(heightMeasureSpec));
            }
            setMeasuredDimension(getMeasuredWidth(), height);
        }
    }

    private View obtainView(int position) {
        // poll() gives null when nothing is recycled, so the adapter creates a new view.
        View child = mAdapter.getView(position, mRecycled.poll(), this);
        if (child.getLayoutParams() == null) {
            child.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        }
        return child;
    }

    private void measureChild(View child, int heightSpec) {
        LayoutParams lp = child.getLayoutParams();
        // A fixed pixel width is used exactly; otherwise the child takes its natural width.
        int widthSpec = lp.width > 0 ? MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY)
                : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        child.measure(widthSpec, getChildMeasureSpec(heightSpec, getPaddingTop() + getPaddingBottom(), lp.height));
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (mAdapter == null) {
            return;
        }
        // Each layout pass takes one step of a running fling.
        if (mScroller.computeScrollOffset()) {
            mOffsetX = mScroller.getCurrX();
        }
        int heightSpec = MeasureSpec.makeMeasureSpec(getHeight(), MeasureSpec.EXACTLY);
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        // Until the end is known, only the lower bound 0 applies.
        mOffsetX = Math.max(0, Math.min(mOffsetX, mMaxOffsetX));

        // Drop children that went out of sight on the left, then on the right.
        while (getChildCount() > 0 && mFirstLeft + getChildAt(0).getMeasuredWidth() <= mOffsetX) {
            mFirstLeft += getChildAt(0).getMeasuredWidth();
            mFirstPosition++;
            mRecycled.add(getChildAt(0));
            removeViewInLayout(getChildAt(0));
        }
        int lastRight = mFirstLeft;
        for (int i = 0; i < getChildCount(); i++) {
            lastRight += getChildAt(i).getMeasuredWidth();
        }
        // A child is out of sight once its left edge is at or beyond the right edge of the visible
        // area.
        while (getChildCount() > 0 && lastRight - getChildAt(getChildCount() - 1).getMeasuredWidth() >= mOffsetX + width) {
            View last = getChildAt(getChildCount() - 1);
            lastRight -= last.getMeasuredWidth();
            mRecycled.add(last);
            removeViewInLayout(last);
        }

        // Add children that came into sight on the left, then on the right.
        while (mFirstLeft > mOffsetX && mFirstPosition > 0) {
            View child = obtainView(mFirstPosition - 1);
            measureChild(child, heightSpec);
            addViewInLayout(child, 0, child.getLayoutParams(), true);
            mFirstPosition--;
            mFirstLeft -= child.getMeasuredWidth();
        }
        int count = mAdapter.getCount();
        // Appends until the visible width is filled or the data runs out.
        while (lastRight < mOffsetX + width && mFirstPosition + getChildCount() < count) {
            View child = obtainView(mFirstPosition + getChildCount());
            measureChild(child, heightSpec);
            addViewInLayout(child, -1, child.getLayoutParams(), true);
            lastRight += child.getMeasuredWidth();
        }
        if (mFirstPosition + getChildCount() >= count) {
            // The end is known once the last item is attached. Content 1000 wide in a 300 view
            // gives 700; content narrower than the view gives 0.
            mMaxOffsetX = Math.max(0, lastRight - width);
        }
        // After a data change the rebuild starts at position 0, so drop what lies left of sight.
        while (getChildCount() > 1 && mFirstLeft + getChildAt(0).getMeasuredWidth() <= mOffsetX) {
            mFirstLeft += getChildAt(0).getMeasuredWidth();
            mFirstPosition++;
            mRecycled.add(getChildAt(0));
            removeViewInLayout(getChildAt(0));
        }

        // With mFirstLeft 240, offset 300 and left padding 10, the first child starts at -50 and
        // is partly hidden.
        int x = mFirstLeft - mOffsetX + getPaddingLeft();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.layout(x, getPaddingTop(), x + child.getMeasuredWidth(), getPaddingTop() + child.getMeasuredHeight());
            x += child.getMeasuredWidth();
        }

        if (mOffsetX > mMaxOffsetX) {
            // Scrolled past the end before the end was known: pull back and lay out again.
            mScroller.forceFinished(true);
            post(new Runnable() {
                @Override
                public void run() {
                    requestLayout();
                }
            });
        } else if (!mScroller.isFinished()) {
            // Posting another layout keeps the fling moving, one step per pass, until the scroller
            // finishes.
            post(new Runnable() {
                @Override
                public void run() {
                    requestLayout();
                }
            });
        }
    }
}
