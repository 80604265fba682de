/*
 * Flips a page about its centre on the X axis by -180 × position and hides it once the angle
 * passes ±90 degrees, that is, when |position| exceeds 0.5.
 */
package com.tordero.ggl.transforms;

import android.view.View;

/**
 * 
 * 翻转动画
 */
public class FlipVerticalTransformer extends ABaseTransformer {
    @Override
    protected void onTransform(View view, float position) {
        float rotation = -180f * position;
        view.setAlpha(rotation > 90f || rotation < -90f ? 0f : 1f);
        view.setPivotX(view.getWidth() * 0.5f);
        view.setPivotY(view.getHeight() * 0.5f);
        view.setRotationX(rotation);
    }
}
