/*
 * Base class whose helpers load an animation resource and attach it to a view for subclasses to
 * use. Every helper does nothing when the view is null. Because View.setAnimation is used rather
 * than startAnimation, the animation only begins on the first frame drawn after the view is
 * invalidated, not at the moment of the call. This means a caller that needs the effect at once
 * must also cause a redraw.
 */
package com.tordero.ggl.util;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.tordero.ggl.R;

public abstract class AnimBackView {
    protected void addInAnim(Context context, View anim_view) {
        if (anim_view != null) {
            // A fresh Animation is loaded on each call, so no two views share one animation's
            // state.
            Animation anim = AnimationUtils.loadAnimation(context,
                    R.anim.push_in);
            // setAnimation replaces any animation already attached to this view.
            anim_view.setAnimation(anim);
        }
    }

    protected void addOutAnim(Context context, View anim_view) {
        if (anim_view != null) {
            Animation anim = AnimationUtils.loadAnimation(context,
                    R.anim.slide_out);
            anim_view.setAnimation(anim);
        }
    }

    protected void addDownAnim(Context context, View anim_view) {
        if (anim_view != null) {
            Animation anim = AnimationUtils.loadAnimation(context,
                    R.anim.push_down);
            anim_view.setAnimation(anim);
        }
    }

    protected void addUpAnim(Context context, View anim_view) {
        if (anim_view != null) {
            Animation anim = AnimationUtils.loadAnimation(context,
                    R.anim.push_up);
            anim_view.setAnimation(anim);
        }
    }

    protected void rightInAnim(Context context, View anim_view) {
        if (anim_view != null) {
            Animation anim = AnimationUtils.loadAnimation(context,
                    R.anim.push_right_in_new);
            anim_view.setAnimation(anim);
        }
    }

    protected void rightOutAnim(Context context, View anim_view) {
        if (anim_view != null) {
            Animation anim = AnimationUtils.loadAnimation(context,
                    R.anim.push_left_out_new);
            anim_view.setAnimation(anim);
        }
    }
}
