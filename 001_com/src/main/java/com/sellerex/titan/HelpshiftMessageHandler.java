package com.sellerex.titan;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

/**
 * Receives unread-count replies and stores the Bundle's "value" int in HelpshiftTitan.unreadCount.
 * If the message obj is not a Bundle, the cast fails and the exception is swallowed. A missing key
 * stores 0.
 */
class HelpshiftMessageHandler extends Handler {
    final HelpshiftInstallTask owner;

    HelpshiftMessageHandler(HelpshiftInstallTask owner) {
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message message) {
        super.handleMessage(message);
        try {
            Bundle data = (Bundle) message.obj;
            HelpshiftTitan.unreadCount = data.getInt("value");
        } catch (Exception ignored) {
        }
    }
}
