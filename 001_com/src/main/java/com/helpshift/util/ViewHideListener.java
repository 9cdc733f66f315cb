/*
 * Sets the given view to GONE (value 8) when its animation ends; ViewAnimator.fadeOut attaches it
 * so a faded view stops taking up layout space.
 */
package com.helpshift.util;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

final class ViewHideListener extends AnimatorListenerAdapter {

    final View view;

    ViewHideListener(View view) {
        super();
        this.view = view;
    }

    @Override
    public final void onAnimationEnd(Animator animator) {
        view.setVisibility(8);
    }
}
