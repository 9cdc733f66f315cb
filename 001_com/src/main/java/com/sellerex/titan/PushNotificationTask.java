package com.sellerex.titan;

/**
 * Hands a push notification's kind, title and body to GameApp. The values are dropped silently
 * unless an instance exists, the native library is loaded and the activity is not stopped.
 */
class PushNotificationTask implements Runnable {
    final int kind;
    final String title;
    final String body;

    PushNotificationTask(int kind, String title, String body) {
        this.kind = kind;
        this.title = title;
        this.body = body;
    }

    @Override
    public void run() {
        if (GameApp.getInstance() != null && GameApp.isNativeLibraryLoaded() && !GameApp.getInstance().isStopped()) {
            GameApp.setPushNotificationValues(kind, title, body);
        }
    }
}
