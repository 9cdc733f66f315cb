/*
 * Runs linear view property animations: fades that switch visibility once they end, and a rotation
 * to an absolute angle.
 */
package com.helpshift.util;

import android.view.View;
import android.view.animation.LinearInterpolator;

public class ViewAnimator {
    public static void fadeOut(final View v, int duration) {
        v.animate()
                .alpha(0.0f)
                .setDuration(duration)
                .setInterpolator(new LinearInterpolator())
                .setListener(new ViewHideListener(v))
                .start();
    }

    /**
     * The view becomes visible only when the fade ends, so a hidden view stays unseen while its
     * alpha rises.
     */
    public static void fadeIn(final View v, int duration) {
        v.animate()
                .alpha(1.0f)
                .setDuration(duration)
                .setInterpolator(new LinearInterpolator())
                .setListener(new ViewShowListener(v))
                .start();
    }

    public static void rotate(final View v, int duration, float rotate) {
        v.animate()
                .rotation(rotate)
                .setDuration(duration)
                .setInterpolator(new LinearInterpolator());
    }
}
