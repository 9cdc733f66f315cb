package com.helpshift.conversation;

import com.helpshift.conversation.states.DeliveryStatus;

/**
 * Status rules of a conversation.
 */
public class ConversationUtil {
    /**
     * Still going on: neither resolved, rejected, archived, taken by another author nor turned
     * into an issue.
     */
    public static boolean isInProgressState(DeliveryStatus status) {
        return status != DeliveryStatus.RESOLUTION_ACCEPTED && status != DeliveryStatus.RESOLUTION_REJECTED
                && status != DeliveryStatus.RESOLUTION_EXPIRED && status != DeliveryStatus.REJECTED
                && status != DeliveryStatus.ARCHIVED && status != DeliveryStatus.AUTHOR_MISMATCH
                && status != DeliveryStatus.COMPLETED_ISSUE_CREATED;
    }
}
