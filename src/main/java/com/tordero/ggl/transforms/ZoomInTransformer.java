/*
 * Zooms a page about its centre, scaling it by position + 1 when position is negative and by |1 −
 * position| otherwise, so ±0.5 gives half size.
 */
package com.tordero.ggl.transforms;

import android.view.View;

/**
 * 缩放动画
 */
public class ZoomInTransformer extends ABaseTransformer {
    @Override
    protected void onTransform(View view, float position) {
        final float scale = position < 0 ? position + 1f : Math.abs(1f - position);
        view.setScaleX(scale);
        view.setScaleY(scale);
        view.setPivotX(view.getWidth() * 0.5f);
        view.setPivotY(view.getHeight() * 0.5f);
        // The page is fully transparent outside [-1, 1]; inside that range, alpha is 2 − scale, so
        // the centred page (scale 1) has alpha 1.
        view.setAlpha(position < -1f || position > 1f ? 0f : 1f - (scale - 1f));
    }
}
