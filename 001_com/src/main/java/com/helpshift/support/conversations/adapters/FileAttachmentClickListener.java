/*
 * Click handler for an agent's file attachment card. It passes the attachment it was built with to
 * the adapter's listener, read at click time, and the click is dropped when no listener is set.
 */
package com.helpshift.support.conversations.adapters;

import android.view.View;

import com.helpshift.conversation.message.attachment.AdminAttachmentMessage;

class FileAttachmentClickListener implements View.OnClickListener {
    final FileAttachmentAdapter adapter;
    final AdminAttachmentMessage attachment;
    FileAttachmentClickListener(FileAttachmentAdapter adapter, AdminAttachmentMessage attachment) {
        this.adapter = adapter;
        this.attachment = attachment;
    }

    @Override
    public void onClick(View view) {
        if (adapter.listener != null) {
            adapter.listener.onAdminAttachmentMessageClicked(attachment);
        }
    }
}
