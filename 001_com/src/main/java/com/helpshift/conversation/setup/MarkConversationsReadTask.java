/*
 * Marks messages as read for each conversation in a list, through the presenter's
 * ConversationManager.
 */
package com.helpshift.conversation.setup;

import com.helpshift.common.task.Task;
import com.helpshift.conversation.manager.ConversationPresenter;
import com.helpshift.conversation.manager.model.Conversation;

import java.util.Iterator;
import java.util.List;

public class MarkConversationsReadTask extends Task {
    final ConversationPresenter owner;
    final List conversations;

    public MarkConversationsReadTask(ConversationPresenter owner, List conversations) {
        super();
        this.owner = owner;
        this.conversations = conversations;
    }

    @Override
    public final void execute() {
        Iterator iterator = this.conversations.iterator();
        while (iterator.hasNext()) {
            // The list is raw, so every element must be a Conversation or this cast throws; an
            // empty list does nothing.
            this.owner.manager.markMessagesAsRead((Conversation) iterator.next());
        }
    }
}
