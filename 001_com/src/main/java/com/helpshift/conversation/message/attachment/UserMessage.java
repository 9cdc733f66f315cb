/*
 * Holds the text the user wrote and sends it. send marks the message SENDING, runs the inherited
 * send, and then sets SENT and saves, or on failure picks a status from the exception and rethrows
 * it. Subclasses reuse the longer constructor to give their own message type.
 */
package com.helpshift.conversation.message.attachment;

import com.helpshift.common.exception.NetworkException;
import com.helpshift.common.exception.RootAPIException;
import com.helpshift.conversation.manager.message.ActionableMessage;
import com.helpshift.conversation.manager.model.Conversation;
import com.helpshift.sdkinfo.model.ConversationInfo;

/**
 * Text the user wrote, with its send state.
 */
public class UserMessage extends ActionableMessage {
    public String text;
    /**
     * A new message starts as retryable until a send attempt changes it.
     */
    public MessageStatus status = MessageStatus.UNSENT_RETRYABLE;
    /** The client key of the prompt this message answers, if any. */
    public String referenceKey;

    public UserMessage(String text, String createdAt, long createdAtEpoch, Author author, int requiredState, MessageType type) {
        super(text, createdAt, createdAtEpoch, author, requiredState, type);
        // The text is passed to the superclass as the body and also kept in this field.
        this.text = text;
    }

    public UserMessage(String text, String createdAt, long createdAtEpoch, Author author, int requiredState) {
        // Without an explicit type, a message is plain user text.
        this(text, createdAt, createdAtEpoch, author, requiredState, MessageType.USER_TEXT);
    }

    public void setStatus(MessageStatus status) {
        this.status = status;
        notifyUpdated();
    }

    public String getReferenceKey() {
        return referenceKey;
    }

    @Override
    public void send(ConversationInfo user, Conversation conversation) {
        setStatus(MessageStatus.SENDING);
        try {
            super.send(user, conversation);
        } catch (RootAPIException e) {
            // Only a NON_RETRIABLE network error makes the message not retryable; any other
            // failure leaves it retryable.
            setStatus(e.exceptionType == NetworkException.NON_RETRIABLE ? MessageStatus.UNSENT_NOT_RETRYABLE : MessageStatus.UNSENT_RETRYABLE);
            // The exception is rethrown so the caller also learns of the failure.
            throw e;
        }
        setStatus(MessageStatus.SENT);
        save();
    }
}
