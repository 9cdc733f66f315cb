package com.helpshift.support;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.helpshift.util.Core;

/**
 * Sends the unread message count to the host's handler as a Bundle with the int "value".
 */
public class UnreadCountTask implements Runnable {
    final Handler target;
    final Handler caller;

    public UnreadCountTask(Handler target, Handler caller) {
        this.target = target;
        this.caller = caller;
    }

    @Override
    public void run() {
        Bundle data = new Bundle();
        data.putInt("value", Core.getApi().getUnreadCount());
        Message message = target.obtainMessage();
        message.obj = data;
        target.sendMessage(message);
    }
}
