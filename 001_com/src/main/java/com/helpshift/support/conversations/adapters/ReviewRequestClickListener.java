/*
 * Forwards a tap on a review button to the adapter's listener, carrying the message the button was
 * bound with.
 */
package com.helpshift.support.conversations.adapters;

import android.view.View;

import com.helpshift.conversation.message.attachment.AttachmentMessage;

/**
 * The click listener for any review request.
 */
class ReviewRequestClickListener implements View.OnClickListener {

    final ReviewRequestAdapter adapter;
    final AttachmentMessage message;

    ReviewRequestClickListener(ReviewRequestAdapter adapter, AttachmentMessage message) {
        this.adapter = adapter;
        this.message = message;
    }

    @Override
    public void onClick(View v) {
        // The listener is read at click time and the tap is dropped while it is null.
        if (adapter.listener != null) {
            adapter.listener.onReviewRequestClick(message);
        }
    }
}
