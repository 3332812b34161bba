package com.mm.merchantsmatter.datetime;

/**
 * Wheel scrolled listener interface. <br>
 * It can be used when user does some scrolling operations with the wheel. <br>
 * The onScrollingStarted() method is called when the wheel begins to scroll. <br>
 * The onScrollingFinished() method is called when the wheel stops scrolling.
 */
public interface OnWheelScrollListener {
	/**
	 * Callback method to be invoked when scrolling started.
	 * 
	 * @param wheel
	 *            the wheel view whose state has changed.
	 */
	void onScrollingStarted(WheelView wheel);

	/**
	 * Callback method to be invoked when scrolling ended.
	 * 
	 * @param wheel
	 *            the wheel view whose state has changed.
	 */
	void onScrollingFinished(WheelView wheel);
}
