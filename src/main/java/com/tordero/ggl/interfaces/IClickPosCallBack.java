/*
 * Like IClickCallBack, but also passes an int position with each call.
 */
package com.tordero.ggl.interfaces;

import android.view.View;

/**
 * 触摸监听
 */
public interface IClickPosCallBack {
    void onClickCallBack(Object obj, View view, int pos);
}
