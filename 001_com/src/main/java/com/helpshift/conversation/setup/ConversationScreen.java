/*
 * The contract a conversation screen fulfils. Through ListObserver it receives changes to single
 * messages, and these methods let a presenter show messages, pickers, notices, the intro and
 * loading or retry states.
 */
package com.helpshift.conversation.setup;

import com.helpshift.common.util.ListObserver;
import com.helpshift.conversation.states.DeliveryStatus;
import com.helpshift.conversation.message.attachment.ConversationMessage;
import com.helpshift.conversation.manager.model.Conversation;

import java.util.List;

/**
 * Screen contract that also observes individual ConversationMessage items.
 */
public interface ConversationScreen extends ListObserver<ConversationMessage> {
    void showOptionPicker(DeliveryStatus adminQuickReplyMessageDataSource);

    void showTitleAndBody(String first, String second);

    void showMessages(List<Conversation> messageDataSources, boolean animated);

    /**
     * The visible flag directly sets whether the loading indicator is shown.
     */
    void setLoading(boolean visible);

    void showNotice(String title, String message);

    /**
     * Lets the caller ask whether the screen can take user actions now.
     */
    boolean isInteractive();

    void showIntro();

    void hideIntro();

    void scrollToBottom();

    void showLoadingIndicator();

    void showRetry();

    void clearInput();
}
