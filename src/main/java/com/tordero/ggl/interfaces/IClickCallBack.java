/*
 * Single-method listener passing an arbitrary object and the view involved.
 */
package com.tordero.ggl.interfaces;

import android.view.View;

/**
 * 触摸监听
 */
public interface IClickCallBack {
    void onClickCallBack(Object obj, View view);
}
