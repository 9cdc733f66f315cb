package com.helpshift.conversation;

import com.helpshift.common.download.PlatformContext;
import com.helpshift.conversation.dao.ConversationDao;
import com.helpshift.conversation.manager.model.Conversation;
import com.helpshift.conversation.message.attachment.ConversationMessage;
import com.helpshift.conversation.resolution.ResolutionStatus;
import com.helpshift.conversation.states.DeliveryStatus;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Rules about conversations that the manager, presenters and loaders share.
 */
public class ConversationHelper {
    /** How long a requested resolution and an unanswered survey stay open: 7 days. */
    public static final long EXPIRY_MILLIS = 7L * 24 * 60 * 60 * 1000;

    /** Oldest first; equal dates keep their order. */
    public static void sortMessages(List<ConversationMessage> messages) {
        if (messages == null) {
            return;
        }
        Collections.sort(messages, new Comparator<ConversationMessage>() {
            @Override
            public int compare(ConversationMessage a, ConversationMessage b) {
                return Long.compare(a.createdAtEpoch, b.createdAtEpoch);
            }
        });
    }

    /** Oldest conversation first, by creation date (kept in lastSeen). */
    public static void sortConversations(List<Conversation> conversations) {
        if (conversations == null) {
            return;
        }
        Collections.sort(conversations, new Comparator<Conversation>() {
            @Override
            public int compare(Conversation a, Conversation b) {
                return Long.compare(a.lastSeen, b.lastSeen);
            }
        });
    }

    /** The survey of a resolved conversation can be answered for EXPIRY_MILLIS after its last update. */
    public static boolean isCsatExpired(PlatformContext platform, Conversation conversation) {
        return conversation.resolutionStatus != ResolutionStatus.SUBMITTED_SYNCED
                && (conversation.status == DeliveryStatus.RESOLUTION_ACCEPTED || conversation.status == DeliveryStatus.RESOLUTION_EXPIRED)
                && conversation.updatedAt > 0 && System.currentTimeMillis() - conversation.updatedAt > EXPIRY_MILLIS;
    }

    /** A requested resolution left unanswered for EXPIRY_MILLIS expires. */
    public static boolean isResolutionExpired(PlatformContext platform, Conversation conversation) {
        return conversation.status == DeliveryStatus.RESOLUTION_REQUESTED
                && conversation.updatedAt > 0 && System.currentTimeMillis() - conversation.updatedAt > EXPIRY_MILLIS;
    }

    /** The statuses in which the conversation is still going on. */
    public static boolean isResolutionFlowStatus(DeliveryStatus status) {
        return status == DeliveryStatus.NEW || status == DeliveryStatus.WAITING_FOR_AGENT || status == DeliveryStatus.UNKNOWN;
    }

    public static int countMessages(ConversationDao dao, Long conversationLocalId) {
        Integer count = dao.getMessageCounts(Collections.singletonList(conversationLocalId)).get(conversationLocalId);
        return count == null ? 0 : count;
    }
}
