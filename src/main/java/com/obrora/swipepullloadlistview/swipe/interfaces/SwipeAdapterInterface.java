package com.obrora.swipepullloadlistview.swipe.interfaces;

/**
 * Lets swipe list adapters give each row position its own cell layout.
 */
public interface SwipeAdapterInterface {
	/**
	 * return the layout resource id of the cell of given position
	 * 
	 * @param position
	 * @return
	 */
	public int getSwipeLayoutResourceId(int position);
}
