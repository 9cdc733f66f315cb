/*
 * Forwards taps on a screenshot-request attach button to the adapter's listener, together with the
 * bound message.
 */
package com.helpshift.support.conversations.adapters;

import android.view.View;

import com.helpshift.conversation.message.attachment.AppActionMessage;

/**
 * The click listener for any attachment request.
 */
class ScreenshotRequestClickListener implements View.OnClickListener {

    final ScreenshotRequestAdapter adapter;
    final AppActionMessage message;

    ScreenshotRequestClickListener(ScreenshotRequestAdapter adapter, AppActionMessage message) {
        this.adapter = adapter;
        this.message = message;
    }

    @Override
    public void onClick(View v) {
        // The state is checked again at tap time. A completed or non-actionable message ignores
        // the tap, as does an adapter without a listener.
        boolean showAttachmentButton = !message.completed && message.actionable;
        if (showAttachmentButton && adapter.listener != null) {
            adapter.listener.onAttachScreenshotClick(message);
        }
    }
}
