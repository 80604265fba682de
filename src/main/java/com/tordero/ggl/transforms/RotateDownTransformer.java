/*
 * Tilts a page about its bottom centre by -15 × position × -1.25, which is 18.75 degrees per unit
 * of position, so position 1 gives 18.75 and position -0.4 gives -7.5.
 */
package com.tordero.ggl.transforms;

import android.view.View;

public class RotateDownTransformer extends ABaseTransformer {

    private static final float ROT_MOD = -15f;

    @Override
    protected void onTransform(View view, float position) {
        final float width = view.getWidth();
        final float height = view.getHeight();
        final float rotation = ROT_MOD * position * -1.25f;

        view.setPivotX(width * 0.5f);
        view.setPivotY(height);
        view.setRotation(rotation);
    }

    @Override
    protected boolean isPagingEnabled() {
        return true;
    }

}
