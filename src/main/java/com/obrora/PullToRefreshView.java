package com.obrora;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jalrodex.ad.jijing.R;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * A vertical LinearLayout around one scrolling child (a ListView, GridView or ScrollView). The
 * header sits above the child and the footer below it, both out of sight. Dragging down while the
 * child is at its top scrolls the header into view; letting go past the header's height starts a
 * header refresh. Dragging up while the child is at its end does the same with the footer. The
 * header or footer stays shown until onHeaderRefreshComplete / onFooterRefreshComplete.
 */
public class PullToRefreshView extends LinearLayout {

    public interface OnHeaderRefreshListener {
        void onHeaderRefresh(PullToRefreshView view);
    }

    public interface OnFooterRefreshListener {
        void onFooterRefresh(PullToRefreshView view);
    }

    /**
     * mPull is chosen once per gesture and cleared on each ACTION_DOWN, so one gesture never
     * switches between header and footer.
     */
    private static final int PULL_NONE = 0;
    private static final int PULL_DOWN = 1;
    private static final int PULL_UP = 2;

    /** Only this part of the finger's travel moves the header or footer. */
    private static final float PULL_RATIO = 0.5f;

    private View mHeaderView;
    private ImageView mHeaderImage;
    private ProgressBar mHeaderProgress;
    private TextView mHeaderText;
    private TextView mHeaderUpdatedAt;
    private int mHeaderHeight;

    private View mFooterView;
    private ImageView mFooterImage;
    private ProgressBar mFooterProgress;
    private TextView mFooterText;
    private int mFooterHeight;

    private View mContentView;

    private OnHeaderRefreshListener mOnHeaderRefreshListener;
    private OnFooterRefreshListener mOnFooterRefreshListener;

    private int mTouchSlop;
    private float mDownY;
    private int mPull = PULL_NONE;
    private boolean mRefreshing;

    public PullToRefreshView(Context context) {
        super(context);
        init();
    }

    public PullToRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setOrientation(VERTICAL);
        // Moves shorter than the slop go to the child untouched, so taps and small jitters never
        // start a pull.
        mTouchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        LayoutInflater inflater = LayoutInflater.from(getContext());

        mHeaderView = inflater.inflate(R.layout.refresh_header, this, false);
        mHeaderImage = (ImageView) mHeaderView.findViewById(R.id.pull_to_refresh_image);
        mHeaderProgress = (ProgressBar) mHeaderView.findViewById(R.id.pull_to_refresh_progress);
        mHeaderText = (TextView) mHeaderView.findViewById(R.id.pull_to_refresh_text);
        mHeaderUpdatedAt = (TextView) mHeaderView.findViewById(R.id.pull_to_refresh_updated_at);
        LayoutParams lp = (LayoutParams) mHeaderView.getLayoutParams();
        // Read from the layout, so refresh_header needs a fixed height; MATCH_PARENT or
        // WRAP_CONTENT would give a negative number here and break the hidden margin and the
        // release threshold.
        mHeaderHeight = lp.height;
        // The negative margin keeps the header just above the top edge; scrolling shows it.
        lp.topMargin = -mHeaderHeight;
        addView(mHeaderView, lp);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Child 0 is the header; child 1 is the scrolling child from the layout.
        mContentView = getChildAt(1);

        mFooterView = LayoutInflater.from(getContext()).inflate(R.layout.refresh_footer, this, false);
        mFooterImage = (ImageView) mFooterView.findViewById(R.id.pull_to_load_image);
        mFooterProgress = (ProgressBar) mFooterView.findViewById(R.id.pull_to_load_progress);
        mFooterText = (TextView) mFooterView.findViewById(R.id.pull_to_load_text);
        // The footer also needs a fixed height in refresh_footer; this is the distance that must
        // be pulled before release triggers a load.
        mFooterHeight = mFooterView.getLayoutParams().height;
        // The content fills this view, so the footer is laid out just below the bottom edge.
        addView(mFooterView);
    }

    public void setOnHeaderRefreshListener(OnHeaderRefreshListener listener) {
        mOnHeaderRefreshListener = listener;
    }

    public void setOnFooterRefreshListener(OnFooterRefreshListener listener) {
        mOnFooterRefreshListener = listener;
    }

    /**
     * Touches are watched here, before any child sees them, so a drag is caught however the child
     * handles it. Once a pull starts the child gets a cancel and no more events of that gesture.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                mPull = PULL_NONE;
                break;
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                float deltaY = ev.getY() - mDownY;
                // No new pull starts while a header or footer refresh runs, because mRefreshing is
                // shared by both.
                if (mPull == PULL_NONE && !mRefreshing) {
                    // A positive deltaY means the finger moved down; -1 asks whether the child can
                    // still scroll towards its top.
                    if (deltaY > mTouchSlop && mOnHeaderRefreshListener != null && !canContentScroll(-1)) {
                        mPull = PULL_DOWN;
                    } else if (deltaY < -mTouchSlop && mOnFooterRefreshListener != null && !canContentScroll(1)) {
                        mPull = PULL_UP;
                    }
                    if (mPull != PULL_NONE) {
                        // The child gets a copy of the event as ACTION_CANCEL so it drops its
                        // press state and its own scroll. Only the copy is recycled; ev belongs to
                        // the caller.
                        MotionEvent cancel = MotionEvent.obtain(ev);
                        cancel.setAction(MotionEvent.ACTION_CANCEL);
                        super.dispatchTouchEvent(cancel);
                        cancel.recycle();
                    }
                }
                if (mPull == PULL_DOWN) {
                    // Example: a 300 px drag moves the header 150 px, and with a 120 px header
                    // that is past the release point. Math.max stops a drag back above the start
                    // point from scrolling the other way.
                    int distance = (int) (Math.max(deltaY, 0) * PULL_RATIO);
                    // A negative scroll moves the content down and brings the header, which sits
                    // above the top edge, into view.
                    scrollTo(0, -distance);
                    mHeaderText.setText(distance >= mHeaderHeight ? R.string.pull_to_refresh_release_label
                            : R.string.pull_to_refresh_pull_label);
                    // The arrow flips when the release point is reached; onHeaderRefreshComplete
                    // sets it back to 0.
                    mHeaderImage.setRotation(distance >= mHeaderHeight ? 180 : 0);
                    if (ev.getActionMasked() == MotionEvent.ACTION_UP) {
                        mPull = PULL_NONE;
                        if (distance >= mHeaderHeight) {
                            headerRefreshing();
                        } else {
                            scrollTo(0, 0);
                        }
                    }
                    // The whole gesture is consumed here; the child already got its cancel.
                    return true;
                }
                if (mPull == PULL_UP) {
                    int distance = (int) (Math.max(-deltaY, 0) * PULL_RATIO);
                    scrollTo(0, distance);
                    mFooterText.setText(distance >= mFooterHeight ? R.string.pull_to_load_release_label
                            : R.string.pull_to_load_pull_label);
                    // The footer arrow idles at 180, the reverse of the header, and
                    // onFooterRefreshComplete restores that value.
                    mFooterImage.setRotation(distance >= mFooterHeight ? 0 : 180);
                    if (ev.getActionMasked() == MotionEvent.ACTION_UP) {
                        mPull = PULL_NONE;
                        if (distance >= mFooterHeight) {
                            footerRefreshing();
                        } else {
                            scrollTo(0, 0);
                        }
                    }
                    return true;
                }
                break;
            // Only a running pull is undone; a refresh already started keeps its header or footer
            // shown.
            case MotionEvent.ACTION_CANCEL:
                if (mPull != PULL_NONE) {
                    mPull = PULL_NONE;
                    scrollTo(0, 0);
                    return true;
                }
                break;
        }
        // Without a pull the event goes to the children as usual.
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Whether the child can still scroll that way (-1 up, 1 down); an empty list cannot.
     */
    private boolean canContentScroll(int direction) {
        // With no content child this returns false, so pulls are allowed at both ends.
        if (mContentView instanceof AbsListView) {
            return ((AbsListView) mContentView).canScrollList(direction);
        }
        return mContentView != null && mContentView.canScrollVertically(direction);
    }

    private void headerRefreshing() {
        // Set before the listener runs, so any touch during the refresh cannot start a second one.
        mRefreshing = true;
        scrollTo(0, -mHeaderHeight);
        mHeaderImage.setVisibility(View.GONE);
        mHeaderProgress.setVisibility(View.VISIBLE);
        mHeaderText.setText(R.string.pull_to_refresh_refreshing_label);
        // The pull could only start while a header listener was set.
        mOnHeaderRefreshListener.onHeaderRefresh(this);
    }

    private void footerRefreshing() {
        mRefreshing = true;
        scrollTo(0, mFooterHeight);
        mFooterImage.setVisibility(View.GONE);
        mFooterProgress.setVisibility(View.VISIBLE);
        mFooterText.setText(R.string.pull_to_refresh_refreshing_label);
        mOnFooterRefreshListener.onFooterRefresh(this);
    }

    /**
     * Hides the header and stamps the update time.
     */
    public void onHeaderRefreshComplete() {
        // One flag serves both ends, so completing either one allows new pulls at both.
        mRefreshing = false;
        scrollTo(0, 0);
        mHeaderImage.setRotation(0);
        mHeaderImage.setVisibility(View.VISIBLE);
        mHeaderProgress.setVisibility(View.GONE);
        mHeaderText.setText(R.string.pull_to_refresh_pull_label);
        // The stamp uses the device's default time zone and locale.
        mHeaderUpdatedAt.setText("更新于：" + new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
        mHeaderUpdatedAt.setVisibility(View.VISIBLE);
    }

    /**
     * Hides the footer.
     */
    public void onFooterRefreshComplete() {
        mRefreshing = false;
        scrollTo(0, 0);
        mFooterImage.setRotation(180);
        mFooterImage.setVisibility(View.VISIBLE);
        mFooterProgress.setVisibility(View.GONE);
        mFooterText.setText(R.string.pull_to_load_pull_label);
    }
}
