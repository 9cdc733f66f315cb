package com.helpshift.conversation.tasks;

import com.helpshift.CoreInternal;
import com.helpshift.common.DataEvent;
import com.helpshift.common.DataListener;
import com.helpshift.common.core.network.FailsafeNetwork;
import com.helpshift.common.core.network.GuardedNetwork;
import com.helpshift.common.core.network.NetworkParams;
import com.helpshift.common.core.network.PlatformNetwork;
import com.helpshift.common.core.network.PostNetwork;
import com.helpshift.common.download.PlatformContext;
import com.helpshift.common.exception.GenericFailureReason;
import com.helpshift.common.exception.RootAPIException;
import com.helpshift.common.platform.network.RequestData;
import com.helpshift.common.task.Task;
import com.helpshift.common.task.TaskDispatcher;
import com.helpshift.configdata.ConfigDataProvider;
import com.helpshift.conversation.ConversationUtil;
import com.helpshift.conversation.dao.ConversationDao;
import com.helpshift.conversation.dao.ConversationMetadataDao;
import com.helpshift.conversation.dto.AdminMessageInfo;
import com.helpshift.conversation.dto.Attachment;
import com.helpshift.conversation.dto.ConversationHistory;
import com.helpshift.conversation.dto.Draft;
import com.helpshift.conversation.history.HistorySyncer;
import com.helpshift.conversation.setup.ConversationScreen;
import com.helpshift.conversation.setup.DraftStore;
import com.helpshift.conversation.setup.FaqSearch;
import com.helpshift.conversation.message.attachment.ConversationMessage;
import com.helpshift.conversation.states.DeliveryStatus;
import com.helpshift.sdkinfo.model.ConversationInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Observer;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The conversations of one user: its owner and where its sync marks are kept.
 */
public class Conversation implements DataListener {
    public final PlatformContext context;
    public final TaskDispatcher dispatcher;
    public final ConversationInfo owner;
    public final ConversationMetadataDao conversationDao;
    public final ConversationMetadataDao metadataDao;
    // The new-conversation form's side: drafts, FAQ suggestions and the create request.
    public final DraftStore draftStore;
    public final FaqSearch searchManager;
    public final com.helpshift.conversation.manager.ConversationManager manager;
    public final ExecutorService executor = Executors.newSingleThreadExecutor();
    public final HistorySyncer syncer;
    /** The conversation screen the created conversation's presenter reports to. */
    public ConversationScreen handler;
    public WeakReference<Listener> listener;
    public volatile boolean started;
    public int state;
    public boolean privacy;
    public String initialDescription;
    /** Held while a sync removal runs, across all users. */
    public static final Object lock = new Object();
    /** The removals still queued, by conversation local id. */
    public final Map<Long, Task> pendingTasks = new java.util.concurrent.ConcurrentHashMap<>();

    public interface Listener {
        void onSuccess(long localId);

        void onFailure(Exception e);
    }

    public Conversation(PlatformContext context, TaskDispatcher dispatcher, ConversationInfo owner) {
        this.context = context;
        this.dispatcher = dispatcher;
        this.owner = owner;
        this.metadataDao = new ConversationMetadataDao(context.getKeyValueStore());
        this.conversationDao = metadataDao;
        this.draftStore = new DraftStore(context.getKeyValueStore());
        this.searchManager = new FaqSearch(context, dispatcher, owner);
        this.manager = new com.helpshift.conversation.manager.ConversationManager(context, dispatcher, owner);
        this.syncer = new HistorySyncer(context, dispatcher, owner, manager);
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
            presenter.refreshView();
        }
    }

    /** The pre-issue is being reset on the server. */
    public void startPreissueReset(com.helpshift.conversation.manager.model.Conversation preissue) {
        manager.setSyncing(preissue, true);
    }

    /** A retry after connectivity returns: the user's unsent messages and read receipts go out. */
    @Override
    public void onRetryEvent(DataEvent.Type eventType) {
        try {
            for (com.helpshift.conversation.manager.model.Conversation conversation : context.getConversationDao().getConversationsObservable(owner.localId).data) {
                manager.sendPendingMessages(conversation, false);
            }
        } finally {
            refreshConversations();
        }
    }

    /** Sends the user's unsent messages and read receipts now. */
    public void flush() {
        onRetryEvent(DataEvent.Type.CONVERSATION);
    }

    /** A copy of the user's stored conversations as they are now. */
    public java.util.List<com.helpshift.conversation.manager.model.Conversation> getSnapshot() {
        return new java.util.ArrayList<>(context.getConversationDao().getConversationsObservable(owner.localId).data);
    }

    public String getInitialDescription() {
        return initialDescription;
    }

    public void saveDescriptionDraft(String text, int type) {
        draftStore.setDraft(owner.localId, new Draft(type, text, System.currentTimeMillis()));
    }

    /**
     * Keeps the picked attachment (null clears it) for the next visit of the form.
     */
    public void updateConversationInfo(Attachment attachment) {
        draftStore.setAttachment(owner.localId, attachment);
    }

    /**
     * The user's conversation that is still going on, if any.
     */
    public com.helpshift.conversation.manager.model.Conversation findActiveConversation() {
        ConversationDao dao = context.getConversationDao();
        for (com.helpshift.conversation.manager.model.Conversation conversation : dao.getConversationsObservable(owner.localId).data) {
            if (ConversationUtil.isInProgressState(conversation.status)) {
                return conversation;
            }
        }
        return null;
    }

    /**
     * Creates the conversation on the server with its first message and stores it.
     */
    public com.helpshift.conversation.manager.model.Conversation createConversation(String text, String name, String email) {
        RequestData data = new RequestData(NetworkParams.build(owner));
        data.params.put("message-text", text);
        data.params.put("name", name);
        data.params.put("email", email);
        // What the host gathered for new issues: its custom issue fields, metadata and tags.
        Object customFields = new ConfigDataProvider(dispatcher, context).getJsonData();
        if (customFields != null) {
            data.params.put("custom_fields", customFields.toString());
        }
        com.helpshift.support.MetadataProvider metadataProvider = CoreInternal.metadataProvider;
        if (metadataProvider != null) {
            com.helpshift.support.IssueMetadata metadata = metadataProvider.getMetadata();
            data.params.put("meta", new JSONObject(metadata.metadata).toString());
            data.params.put("tags", new JSONArray(Arrays.asList(metadata.tags)).toString());
        }
        String body = new FailsafeNetwork(new PlatformNetwork(new GuardedNetwork(
                new PostNetwork("/issues/", dispatcher, context)), context)).makeRequest(data).body;
        try {
            JSONObject issue = new JSONObject(body);
            com.helpshift.conversation.manager.model.Conversation conversation = new com.helpshift.conversation.manager.model.Conversation(
                    owner.id, DeliveryStatus.NEW, text, System.currentTimeMillis(), text, name, null, issue.optString("type", "issue"), null);
            conversation.id = issue.getString("id");
            // shown in the user's history, as the server's conversations that are not hidden
            conversation.visible = true;
            // The store keeps the owner's local id in createdAt.
            conversation.createdAt = owner.localId;
            context.getConversationDao().saveConversation(conversation);
            // the issue's first message, as the server has it
            JSONArray messages = issue.optJSONArray("messages");
            if (messages != null && messages.length() > 0) {
                ConversationMessage first = ConversationHistory.parseMessage(messages.getJSONObject(0), null, conversation.lastSeen);
                first.conversationLocalId = conversation.localId;
                context.getConversationDao().saveMessage(first);
            }
            return conversation;
        } catch (JSONException e) {
            throw new RootAPIException(GenericFailureReason.GENERIC, e.getMessage(), 0, e);
        }
    }

    /**
     * A new conversation from the form; task runs CreateConversationTask and tells the listener
     * of a failure.
     */
    public class CreateConversationRequest {
        final String text;
        final String name;
        final String email;
        final AdminMessageInfo attachment;
        final Conversation conversation = Conversation.this;
        public final Task task;

        public CreateConversationRequest(String text, String name, String email, Attachment attachment) {
            this.text = text;
            this.name = name;
            this.email = email;
            if (attachment != null && attachment.path != null) {
                // Sent as a screenshot after the first message.
                this.attachment = new AdminMessageInfo();
                this.attachment.kind = 1;
                this.attachment.localPath = attachment.path;
                this.attachment.feedback = attachment.name;
            } else {
                this.attachment = null;
            }
            this.task = new Task() {
                @Override
                public void run() {
                    try {
                        new CreateConversationTask(CreateConversationRequest.this).run();
                        draftStore.setNameAndEmail(owner.localId, CreateConversationRequest.this.name, CreateConversationRequest.this.email);
                        saveDescriptionDraft("", 0);
                    } catch (RootAPIException e) {
                        started = false;
                        Listener target = listener == null ? null : listener.get();
                        if (target != null) {
                            target.onFailure(e);
                        }
                    }
                }
            };
        }
    }
}
