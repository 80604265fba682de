/*
 * Single-method callback passing a liked string together with an arbitrary object.
 */
package com.tordero.ggl.interfaces;

public interface LikeAdapterCallback {
    void like(String liked, Object object);
}
