/*
 * Callbacks that the new-conversation tasks send to the form's listener: loading start and end,
 * search results, an attachment present, a conversation opened by local id, a new conversation
 * started, and failures as an ExceptionType.
 */
package com.helpshift.conversation.setup;

import com.helpshift.common.exception.ExceptionType;
import com.helpshift.conversation.dto.Attachment;

import java.util.ArrayList;

public interface NewConversationListener {
    void onLoadingStarted();

    void onLoadingFinished();

    void onSearchResults(ArrayList results);

    void onConversationCreated(Attachment attachment);
    void onConversationOpened(long conversationLocalId);
    void onNewConversationStarted();

    void onFailure(ExceptionType errorInfo);
}
