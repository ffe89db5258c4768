package com.obrora.timepick;

/**
 * Wheel adapter
 *
 */
public interface WheelAdapter {
    /**
     * 获取滚轮的item数据
     * @return the items count
     */
    public int getItemsCount();
    
    /**
     * 获取滚轮试图的字符串格式
     * @param index the item index
     * @return the item of wheel at specified position
     */
    public String getItem(int index);
    
    /**
     * Wheel adapter maximum length parameter
     * @return the maximum item length
     */
    public int getMaximumLength();
}
