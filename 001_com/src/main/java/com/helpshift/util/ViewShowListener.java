/*
 * Sets the given view to VISIBLE (value 0) when its animation ends; ViewAnimator.fadeIn attaches
 * it so the view appears once its fade finishes.
 */
package com.helpshift.util;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

final class ViewShowListener extends AnimatorListenerAdapter {

    final View view;

    ViewShowListener(View view) {
        super();
        this.view = view;
    }

    @Override
    public final void onAnimationEnd(Animator animator) {
        view.setVisibility(0);
    }
}
