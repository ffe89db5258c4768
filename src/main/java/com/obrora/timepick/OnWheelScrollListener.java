package com.obrora.timepick;

/**
 * 滚轮scrolling state changed listener
 */
public interface OnWheelScrollListener {
    /**
     * Callback method called when scrolling is started
     * @param wheel the wheel view whose state has changed
     */
    void onScrollingStarted(WheelView wheel);
    
    /**
     * Callback method called when scrolling is finished
     * @param wheel the wheel view whose state has changed
     */
    void onScrollingFinished(WheelView wheel);
}
