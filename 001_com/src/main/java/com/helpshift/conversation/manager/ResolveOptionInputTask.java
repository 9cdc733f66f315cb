/*
 * Settles a conversation's option-input prompts: it empties the options of every
 * ADMIN_TEXT_WITH_OPTION_INPUT message stored for the conversation and writes them back. It then
 * locks the conversation once, which detaches the auth presenter's listener through its task
 * runner and persists the locked flag.
 */
package com.helpshift.conversation.manager;

import com.helpshift.auth.AuthPresenter;
import com.helpshift.auth.DetachListenerTask;
import com.helpshift.common.task.Task;
import com.helpshift.conversation.message.attachment.AdminTextWithOptionInputMessage;
import com.helpshift.conversation.message.attachment.ConversationMessage;
import com.helpshift.conversation.message.attachment.MessageType;
import com.helpshift.conversation.manager.model.Conversation;

import java.util.List;

class ResolveOptionInputTask extends Task {
    final ConversationManager manager;
    final Conversation conversation;

    ResolveOptionInputTask(ConversationManager manager, Conversation conversation) {
        this.manager = manager;
        this.conversation = conversation;
    }

    @Override
    public final void run() {
        List<ConversationMessage> messages = manager.conversationDb.getMessagesForConversation(conversation.localId, MessageType.ADMIN_TEXT_WITH_OPTION_INPUT);
        // The cast relies on the query filtering by ADMIN_TEXT_WITH_OPTION_INPUT; clearing the
        // options in place changes the same objects that are passed to updateMessages.
        for (ConversationMessage message : messages) {
            ((AdminTextWithOptionInputMessage) message).optionInput.options.clear();
        }
        manager.conversationDb.updateMessages(messages);

        // The locked flag makes this block run once: a repeat run still clears options but skips
        // the detach and the conversation update.
        if (!conversation.locked) {
            AuthPresenter authPresenter = manager.dispatcher.authPresenter;
            if (authPresenter.listener != null) {
                authPresenter.taskRunner.dispatch(new DetachListenerTask(authPresenter));
            }
            conversation.locked = true;
            manager.conversationDb.updateConversation(conversation);
        }
    }

}
