package com.helpshift.conversation.manager;

import com.helpshift.conversation.states.DeliveryStatus;

/**
 * Told when the status of the conversation it shows input for changes.
 */
public interface ConversationInputType {
    void onStatusChanged(DeliveryStatus status);
}
