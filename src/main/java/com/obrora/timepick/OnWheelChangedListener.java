package com.obrora.timepick;

/**
 *	滚轮改变的接口
 */
public interface OnWheelChangedListener {
	/**
	 * 回调方法，滚轮改变时调用
	 * @param wheel
	 *            滚轮view
	 * @param oldValue
	 * 			      滚轮原始值
	 * @param newValue
	 *            滚轮新的值
	 */
	void onChanged(WheelView wheel, int oldValue, int newValue);
}
