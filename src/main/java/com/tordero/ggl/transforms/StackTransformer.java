/*
 * Leaves pages at negative positions in place and shifts the others left by width × position; for
 * example, a 400 px page at 0.5 moves by -200 px.
 */
package com.tordero.ggl.transforms;

import android.view.View;

/**
 *
 * 堆栈动画
 */
public class StackTransformer extends ABaseTransformer {
    @Override
    protected void onTransform(View view, float position) {
        view.setTranslationX(position < 0 ? 0f : -view.getWidth() * position);
    }
}
