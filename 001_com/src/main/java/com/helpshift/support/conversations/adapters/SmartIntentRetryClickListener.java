/*
 * Click handler holding an AutoReplyAdapter and the auto-reply message it was built for. A click
 * passes that message to onAutoReplyMessageClicked on the adapter's current listener.
 */
package com.helpshift.support.conversations.adapters;

import android.view.View;

import com.helpshift.conversation.message.attachment.AutoReplyMessage;

class SmartIntentRetryClickListener implements View.OnClickListener {
    final AutoReplyAdapter adapter;
    final AutoReplyMessage message;

    SmartIntentRetryClickListener(AutoReplyAdapter adapter, AutoReplyMessage message) {
        this.adapter = adapter;
        this.message = message;
    }

    @Override
    public void onClick(View view) {
        this.adapter.listener.onAutoReplyMessageClicked(message);
    }
}
