/*
 * Forwards clicks on a linkified agent message to the adapter's listener. A URL click passes the
 * URL together with the bound message, and the plain onClick callback only reports that an agent
 * message was clicked. Both do nothing while no listener is set.
 */
package com.helpshift.support.conversations.adapters;

import com.helpshift.conversation.message.attachment.ConversationMessage;
import com.helpshift.util.Linkify;

class AdminLinkifiedTextLinkListener implements Linkify.LinkClickListener {
    final AdminLinkifiedTextAdapter adapter;
    final ConversationMessage message;

    AdminLinkifiedTextLinkListener(AdminLinkifiedTextAdapter adapter, ConversationMessage message) {
        this.adapter = adapter;
        this.message = message;
    }

    @Override
    public final void onUrlClick(String url) {
        if (adapter.listener != null) {
            adapter.listener.onAdminMessageLinkClicked(url, message);
        }
    }

    @Override
    public final void onClick() {
        if (adapter.listener != null) {
            adapter.listener.onAdminMessageClicked();
        }
    }
}
