/*
 * A process-wide singleton that holds the latest comment count, zan count and zaned state. Each
 * public setter also raises a needs-update flag that callers can poll. The flag setters are
 * private and are called only with true, so only reset clears the flags; it also returns both
 * counts to -1 and zaned to false.
 */
package com.jalrodex.ad.jijing.ui.home.information;

public class MsgZanCountUtils {

    /**
     * Created eagerly when the class loads, so getInstance never returns null.
     */
    private static MsgZanCountUtils sInstance = new MsgZanCountUtils();

    private MsgZanCountUtils() {

    }

    public static MsgZanCountUtils getInstance() {

        return sInstance;
    }

    /**
     * -1 means no count has been set since startup or since the last reset.
     */
    private int mCommentCount = -1;
    private int mZanCount = -1;
    private boolean mIsCommentNeedUpdate;
    private boolean mIsZanNeedUpdate;
    private boolean mIsZaned;

    public int getCommentCount() {
        return mCommentCount;
    }

    public void setCommentCount(int commentCount) {
        mCommentCount = commentCount;
        setCommentNeedUpdate(true);
    }

    public int getZanCount() {
        return mZanCount;
    }

    public void setZanCount(int zanCount) {
        mZanCount = zanCount;
        setZanNeedUpdate(true);
    }

    public boolean isCommentNeedUpdate() {
        return mIsCommentNeedUpdate;
    }

    private void setCommentNeedUpdate(boolean isCommentNeedUpdate) {
        mIsCommentNeedUpdate = isCommentNeedUpdate;
    }

    public boolean isZanNeedUpdate() {
        return mIsZanNeedUpdate;
    }

    private void setZanNeedUpdate(boolean isZanNeedUpdate) {
        mIsZanNeedUpdate = isZanNeedUpdate;
    }

    public boolean isZaned() {
        return mIsZaned;
    }

    /**
     * Raises the same flag as setZanCount, so a poller cannot tell a zaned change from a count
     * change.
     */
    public void setZaned(boolean isZaned) {
        mIsZaned = isZaned;
        setZanNeedUpdate(true);
    }

    public void reset() {
        mCommentCount = -1;
        mZanCount = -1;
        mIsCommentNeedUpdate = false;
        mIsZanNeedUpdate = false;
        mIsZaned = false;
    }
}
