/*
 * Presenter for paged conversation history; it keeps conversations in a list whose last element is
 * the current one. prepare fills the list from the first page and corrects resolution status.
 * Later pages from onLoaded go through setMessages, which prepends messages to conversations
 * already held and inserts unseen ones at the front. Every method touching the list is
 * synchronized on the presenter, and getConversations hands out a copy.
 */
package com.helpshift.conversation.manager;

import com.helpshift.conversation.domain.PaginationCursor;
import com.helpshift.sdkinfo.model.ConversationInfo;
import com.helpshift.common.CollectionUtils;
import com.helpshift.common.task.TaskDispatcher;
import com.helpshift.common.download.PlatformContext;
import com.helpshift.common.util.ListObserver;
import com.helpshift.conversation.manager.model.Conversation;
import com.helpshift.conversation.states.DeliveryStatus;
import com.helpshift.conversation.history.PagedHistoryLoader;
import com.helpshift.conversation.manager.message.AcceptedResolutionMessage;
import com.helpshift.conversation.message.attachment.ConversationMessage;
import com.helpshift.conversation.message.attachment.NamedMessage;
import com.helpshift.conversation.manager.message.SystemMessage;
import com.helpshift.conversation.manager.message.AttachmentMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class HistoryPresenter extends ConversationPresenter {
    private List<Conversation> conversations;

    public HistoryPresenter(PlatformContext platform, TaskDispatcher dispatcher, ConversationInfo info,
            PagedHistoryLoader fetcher, ConversationManager manager) {
        super(platform, dispatcher, info, fetcher, manager);
        this.conversations = new ArrayList();
    }

    @Override
    public final ConversationPresenter.Type type() {
        return ConversationPresenter.Type.HISTORY;
    }

    @Override
    public final synchronized void prepare() {
        // The returned list object itself becomes the field; it is not copied.
        Iterator iterator = (this.conversations = this.fetcher.loadFirstPage()).iterator();

        while (iterator.hasNext()) {
            Conversation conversation = (Conversation) iterator.next();
            conversation.createdAt = this.info.localId;
            // A conversation awaiting resolution is settled from its last message that is neither
            // a system nor an attachment message.
            if (conversation.status == DeliveryStatus.RESOLUTION_REQUESTED && conversation.messages != null && conversation.messages.size() > 0) {
                ConversationMessage message = null;
                // Scans backward and stops at the first other message. If every message is
                // skipped, the loop ends on the first message and that one is tested.
                for (int index = conversation.messages.size() - 1; index >= 0; --index) {
                    message = conversation.messages.get(index);
                    if (!(message instanceof SystemMessage) && !(message instanceof AttachmentMessage)) {
                        break;
                    }
                }

                // Accepted is tested before named, so a message matching both marks the
                // conversation accepted. Any other type leaves the status unchanged.
                if (message instanceof AcceptedResolutionMessage) {
                    conversation.status = DeliveryStatus.RESOLUTION_ACCEPTED;
                } else if (message instanceof NamedMessage) {
                    conversation.status = DeliveryStatus.RESOLUTION_REJECTED;
                }
            }

            Iterator messageIterator = conversation.messages.iterator();

            while (messageIterator.hasNext()) {
                ConversationMessage message = (ConversationMessage) messageIterator.next();
                // Every message of every conversation is prepared, whatever its status.
                message.prepare(this.dispatcher, this.platform);
            }
        }

    }

    @Override
    public final synchronized Conversation current() {
        // The current conversation sits at the end. An empty list, as before prepare, throws
        // IndexOutOfBoundsException.
        return this.conversations.get(this.conversations.size() - 1);
    }

    @Override
    public final synchronized void refresh() {
        // Read once, so only the conversation with this local id is refreshed as current.
        long currentLocalId = this.current().localId;
        Iterator conversationIterator = this.conversations.iterator();

        while (conversationIterator.hasNext()) {
            Conversation conversation = (Conversation) conversationIterator.next();
            boolean isCurrentConversation = conversation.localId.equals(currentLocalId);
            this.manager.refreshConversation(conversation, isCurrentConversation);
        }

    }

    @Override
    public final synchronized void setListener(ListObserver<ConversationMessage> listener) {
        Iterator iterator = this.conversations.iterator();

        while (iterator.hasNext()) {
            Conversation conversation = (Conversation) iterator.next();
            // The same listener is installed on every conversation's message list.
            conversation.messages.listener = listener;
            conversation.addMessageObservers();
        }

    }

    @Override
    public final synchronized void addConversation(Conversation conversation) {
        conversation.inputType = this;
        // Appended at the end, so the added conversation becomes current().
        this.conversations.add(conversation);
    }

    @Override
    public final synchronized List<Conversation> getConversations() {
        // A copy, so callers can iterate without holding this lock.
        return new ArrayList(this.conversations);
    }

    @Override
    public final synchronized void setMessages(List<Conversation> newConversations) {
        // Indexes the held conversations by local id, so each loaded one is matched in one lookup.
        Map<Long, Conversation> heldById = new HashMap();
        Iterator iterator = this.conversations.iterator();

        while (iterator.hasNext()) {
            Conversation conversation = (Conversation) iterator.next();
            heldById.put(conversation.localId, conversation);
        }

        int index = 0;

        List linkedConversations = new ArrayList();
        for (int s = newConversations.size(); index < s; ++index) {
            Conversation newConversation = newConversations.get(index);
            Conversation currentConversation = heldById.get(newConversation.localId);
            if (currentConversation != null) {
                // The page's messages go in front without notifying the list observer.
                currentConversation.messages.addAllFirst(newConversation.messages);
            } else {
                linkedConversations.add(newConversation);
            }
        }

        if (!CollectionUtils.isEmpty(linkedConversations)) {
            // Unseen conversations keep their page order and go ahead of all held ones. Example:
            // held [C3, C4] and page [C2, C3] put the page's messages in front of C3's and give
            // the list [C2, C3, C4].
            this.conversations.addAll(0, linkedConversations);
        }

    }

    @Override
    public final synchronized PaginationCursor getSummary() {
        // The front conversation supplies the cursor; an empty list gives null.
        return CollectionUtils.isEmpty(this.conversations) ? null : toSummary(this.conversations.get(0));
    }

    @Override
    public final boolean canLoadMore() {
        // Always true, whatever conversations are held.
        return true;
    }
}
