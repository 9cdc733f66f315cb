/*
 * Display contract for a conversation screen: switching between progress, empty, error, retry,
 * offline and conversation states, and showing message options, FAQ suggestions and a two-part
 * message.
 */
package com.helpshift.conversation.setup;

import com.helpshift.support.conversations.adapters.ConversationAdapter;

import java.util.List;

public interface ConversationView {
    void showProgress();

    void hideProgress();

    void showEmptyState();

    void showErrorState();

    void showRetryState();

    void showOfflineState();

    void showConversationView(ConversationTimeline timeline);

    void showMessageOptions(ConversationAdapter adapter);

    void showFaqSuggestions(String messageId, List<String> titles, List<String> faqIds, String title);

    void showMessage(String mainMessage, String subMessage);
}
