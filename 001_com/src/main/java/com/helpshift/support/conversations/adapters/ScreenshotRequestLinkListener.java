/*
 * Relays taps in a screenshot request's text to the adapter's listener. A URL tap passes the URL
 * together with the bound message, and onClick reports a plain text click. Both do nothing while
 * the listener is null.
 */
package com.helpshift.support.conversations.adapters;

import com.helpshift.conversation.message.attachment.AppActionMessage;
import com.helpshift.util.Linkify;

/**
 * Handles link clicks in the text of an attachment request.
 */
class ScreenshotRequestLinkListener implements Linkify.LinkClickListener {

    final ScreenshotRequestAdapter adapter;
    final AppActionMessage message;

    ScreenshotRequestLinkListener(ScreenshotRequestAdapter adapter, AppActionMessage message) {
        this.adapter = adapter;
        this.message = message;
    }

    @Override
    public final void onUrlClick(String url) {
        if (adapter.listener != null) {
            adapter.listener.onLinkClick(url, message);
        }
    }

    @Override
    public final void onClick() {
        if (adapter.listener != null) {
            adapter.listener.onTextClick();
        }
    }

}
