package com.helpshift.conversation.manager;

import com.helpshift.auth.AuthPresenter;
import com.helpshift.auth.DetachListenerTask;
import com.helpshift.common.task.Task;
import com.helpshift.conversation.message.attachment.AdminTextWithOptionInputMessage;
import com.helpshift.conversation.message.attachment.ConversationMessage;
import com.helpshift.conversation.message.attachment.MessageType;
import com.helpshift.conversation.manager.model.Conversation;

import java.util.List;

/**
 * Strips the pending option choices from the conversation's messages, then locks the conversation
 * once.
 */
class ResolveOptionInputTask extends Task {
    final ConversationManager outer;
    final Conversation conversation;

    ResolveOptionInputTask(ConversationManager manager, Conversation conversation) {
        outer = manager;
        this.conversation = conversation;
    }

    @Override
    public final void run() {
        ConversationManager m = outer;
        Conversation c = conversation;
        // The read is filtered to ADMIN_TEXT_WITH_OPTION_INPUT, which is why the cast below holds.
        // The cleared options are written back in one update call.
        List<ConversationMessage> messages = m.conversationDb.getMessagesForConversation(c.localId, MessageType.ADMIN_TEXT_WITH_OPTION_INPUT);
        for (ConversationMessage message : messages) {
            ((AdminTextWithOptionInputMessage) message).optionInput.options.clear();
        }
        m.conversationDb.updateMessages(messages);

        m = outer;
        c = conversation;
        // An already locked conversation skips both the listener detach and the database write.
        if (!c.locked) {
            AuthPresenter authPresenter = m.context.authPresenter;
            if (authPresenter.listener != null) {
                authPresenter.taskRunner.dispatch(new DetachListenerTask(authPresenter));
            }
            c.locked = true;
            m.conversationDb.updateConversation(c);
        }
    }

}
