/*
 * A Runnable that performs one haptic feedback of the given type on the game view.
 */
package com.sellerex.titan;

import android.view.HapticFeedbackConstants;

class HapticFeedbackTask implements Runnable {
    /**
     * One of the HapticFeedbackConstants types, passed unchanged to performHapticFeedback.
     */
    final int feedbackType;

    HapticFeedbackTask(int feedbackType) {
        this.feedbackType = feedbackType;
    }

    @Override
    public void run() {
        // The system haptic setting is bypassed.
        GameApp.getInstance().getView().performHapticFeedback(feedbackType, HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING);
    }
}
