package com.sellerex.titan;

import android.webkit.WebSettings;

/**
 * Reads the default WebView user agent into slot 0 of the caller's array, then wakes a thread
 * waiting on this task object.
 */
class UserAgentTask implements Runnable {
    final String[] userAgents;

    UserAgentTask(String[] userAgents) {
        this.userAgents = userAgents;
    }

    @Override
    public void run() {
        userAgents[0] = WebSettings.getDefaultUserAgent(GameApp.getInstance());
        // notify needs this object's monitor, so the waiter must wait on this same task instance.
        synchronized (this) {
            notify();
        }
    }
}
