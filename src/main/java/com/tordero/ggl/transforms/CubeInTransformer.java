/*
 * Rotates a page on the Y axis by -90 × position about its top edge, pivoting on the left edge
 * when position is positive; 0.5 gives -45 degrees.
 */
package com.tordero.ggl.transforms;

import android.view.View;

/**
 * 翻转动画
 */
public class CubeInTransformer extends ABaseTransformer {
    @Override
    protected void onTransform(View view, float position) {
        view.setPivotX(position > 0 ? 0 : view.getWidth());
        view.setPivotY(0);
        view.setRotationY(-90f * position);
    }

    @Override
    public boolean isPagingEnabled() {
        return true;
    }
}
