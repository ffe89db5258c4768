package com.obrora.swipepullloadlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jalrodex.ad.jijing.R;

/**
 * A ListView with a pull-down-to-refresh header row and a load-more footer row. The header is
 * always list position 0, so item positions the list reports are one more than adapter positions.
 * Dragging down at the top opens the header; letting go once it is fully open calls onRefresh.
 * Dragging up at the end (or tapping the footer) calls onLoadMore, if setPullLoadEnable(true).
 * stopRefresh / stopLoadMore put the rows back when the data has arrived.
 */
public class XListView extends ListView {

    /**
     * Both callbacks run on the UI thread from touch handling; the matching stopRefresh or
     * stopLoadMore puts the header or footer back.
     */
    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }

    private static final int PULL_NONE = 0;
    private static final int PULL_HEADER = 1;
    private static final int PULL_FOOTER = 2;

    /** The finger travels this many times the distance the header or footer grows. */
    private static final float PULL_RESISTANCE = 1.8f;

    private IXListViewListener mListener;

    /** Row added as header: its only child is mHeaderContainer, whose height is changed. */
    private LinearLayout mHeaderView;
    private View mHeaderContainer;
    private ImageView mHeaderArrow;
    private ProgressBar mHeaderProgress;
    private TextView mHeaderHint;
    private TextView mHeaderTime;
    private int mHeaderContentHeight;

    private View mFooterView;
    private View mFooterContent;
    private ProgressBar mFooterProgress;
    private TextView mFooterHint;
    /** How far (in px) the footer must be pulled up to load more when let go. */
    private int mFooterReadyDistance;

    /**
     * Refreshing is on by default; loading more stays off until setPullLoadEnable(true).
     */
    private boolean mPullRefreshEnable = true;
    private boolean mPullLoadEnable = false;
    private boolean mRefreshing = false;
    private boolean mLoading = false;

    private int mTouchSlop;
    private float mDownY;
    private int mPull = PULL_NONE;
    /** Set when a row (e.g. a SwipeLayout being swiped) has claimed the gesture. */
    private boolean mRowDragging;

    public XListView(Context context) {
        super(context);
        init(context);
    }

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public XListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        LayoutInflater inflater = LayoutInflater.from(context);

        mHeaderView = new LinearLayout(context);
        mHeaderContainer = inflater.inflate(R.layout.xlistview_header, mHeaderView, false);
        View headerContent = mHeaderContainer.findViewById(R.id.xlistview_header_content);
        // The header content needs a fixed height in the layout; it is both the release threshold
        // and the open height while refreshing.
        mHeaderContentHeight = headerContent.getLayoutParams().height;
        mHeaderArrow = (ImageView) mHeaderContainer.findViewById(R.id.xlistview_header_arrow);
        mHeaderProgress = (ProgressBar) mHeaderContainer.findViewById(R.id.xlistview_header_progressbar);
        mHeaderHint = (TextView) mHeaderContainer.findViewById(R.id.xlistview_header_hint_textview);
        mHeaderTime = (TextView) mHeaderContainer.findViewById(R.id.xlistview_header_time);
        // A header row cannot be 0 high by itself (the list measures it unbounded), so the
        // height is set on the container inside it.
        mHeaderView.addView(mHeaderContainer, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0));
        // Not selectable, so a tap on the header fires no item click. This header row is why list
        // positions are one more than adapter positions.
        addHeaderView(mHeaderView, null, false);

        mFooterView = inflater.inflate(R.layout.xlistview_footer, this, false);
        mFooterContent = mFooterView.findViewById(R.id.xlistview_footer_content);
        mFooterProgress = (ProgressBar) mFooterView.findViewById(R.id.xlistview_footer_progressbar);
        mFooterHint = (TextView) mFooterView.findViewById(R.id.xlistview_footer_hint_textview);
        // The footer content needs a fixed height in the layout; a pull past that many pixels
        // loads more on release.
        mFooterReadyDistance = mFooterContent.getLayoutParams().height;
        mFooterView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap does nothing while loading is off or a load is already running.
                if (mPullLoadEnable && !mLoading) {
                    startLoadMore();
                }
            }
        });
        // The footer row stays in the list even when loading is off; only its content is hidden,
        // so getCount always includes it.
        mFooterContent.setVisibility(View.GONE);
        addFooterView(mFooterView, null, false);
    }

    public void setXListViewListener(IXListViewListener listener) {
        mListener = listener;
    }

    public void setPullRefreshEnable(boolean enable) {
        mPullRefreshEnable = enable;
        if (!enable) {
            // Only collapses the header; mRefreshing stays set until stopRefresh.
            setHeaderHeight(0);
        }
    }

    public void setPullLoadEnable(boolean enable) {
        mPullLoadEnable = enable;
        if (enable) {
            mFooterContent.setVisibility(View.VISIBLE);
            // Shows the idle hint; a load already running keeps mLoading set.
            setFooterState(false);
        } else {
            mFooterContent.setVisibility(View.GONE);
        }
    }

    /**
     * Closes the header after a refresh.
     */
    public void stopRefresh() {
        // Calls made when no refresh is running do nothing.
        if (mRefreshing) {
            mRefreshing = false;
            setHeaderHeight(0);
            mHeaderProgress.setVisibility(View.INVISIBLE);
            mHeaderArrow.setVisibility(View.VISIBLE);
            mHeaderArrow.setRotation(0);
            mHeaderHint.setText(R.string.xlistview_header_hint_normal);
        }
    }

    /**
     * Puts the footer back to "查看更多" after a load.
     */
    public void stopLoadMore() {
        if (mLoading) {
            mLoading = false;
            setFooterState(false);
        }
    }

    public void setRefreshTime(String time) {
        mHeaderTime.setText(time);
    }

    /**
     * Pull gestures are caught here, before the list's own scrolling, so even one long move is
     * seen. Once a pull starts the list gets a cancel and sits out the rest of the gesture.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                mPull = PULL_NONE;
                mRowDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                float deltaY = ev.getY() - mDownY;
                // Once a row has claimed the gesture, no pull starts until the next ACTION_DOWN.
                if (mPull == PULL_NONE && !mRowDragging) {
                    // With an empty list both directions report no scroll, so both pulls are
                    // possible.
                    if (deltaY > mTouchSlop && mPullRefreshEnable && !mRefreshing && !canScrollList(-1)) {
                        mPull = PULL_HEADER;
                    } else if (deltaY < -mTouchSlop && mPullLoadEnable && !mLoading && !canScrollList(1)) {
                        mPull = PULL_FOOTER;
                    }
                    if (mPull != PULL_NONE) {
                        MotionEvent cancel = MotionEvent.obtain(ev);
                        cancel.setAction(MotionEvent.ACTION_CANCEL);
                        super.dispatchTouchEvent(cancel);
                        cancel.recycle();
                    }
                }
                if (mPull == PULL_HEADER) {
                    // Example: a 180 px drag makes the header 100 px high.
                    int height = (int) (Math.max(deltaY, 0) / PULL_RESISTANCE);
                    // Strictly greater: with 60 px header content the height must reach 61, a drag
                    // of about 110 px.
                    boolean ready = height > mHeaderContentHeight;
                    setHeaderHeight(height);
                    mHeaderArrow.setRotation(ready ? 180 : 0);
                    mHeaderHint.setText(ready ? R.string.xlistview_header_hint_ready : R.string.xlistview_header_hint_normal);
                    if (action == MotionEvent.ACTION_UP) {
                        mPull = PULL_NONE;
                        if (ready) {
                            startRefresh();
                        } else {
                            setHeaderHeight(0);
                        }
                    }
                    // The list already got its cancel, so it sees none of the rest of this
                    // gesture.
                    return true;
                }
                if (mPull == PULL_FOOTER) {
                    int distance = (int) (Math.max(-deltaY, 0) / PULL_RESISTANCE);
                    boolean ready = distance > mFooterReadyDistance;
                    // Each move grows the footer's margin and jumps to the last row, so the footer
                    // stays in sight.
                    setFooterPull(distance);
                    mFooterHint.setText(ready ? R.string.xlistview_footer_hint_ready : R.string.xlistview_footer_hint_normal);
                    if (action == MotionEvent.ACTION_UP) {
                        mPull = PULL_NONE;
                        // The margin is cleared on release whether or not a load starts.
                        setFooterPull(0);
                        if (ready) {
                            startLoadMore();
                        } else {
                            setFooterState(false);
                        }
                    }
                    return true;
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                if (mPull != PULL_NONE) {
                    // Only the pull is undone; a refresh or load already running keeps its state.
                    if (mPull == PULL_HEADER) {
                        setHeaderHeight(0);
                    } else {
                        setFooterPull(0);
                        setFooterState(false);
                    }
                    mPull = PULL_NONE;
                    return true;
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * A child such as SwipeLayout calls this when its own drag starts. dispatchTouchEvent clears
     * the flag on each ACTION_DOWN.
     */
    @Override
    public void requestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        super.requestDisallowInterceptTouchEvent(disallowIntercept);
        mRowDragging = disallowIntercept;
    }

    private void setHeaderHeight(int height) {
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mHeaderContainer.getLayoutParams();
        // 0 hides the header row's content completely; any other value is the part shown.
        lp.height = height;
        mHeaderContainer.setLayoutParams(lp);
    }

    /**
     * Grows the footer by the pulled distance and keeps it in sight at the bottom.
     */
    private void setFooterPull(int distance) {
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mFooterContent.getLayoutParams();
        lp.bottomMargin = distance;
        mFooterContent.setLayoutParams(lp);
        // The footer is the last row, so this keeps it in view.
        setSelection(getCount() - 1);
    }

    private void setFooterState(boolean loading) {
        // INVISIBLE, not GONE, so the footer keeps its height when progress and hint swap.
        mFooterProgress.setVisibility(loading ? View.VISIBLE : View.INVISIBLE);
        mFooterHint.setVisibility(loading ? View.INVISIBLE : View.VISIBLE);
        // Also replaces the "ready" hint left from a pull.
        mFooterHint.setText(R.string.xlistview_footer_hint_normal);
    }

    private void startRefresh() {
        mRefreshing = true;
        // The header stays open at its content height until stopRefresh.
        setHeaderHeight(mHeaderContentHeight);
        mHeaderArrow.setVisibility(View.INVISIBLE);
        mHeaderProgress.setVisibility(View.VISIBLE);
        mHeaderHint.setText(R.string.xlistview_header_hint_loading);
        // Without a listener the header still stays open and mRefreshing stays set until
        // stopRefresh.
        if (mListener != null) {
            mListener.onRefresh();
        }
    }

    private void startLoadMore() {
        mLoading = true;
        setFooterState(true);
        if (mListener != null) {
            mListener.onLoadMore();
        }
    }
}
