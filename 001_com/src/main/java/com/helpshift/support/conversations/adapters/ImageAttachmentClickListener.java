/*
 * Click handler shared by an image card's download button and its image view. It reports the image
 * message it was built with to the adapter's listener, which is checked at click time, and does
 * nothing while that listener is null.
 */
package com.helpshift.support.conversations.adapters;

import android.view.View;

import com.helpshift.conversation.message.attachment.ActionMessage;

class ImageAttachmentClickListener implements View.OnClickListener {
    final ImageAttachmentAdapter adapter;
    final ActionMessage image;

    ImageAttachmentClickListener(ImageAttachmentAdapter adapter, ActionMessage image) {
        this.adapter = adapter;
        this.image = image;
    }

    @Override
    public void onClick(View view) {
        if (adapter.listener != null) {
            adapter.listener.onImageAttachmentMessageClicked(image);
        }
    }
}
