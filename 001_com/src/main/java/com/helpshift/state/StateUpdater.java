/*
 * Derives UI states from a conversation's status, its redaction flag and the SDK settings, and
 * writes them into writer objects, which then notify their listeners. updateConversation works the
 * other way and copies the writer's conversation into the conversation task object. The two
 * attachment checks only return a boolean.
 */
package com.helpshift.state;

import com.helpshift.config.fetch.SdkConfigStore;
import com.helpshift.conversation.message.attachment.SpecialMessageType;
import com.helpshift.conversation.manager.model.Conversation;
import com.helpshift.conversation.states.DeliveryStatus;
import com.helpshift.conversation.ConversationUtil;

public class StateUpdater {

    public final SdkConfigStore settings;
    public final com.helpshift.conversation.tasks.Conversation conversation;

    public StateUpdater(SdkConfigStore settings,
                        com.helpshift.conversation.tasks.Conversation conversation) {
        this.settings = settings;
        this.conversation = conversation;
    }


    public final void updateConversation(ConversationWriter state) {
        this.conversation.updateConversationInfo(state.getConversation());
    }

    public static void updateAttachmentVisibility(AttachmentStateWriter state, Conversation conversation, boolean hideArchivalMessage) {
        // Visible only for a non-redacted conversation that is in progress, or whose resolution
        // was rejected while hideArchivalMessage is set. AttachmentStateWriter.setVisible drops
        // the attachment on any change, so hiding this also discards a chosen attachment.
        state.setVisible(!conversation.isRedacted && (ConversationUtil.isInProgressState(conversation.status) || (conversation.status == DeliveryStatus.RESOLUTION_REJECTED && hideArchivalMessage)));
    }

    /**
     * The checks run in order and the first match wins, so redaction beats every status: a
     * redacted ARCHIVED conversation gets REDACTED_STATE. RESOLUTION_REQUESTED with the ended
     * message turned off matches no later branch and stays NONE, as does any status not listed.
     * setState posts nothing if the type is unchanged.
     */
    public final void updateMessageState(MessageStateWriter state, Conversation conversation, boolean hideArchivalMessage) {
        SpecialMessageType messageState = SpecialMessageType.NONE;
        if (conversation.isRedacted) {
            messageState = SpecialMessageType.REDACTED_STATE;
        } else if (conversation.status == DeliveryStatus.RESOLUTION_ACCEPTED || conversation.status == DeliveryStatus.RESOLUTION_EXPIRED) {
            // For accepted and expired resolutions, the conversation manager decides whether a
            // rating is shown; otherwise the user is offered a new conversation.
            boolean csatEnabled = this.conversation.manager.shouldShowCsat(conversation);
            messageState = csatEnabled ? SpecialMessageType.CSAT_RATING : SpecialMessageType.START_NEW_CONVERSATION;
        } else if (conversation.status == DeliveryStatus.REJECTED) {
            messageState = SpecialMessageType.REJECTED_MESSAGE;
        } else if (conversation.status == DeliveryStatus.ARCHIVED) {
            messageState = SpecialMessageType.ARCHIVAL_MESSAGE;
        } else if (conversation.status == DeliveryStatus.RESOLUTION_REQUESTED && settings.shouldShowConversationEndedMessage()) {
            messageState = SpecialMessageType.CONVERSATION_ENDED_MESSAGE;
        } else if (conversation.status == DeliveryStatus.RESOLUTION_REJECTED) {
            if (hideArchivalMessage) {
                messageState = SpecialMessageType.NONE;
            } else {
                boolean csatEnabled = this.conversation.manager.shouldShowCsat(conversation);
                messageState = csatEnabled ? SpecialMessageType.CSAT_RATING : SpecialMessageType.START_NEW_CONVERSATION;
            }
        } else if (conversation.status == DeliveryStatus.AUTHOR_MISMATCH) {
            messageState = SpecialMessageType.AUTHOR_MISMATCH;
        }
        state.setState(messageState);
    }

    /**
     * Makes the toggle visible only while a resolution is requested for a conversation
     * that is not redacted and the settings enable the conversation ended message.
     *
     * @param state writer with state.
     */
    public final void updateEndedConversationVisibility(ToggleStateWriter state, Conversation conversation) {
        boolean valueToSet = !conversation.isRedacted &&
                conversation.status == DeliveryStatus.RESOLUTION_REQUESTED && settings.shouldShowConversationEndedMessage();
        state.setVisible(valueToSet);
    }


    /**
     * Both the conversation's own switch and the global settings must allow attachments.
     */
    public final boolean isAttachmentAllowedFor(Conversation conversation) {
        return !conversation.isAttachmentDisabled() && isAttachmentAllowed();
    }

    public final boolean isAttachmentAllowed() {
        // fullPrivacy wins: with it on, attachments stay off even if allowUserAttachments is true.
        return !settings.getBoolean("fullPrivacy")
                && settings.getBoolean("allowUserAttachments");
    }
}
