package com.tordero.ggl.util.wheel.widget;

/**
 * 滑动时，值改变的监听事件
 * 
 */
public interface OnWheelChangedListener {
    /**
     * 滑动时，值改变时回调
     * 
     * @param wheel
     *            某个WheelView
     * @param oldValue
     *            上一个值
     * @param newValue
     *            新的值
     */
    void onChanged(WheelView wheel, int oldValue, int newValue);
}
