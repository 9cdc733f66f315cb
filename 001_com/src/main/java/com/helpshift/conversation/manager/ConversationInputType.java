package com.helpshift.conversation.manager;

import com.helpshift.conversation.states.DeliveryStatus;

/**
 * The input of the screen that shows a conversation: told when the conversation's status changes
 * (which options to offer) and while it loads.
 */
public interface ConversationInputType {
    void showOptionPicker(DeliveryStatus status);

    void setLoading(boolean loading);
}
