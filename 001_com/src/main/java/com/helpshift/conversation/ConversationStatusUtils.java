package com.helpshift.conversation;

import com.helpshift.conversation.states.DeliveryStatus;

public class ConversationStatusUtils {
    /** A pre-issue still open on the server can be reset (rejected). */
    public static boolean isResettable(DeliveryStatus status) {
        return status == DeliveryStatus.NEW || status == DeliveryStatus.WAITING_FOR_AGENT
                || status == DeliveryStatus.RESOLUTION_REQUESTED || status == DeliveryStatus.RESOLUTION_REJECTED;
    }
}
