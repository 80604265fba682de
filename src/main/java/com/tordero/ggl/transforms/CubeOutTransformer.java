/*
 * Rotates a page on the Y axis by 90 × position about its vertical centre, pivoting on the right
 * edge when position is negative and on the left edge otherwise; -0.5 gives -45 degrees.
 */
package com.tordero.ggl.transforms;

import android.view.View;

/**
 *
 * 翻转动画
 */
public class CubeOutTransformer extends ABaseTransformer {
    @Override
    protected void onTransform(View view, float position) {
        view.setPivotX(position < 0f ? view.getWidth() : 0f);
        view.setPivotY(view.getHeight() * 0.5f);
        view.setRotationY(90f * position);
    }

    @Override
    public boolean isPagingEnabled() {
        return true;
    }
}
