/*
 * Resends a failed message in the presenter's current conversation, and chooses a path by whether
 * that conversation has a remote id. Without one, only user messages are retried: they are marked
 * SENDING and handed to resendMessage by local id. With one, and only when the presenter is
 * interactive, the message is sent by type through the ConversationManager and the loading state
 * is reapplied. Otherwise nothing happens.
 */
package com.helpshift.conversation.setup;

import com.helpshift.common.task.Task;
import com.helpshift.conversation.manager.ConversationManager;
import com.helpshift.conversation.manager.ConversationPresenter;
import com.helpshift.conversation.message.attachment.ConversationMessage;
import com.helpshift.conversation.message.attachment.LinkMessage;
import com.helpshift.conversation.message.attachment.MessageStatus;
import com.helpshift.conversation.message.attachment.RetryMessage;
import com.helpshift.conversation.message.attachment.SmartIntentUserMessage;
import com.helpshift.conversation.message.attachment.UserMessage;
import com.helpshift.conversation.manager.model.Conversation;
import com.helpshift.logger.model.LogOption;
import com.helpshift.util.Logger;

import java.util.List;

public class RetryMessageTask extends Task {
    final ConversationPresenter owner;
    final ConversationMessage message;

    public RetryMessageTask(ConversationPresenter owner, ConversationMessage message) {
        super();
        this.owner = owner;
        this.message = message;
    }

    @Override
    public final void execute() {
        Conversation conversation = this.owner.current();
        // Any message that is not a user message is ignored on this path.
        if (!ConversationManager.hasRemoteId(conversation)) {
            // SmartIntentUserMessage is checked first so its intents are passed along. Other user
            // messages are resent with no intents.
            if (this.message instanceof SmartIntentUserMessage) {
                Logger.logVerbose("Helpshift_ConvsatnlVM", "User retrying smart intent message to file preissue.", (Throwable) null, (LogOption[]) null);
                SmartIntentUserMessage smartIntentMessage = (SmartIntentUserMessage) this.message;
                // Status is set to SENDING before the resend is requested.
                smartIntentMessage.setStatus(MessageStatus.SENDING);
                this.owner.resendMessage(this.message.localId, smartIntentMessage.labels);
            } else if (this.message instanceof UserMessage) {
                Logger.logVerbose("Helpshift_ConvsatnlVM", "User retrying message to file preissue.", (Throwable) null, (LogOption[]) null);
                ((UserMessage) this.message).setStatus(MessageStatus.SENDING);
                this.owner.resendMessage(this.message.localId, (List) null);
            }
        } else if (this.owner.interactive) {
            ConversationManager manager = this.owner.manager;
            ConversationMessage pendingMessage = this.message;
            // Message types other than the three checked here are not sent, but the loading state
            // below is still reapplied.
            if (pendingMessage instanceof UserMessage) {
                manager.sendTextMessage(conversation, (UserMessage) pendingMessage);
            } else if (pendingMessage instanceof LinkMessage) {
                manager.sendScreenshotMessage(conversation, (LinkMessage) pendingMessage, false);
            } else if (pendingMessage instanceof RetryMessage) {
                manager.sendAttachmentMessage(conversation, (RetryMessage) pendingMessage);
            }
            ConversationPresenter presenter = this.owner;
            // Loading is set to the presenter's current loadingVisible value, whatever the send
            // did.
            presenter.setLoading(presenter.loadingVisible);
        }
    }
}
