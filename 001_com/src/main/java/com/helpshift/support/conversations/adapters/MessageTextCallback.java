/*
 * Handles taps on linked text in suggestion messages: a URL tap reports the URL with the bound
 * message to the adapter's listener, and a plain tap reports onLinkDismissed. The listener is read
 * from the adapter at click time, so one set after binding still gets events, and nothing happens
 * while it is null.
 */
package com.helpshift.support.conversations.adapters;

import com.helpshift.conversation.message.attachment.ConversationMessage;
import com.helpshift.util.Linkify;

class MessageTextCallback implements Linkify.LinkClickListener {

    final AdminSuggestionsAdapter adapter;
    final ConversationMessage item;

    MessageTextCallback(AdminSuggestionsAdapter adapter, ConversationMessage item) {
        this.adapter = adapter;
        this.item = item;
    }

    @Override
    public final void onUrlClick(String url) {
        if (adapter.listener != null) {
            adapter.listener.onLinkClicked(url, item);
        }
    }

    @Override
    public final void onClick() {
        if (adapter.listener != null) {
            adapter.listener.onLinkDismissed();
        }
    }
}
