package com.helpshift.conversation.tasks;

import com.helpshift.common.DataEvent;
import com.helpshift.common.DataListener;
import com.helpshift.common.download.PlatformContext;
import com.helpshift.common.task.TaskDispatcher;
import com.helpshift.conversation.dao.ConversationMetadataDao;
import com.helpshift.sdkinfo.model.ConversationInfo;

import java.util.HashMap;
import java.util.Map;
import java.util.Observer;

/**
 * The conversations of one user: its owner and where its sync marks are kept.
 */
public class Conversation implements DataListener {
    public final PlatformContext context;
    public final TaskDispatcher dispatcher;
    public final ConversationInfo owner;
    public final ConversationMetadataDao conversationDao;
    public final ConversationMetadataDao metadataDao;
    public final com.helpshift.conversation.manager.ConversationManager manager;

    public Conversation(PlatformContext context, TaskDispatcher dispatcher, ConversationInfo owner) {
        this.context = context;
        this.dispatcher = dispatcher;
        this.owner = owner;
        this.metadataDao = new ConversationMetadataDao(context.getKeyValueStore());
        this.conversationDao = metadataDao;
        this.manager = new com.helpshift.conversation.manager.ConversationManager(context, dispatcher, owner);
    }

    // The per-account controller's side: the screens' presenters and the pre-issue reset.
    private final Map<Long, com.helpshift.conversation.manager.ConversationPresenter> presenters = new HashMap<>();
    /** Refreshes the shown conversations when the account changes. */
    public final Observer observer = (account, change) -> refreshConversations();

    public synchronized void attachPresenter(Long conversationLocalId, com.helpshift.conversation.manager.ConversationPresenter presenter) {
        presenters.put(conversationLocalId, presenter);
    }

    public synchronized com.helpshift.conversation.manager.ConversationPresenter getPresenter(Long conversationLocalId) {
        return presenters.get(conversationLocalId);
    }

    /** Lets go of the screens' presenters. */
    public synchronized void release() {
        presenters.clear();
    }

    public synchronized void refreshConversations() {
        for (com.helpshift.conversation.manager.ConversationPresenter presenter : presenters.values()) {
            presenter.refresh();
        }
    }

    /** The pre-issue is being reset on the server. */
    public void startPreissueReset(com.helpshift.conversation.manager.model.Conversation preissue) {
        manager.setSyncing(preissue, true);
    }

    /** A retry after connectivity returns: the user's unsent messages and read receipts go out. */
    @Override
    public void onRetryEvent(DataEvent.Type eventType) {
        for (com.helpshift.conversation.manager.model.Conversation conversation : context.getConversationDao().getConversationsObservable(owner.localId).data) {
            manager.sendPendingMessages(conversation, false);
        }
    }
}
