/*
 * Presenter for a screen showing one conversation, taken as the first entry of the fetcher's first
 * page. Later pages are merged only into that conversation. Permission to load more comes from the
 * manager, and added conversations are ignored.
 */
package com.helpshift.conversation.manager;

import com.helpshift.conversation.domain.PaginationCursor;
import com.helpshift.sdkinfo.model.ConversationInfo;
import com.helpshift.common.task.TaskDispatcher;
import com.helpshift.common.download.PlatformContext;
import com.helpshift.common.util.ListObserver;
import com.helpshift.conversation.manager.model.Conversation;
import com.helpshift.conversation.history.GuardedHistoryLoader;
import com.helpshift.conversation.message.attachment.ConversationMessage;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class SinglePresenter extends ConversationPresenter {
    /**
     * Null until prepare runs; setListener and setMessages dereference it.
     */
    public Conversation conversation;

    public SinglePresenter(PlatformContext platform, TaskDispatcher dispatcher, ConversationInfo info,
            GuardedHistoryLoader loader, ConversationManager manager) {
        super(platform, dispatcher, info, loader, manager);
    }

    @Override
    public final Type type() {
        return Type.SINGLE;
    }

    @Override
    public final synchronized void prepare() {
        // Only the first loaded conversation is kept; an empty page throws
        // IndexOutOfBoundsException.
        this.conversation = this.fetcher.loadFirstPage().get(0);
        conversation.createdAt = info.localId;
        Iterator iterator = this.conversation.messages.iterator();

        while (iterator.hasNext()) {
            ConversationMessage message = (ConversationMessage) iterator.next();
            message.prepare(this.dispatcher, this.platform);
        }
    }

    @Override
    public final boolean canLoadMore() {
        // Loading more is allowed exactly when the manager allows replies to this conversation.
        return this.manager.isReplyAllowed(this.conversation);
    }

    @Override
    public final Conversation current() {
        return this.conversation;
    }

    @Override
    public final void refresh() {
        // Always refreshed as the current conversation.
        this.manager.refreshConversation(this.conversation, true);
    }

    @Override
    public final void setListener(ListObserver<ConversationMessage> listener) {
        this.conversation.messages.listener = listener;
        this.conversation.addMessageObservers();
    }

    @Override
    public final void addConversation(Conversation conversation) {
    }

    @Override
    public final List<Conversation> getConversations() {
        // Immutable one-element view, so getItems yields a single record with index 0.
        return Collections.singletonList(this.conversation);
    }

    @Override
    public final void setMessages(List<Conversation> newConversations) {
        int index = 0;
        for (int s = newConversations.size(); index < s; ++index) {
            Conversation newConversation = newConversations.get(index);
            // Page entries with other local ids are dropped. The matching entry's messages are
            // prepended without notifying the observer.
            if (this.conversation.localId.equals(newConversation.localId)) {
                this.conversation.messages.addAllFirst(newConversation.messages);
            }
        }
    }

    @Override
    public final PaginationCursor getSummary() {
        // Null before prepare, since toSummary returns null for a null conversation.
        return toSummary(this.conversation);
    }
}
