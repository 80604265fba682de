package com.tordero.ggl.util.wheel.widget;

/**
 * 滑动时，点击事件的监听器
 * 
 */
public interface OnWheelClickedListener {
	
	/**
	 * 滑动时，点击某个滚轮时，触发。
	 * 
	 * @param wheel
	 *            某个滚轮。
	 * @param itemIndex
	 *            被点击的item的index。
	 */
	void onItemClicked(WheelView wheel, int itemIndex);
}
