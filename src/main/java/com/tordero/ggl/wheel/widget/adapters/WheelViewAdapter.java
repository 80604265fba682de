package com.tordero.ggl.wheel.widget.adapters;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * 滑动 adapter 接口 滑动只用到的数据
 * 
 */
public interface WheelViewAdapter {
	/**
	 * 取得数据的个数
	 * 
	 * @return 个数
	 */
	public int getItemsCount();

	/**
	 * 取得指定index上的item view
	 * 
	 * @param index
	 *            指定index
	 * @param cachedView
	 *            可复用的view
	 * @param parent
	 *            父容器
	 * @return 指定index上的item view
	 */
	public View getItem(int index, View cachedView, ViewGroup parent);

	/**
	 * 取得空的 view
	 * 
	 * @param cachedView
	 *            可复用的view
	 * @param parent
	 *            父容器
	 * @return 空的 view
	 */
	public View getEmptyItem(View cachedView, ViewGroup parent);

	/**
	 * 注册DataSetObserver
	 * 
	 * @param observer
	 */
	public void registerDataSetObserver(DataSetObserver observer);

	/**
	 * 解除DataSetObserver注册
	 * 
	 * @param observer
	 */
	public void unregisterDataSetObserver(DataSetObserver observer);
}
