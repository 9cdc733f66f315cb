/*
 * Passes a tap on a sent screenshot image to the adapter's listener, together with the message
 * captured at bind time. The adapter attaches it only to sent images whose file path is set.
 */
package com.helpshift.support.conversations.adapters;

import android.view.View;

import com.helpshift.conversation.message.attachment.LinkMessage;

/**
 * The click listener for screenshot messages.
 */
class ScreenshotStatusClickListener implements View.OnClickListener {

    final ScreenshotStatusAdapter adapter;
    final LinkMessage message;

    ScreenshotStatusClickListener(ScreenshotStatusAdapter adapter, LinkMessage message) {
        this.adapter = adapter;
        this.message = message;
    }

    @Override
    public void onClick(View v) {
        adapter.listener.onScreenshotClick(message);
    }
}
