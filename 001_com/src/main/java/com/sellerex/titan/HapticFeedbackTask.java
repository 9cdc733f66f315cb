package com.sellerex.titan;

class HapticFeedbackTask implements Runnable {
    final int feedbackType;

    HapticFeedbackTask(int feedbackType) {
        this.feedbackType = feedbackType;
    }

    @Override
    public void run() {
        // Flag 2 is FLAG_IGNORE_GLOBAL_SETTING, so the system haptic setting is bypassed.
        GameApp.getInstance().getView().performHapticFeedback(feedbackType, 2);
    }
}
