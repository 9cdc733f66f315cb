/*
 * Records a user's reply to an admin message with option input. It builds an InputReplyMessage
 * stamped with the platform's current time, stores it in the presenter's current conversation,
 * empties the options of the stored admin message, and then sends the reply. A RootAPIException
 * goes to the presenter's handler and is rethrown, so the loading update at the end runs only
 * after a successful send.
 */
package com.helpshift.conversation.setup;

import com.helpshift.common.exception.RootAPIException;
import com.helpshift.common.task.Task;
import com.helpshift.common.util.DateUtils;
import com.helpshift.conversation.ConversationUtil;
import com.helpshift.conversation.manager.ConversationManager;
import com.helpshift.conversation.manager.ConversationPresenter;
import com.helpshift.conversation.message.attachment.AdminTextWithOptionInputMessage;
import com.helpshift.conversation.message.attachment.Author;
import com.helpshift.conversation.message.attachment.MessageType;
import com.helpshift.conversation.manager.message.InputReplyMessage;
import com.helpshift.conversation.inputfield.OptionField;
import com.helpshift.conversation.manager.model.Conversation;
import com.helpshift.util.Pair;

import java.util.Collections;

public class CreateMessageTask extends Task {
    final ConversationPresenter owner;
    final AdminTextWithOptionInputMessage message;
    final OptionField.OptionItem inputOption;
    final boolean isOption;

    public CreateMessageTask(ConversationPresenter owner, AdminTextWithOptionInputMessage message, OptionField.OptionItem inputOption, boolean isOption) {
        super();
        this.owner = owner;
        this.message = message;
        this.inputOption = inputOption;
        this.isOption = isOption;
    }

    @Override
    public final void execute() {
        try {
            ConversationManager manager = this.owner.manager;
            Conversation conversation = this.owner.current();
            AdminTextWithOptionInputMessage optionMessage = this.message;
            OptionField.OptionItem option = this.inputOption;
            boolean useMessageText = this.isOption;
            Pair<String, Long> timestamp = DateUtils.getTimestamp(manager.platform);
            String createdAt = timestamp.first;
            Long createdAtEpoch = timestamp.second;
            // The isOption flag picks the body: true uses the admin message's option-input
            // description, and false uses the chosen option's id; the same flag is also passed to
            // the reply's constructor.
            String body = useMessageText ? optionMessage.optionInput.description : option.id;
            Author author = new Author("mobile", "", Author.SenderType.LOCAL_USER);
            InputReplyMessage newMessage = new InputReplyMessage(body, createdAt, createdAtEpoch.longValue(), author, optionMessage, useMessageText);
            // The reply is bound to the conversation by local id before it is stored.
            newMessage.conversationLocalId = conversation.localId;
            newMessage.setActionable(true);
            manager.storeMessage(conversation, newMessage);
            if (optionMessage.type == MessageType.ADMIN_TEXT_WITH_OPTION_INPUT) {
                // The admin message is reloaded from the database by server id, and its option
                // list is cleared and written back, so the stored copy no longer holds options;
                // this relies on a message with that server id being stored.
                AdminTextWithOptionInputMessage inputMessage = (AdminTextWithOptionInputMessage) manager.conversationDb.getMessageByServerId(optionMessage.serverId);
                inputMessage.optionInput.options.clear();
                manager.conversationDb.updateMessages(Collections.singletonList(inputMessage));
            }
            // The reply is sent only after it and any cleared options have been stored.
            manager.sendTextMessage(conversation, newMessage);
        } catch (RootAPIException e) {
            this.owner.handleRootApiException(e);
            throw e;
        }
        // Loading is updated only when the current conversation is still in progress, and it is
        // set to the inverse of loadingPending.
        if (ConversationUtil.isInProgressState(this.owner.current().status)) {
            this.owner.setLoading(!this.owner.loadingPending);
        }
    }
}
