package com.tordero.ggl.util.wheel.widget;

/**
 * 滑动简单数据接口
 * 
 */
public interface WheelAdapter {
	/**
	 * 取得item的个数
	 * 
	 * @return 个数
	 */
	public int getItemsCount();

	/**
	 * 指定index的item
	 * 
	 * @param index
	 *            滑动数字
	 * @return 滑动的item
	 */
	public String getItem(int index);

	/**
	 * 取得滑动数据的最大长度
	 * 
	 * @return 最大长度
	 */
	public int getMaximumLength();
}
