/*
 * Shared presenter logic for a conversation screen. It holds the platform, dispatcher, history
 * fetcher and manager, and subclasses decide whether one conversation or a paged list is held.
 * Screen calls go through the optional ConversationScreen handler and notices through the optional
 * ConversationNotifier view, and each is null-checked. startLoad asks the fetcher for the page
 * before the subclass's cursor; the fetcher answers through onLoaded, onError or onStarted, and
 * the subclass merges pages in setMessages. Methods that dereference current(), such as setHandler
 * and resendMessage, need prepare to have run first.
 */
package com.helpshift.conversation.manager;

import com.helpshift.sdkinfo.model.ConversationInfo;
import com.helpshift.common.exception.RootAPIException;
import com.helpshift.common.CollectionUtils;
import com.helpshift.common.StringUtils;
import com.helpshift.common.task.TaskDispatcher;
import com.helpshift.common.download.PlatformContext;
import com.helpshift.common.util.ListObserver;
import com.helpshift.conversation.manager.model.Conversation;
import com.helpshift.conversation.history.HistoryFetcher;
import com.helpshift.conversation.message.attachment.ConversationMessage;
import com.helpshift.conversation.message.attachment.UserMessage;
import com.helpshift.conversation.setup.ConversationScreen;
import com.helpshift.conversation.states.DeliveryStatus;
import com.helpshift.config.fetch.SdkConfigStore;
import com.helpshift.conversation.domain.PaginationCursor;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public abstract class ConversationPresenter implements ConversationInputType, ConversationNotifier.Listener, HistoryFetcher.Callback {
    /**
     * Guards startLoad so at most one page request is outstanding; onLoaded, onError and onStarted
     * each reset it.
     */
    private AtomicBoolean loading;
    /**
     * Optional notifier; null until setView, and every use is null-checked.
     */
    protected ConversationNotifier view;
    /**
     * Optional screen handler; every use reads it into a local first, so one value is checked and
     * then used.
     */
    public ConversationScreen viewHandler;
    /**
     * Read once from the dispatcher at construction; it supplies the showConversationHistoryAgent
     * flag.
     */
    private SdkConfigStore configStore;
    protected PlatformContext platform;
    protected TaskDispatcher dispatcher;
    protected ConversationInfo info;
    protected HistoryFetcher fetcher;
    public ConversationManager manager;
    /** The screen is shown: a retried message is sent only then. */
    public boolean interactive;
    /** The loading indicator as last set. */
    public boolean loadingVisible;
    /** A reply is awaited elsewhere, so a send leaves the loading indicator off. */
    public boolean loadingPending;

    /**
     * HISTORY is returned by the paged-list presenter, SINGLE by the one-conversation presenter.
     */
    public enum Type {
        HISTORY,
        SINGLE
    }

    public abstract Type type();

    public ConversationPresenter(PlatformContext platform, TaskDispatcher dispatcher, ConversationInfo info,
            HistoryFetcher fetcher, ConversationManager manager) {
        this.loading = new AtomicBoolean(false);
        this.platform = platform;
        this.dispatcher = dispatcher;
        this.info = info;
        this.fetcher = fetcher;
        this.configStore = dispatcher.configStore;
        this.manager = manager;
    }

    /**
     * Loads the first page and prepares its messages; subclasses need it before current() returns
     * a conversation.
     */
    public abstract void prepare();

    public final void setView(ConversationNotifier view) {
        this.view = view;
    }

    public abstract boolean canLoadMore();

    public abstract Conversation current();

    public abstract void refresh();

    public abstract void setListener(ListObserver<ConversationMessage> listener);

    /**
     * False when no screen handler is attached.
     */
    public final boolean hasMore() {
        ConversationScreen handler = viewHandler;
        return handler != null && handler.isInteractive();
    }

    public final void loadMore() {
        ConversationScreen handler = viewHandler;
        if (handler != null) {
            handler.showIntro();
        }
    }

    /**
     * Matching order: same instance, then id when the current conversation has one, otherwise
     * publishId. Example: a current conversation with an empty id and publishId p1 matches another
     * with publishId p1. A non-empty id is compared alone, even when the publishIds match.
     */
    public final boolean isCurrentConversation(Conversation other) {
        if (other == null) {
            return false;
        }

        Conversation current = current();
        if (current == null) {
            return false;
        }

        if (current == other) {
            return true;
        }

        if (!StringUtils.isEmpty(current.id)) {
            return current.id.equals(other.id);
        }

        if (!StringUtils.isEmpty(current.publishId)) {
            return current.publishId.equals(other.publishId);
        }

        return false;
    }

    @Override
    public final void showOptionPicker(DeliveryStatus options) {
        ConversationScreen handler = viewHandler;
        if (handler != null) {
            handler.showOptionPicker(options);
        }
    }

    public final void notifyMessage() {
        Conversation current = current();
        // A notice goes out only for an inactive current conversation and only when the config
        // flag is on.
        if (view != null && !current.isActive() && configStore.getBoolean("showConversationHistoryAgent")) {
            view.notifyConversation(this, current.id);
        }
    }

    public final void refreshView() {
        ConversationNotifier viewMaybe = this.view;
        if (viewMaybe != null) {
            viewMaybe.refresh();
        }
    }

    public final boolean canShowView() {
        ConversationNotifier viewMaybe = this.view;
        return viewMaybe != null && viewMaybe.visible && configStore.getBoolean("showConversationHistoryAgent");
    }

    @Override
    public final void setLoading(boolean visible) {
        // Recorded before the handler check, so the last requested state is kept even with no
        // screen attached.
        loadingVisible = visible;
        ConversationScreen handler = viewHandler;
        if (handler != null) {
            handler.setLoading(visible);
        }
    }

    /** A failed send or store is shown on the screen. */
    public final void handleRootApiException(RootAPIException e) {
        ConversationScreen handler = viewHandler;
        if (handler != null) {
            handler.showNotice(null, e.getReason());
        }
    }

    /** Sends a stored user message of the current conversation again. */
    public final void resendMessage(Long messageLocalId, List<String> intents) {
        Conversation conversation = current();
        // Iterates over a copy, so the loop is unaffected if sending alters the message list.
        // Every user message with a matching local id is sent.
        for (ConversationMessage message : new ArrayList<>(conversation.messages)) {
            if (messageLocalId.equals(message.localId) && message instanceof UserMessage) {
                manager.sendTextMessage(conversation, (UserMessage) message);
            }
        }
    }

    public final void setHandler(ConversationScreen handler) {
        viewHandler = handler;
        // Links the current conversation back to this presenter, so current() must already be
        // non-null here.
        current().inputType = this;
    }

    public final boolean hasMoreHistory() {
        return fetcher.hasMoreHistory();
    }

    public final List<MessageRecord> getItems() {
        List<Conversation> conversations = getConversations();
        List<MessageRecord> records = new ArrayList();
        // A null or empty list gives an empty result, not null.
        if (CollectionUtils.isEmpty(conversations)) {
            return records;
        }

        int index = 0;
        for (int s = conversations.size(); index < s; ++index) {
            Conversation conversation = conversations.get(index);
            // The record index is the conversation's position in the list returned by
            // getConversations.
            MessageRecord record = new MessageRecord(
                    conversation.localId,
                    index,
                    conversation.summary,
                    conversation.lastSeen,
                    conversation.author,
                    conversation.isActive(),
                    conversation.status,
                    conversation.pinned
            );

            records.add(record);
        }

        return records;
    }

    public abstract void addConversation(Conversation conversation);

    public final void startLoad() {
        // Only the caller that flips the flag from false to true starts a load; the others return
        // at once. The flag stays set until a fetcher callback clears it.
        if (loading.compareAndSet(false, true)) {
            fetcher.loadPage(getSummary(), this);
        }
    }

    @Override
    public final void onLoaded(List<Conversation> source, boolean removeTyping) {
        ConversationScreen handler = viewHandler;
        if (handler != null) {
            handler.showLoadingIndicator();
        }

        // An empty page clears the flag immediately and still tells the screen, passing an empty
        // list.
        if (CollectionUtils.isEmpty(source)) {
            loading.set(false);
            handler = viewHandler;
            if (handler != null) {
                handler.showMessages(new ArrayList(), removeTyping);
            }

        } else {
            List<Conversation> pageList = new ArrayList();
            for (Conversation conversation : source) {
                // Stamped with the info's local id, as prepare does for first-page conversations.
                conversation.createdAt = info.localId;
                // Only a conversation matching current() can count as pending; every other one
                // gets false.
                boolean isPending = isCurrentConversation(conversation) && ConversationManager.isPendingSync(current());
                manager.prepareMessages(conversation, conversation.messages, isPending);
                pageList.add(conversation);
            }

            // Merging happens before the screen sees the page and before the flag clears. A new
            // load therefore cannot start while this page is only partly merged.
            setMessages(pageList);
            handler = viewHandler;
            if (handler != null) {
                handler.showMessages(pageList, removeTyping);
            }

            loading.set(false);
        }
    }

    @Override
    public final void onError() {
        loading.set(false);
        ConversationScreen handler = viewHandler;
        if (handler != null) {
            handler.showRetry();
        }
    }

    @Override
    public final void onStarted() {
        // This callback also clears the flag, so startLoad can be used again.
        loading.set(false);
        ConversationScreen handler = viewHandler;
        if (handler != null) {
            handler.clearInput();
        }
    }

    /**
     * Null in gives null out. The message cursor is the first message's creation date, or the plain
     * summary when there are no messages.
     */
    protected static PaginationCursor toSummary(Conversation conversation) {
        if (conversation == null) {
            return null;
        } else {
            String summary = conversation.summary;
            String parsedSummary = CollectionUtils.isEmpty(conversation.messages) ? summary : conversation.messages.get(0).createdAt;
            return new PaginationCursor(summary, parsedSummary);
        }
    }

    public abstract List<Conversation> getConversations();

    /**
     * Merges a loaded page into the held conversations; onLoaded calls it before updating the
     * screen.
     */
    public abstract void setMessages(List<Conversation> messages);

    /**
     * Cursor handed to the fetcher by startLoad; it is null when nothing is held.
     */
    public abstract PaginationCursor getSummary();
}
