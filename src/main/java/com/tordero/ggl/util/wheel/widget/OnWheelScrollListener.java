package com.tordero.ggl.util.wheel.widget;

/**
 * 滑动时，滑动事件的监听器
 * 
 */
public interface OnWheelScrollListener {
    /**
     * 滑动开始
     * 
     * @param wheel
     *            某个WheelView
     */
    void onScrollingStarted(WheelView wheel);
    
    /**
     * 滑动结束
     * 
     * @param wheel
     *            某个WheelView
     */
    void onScrollingFinished(WheelView wheel);
}
