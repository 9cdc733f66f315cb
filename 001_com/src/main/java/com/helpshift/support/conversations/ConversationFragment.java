package com.helpshift.support.conversations;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.helpshift.DefaultSupportApi;
import com.helpshift.R;
import com.helpshift.common.task.Task;
import com.helpshift.common.domain.Uploader;
import com.helpshift.common.download.request.websocket.WebSocketClient;
import com.helpshift.common.download.request.websocket.WebSocketListener;
import com.helpshift.common.util.DateUtils;
import com.helpshift.conversation.dto.AdminMessageInfo;
import com.helpshift.conversation.dto.Attachment;
import com.helpshift.conversation.inputfield.OptionField;
import com.helpshift.conversation.inputfield.ValidatedField;
import com.helpshift.conversation.manager.message.InputMessage;
import com.helpshift.conversation.message.attachment.AdminTextWithOptionInputMessage;
import com.helpshift.conversation.message.attachment.AdminTextWithTextInputMessage;
import com.helpshift.conversation.message.attachment.MessageType;
import com.helpshift.conversation.setup.CreateMessageTask;
import com.helpshift.conversation.setup.SendMessageTask;
import com.helpshift.conversation.states.DeliveryStatus;
import com.helpshift.conversation.message.attachment.SpecialMessageType;
import com.helpshift.state.AttachmentStateWriter;
import com.helpshift.state.MessageStateWriter;
import com.helpshift.state.StateUpdater;
import com.helpshift.support.SupportActivity;
import com.helpshift.websockets.WebSocket;
import com.helpshift.common.DataEvent;
import com.helpshift.common.exception.RootAPIException;
import com.helpshift.conversation.history.GuardedHistoryLoader;
import com.helpshift.conversation.history.PagedHistoryLoader;
import com.helpshift.conversation.manager.ConversationManager;
import com.helpshift.conversation.manager.ConversationNotifier;
import com.helpshift.conversation.manager.ConversationPresenter;
import com.helpshift.conversation.manager.HistoryPresenter;
import com.helpshift.conversation.manager.MessageRecord;
import com.helpshift.conversation.manager.SinglePresenter;
import com.helpshift.conversation.manager.model.Conversation;
import com.helpshift.conversation.message.attachment.ActionMessage;
import com.helpshift.conversation.message.attachment.AdminAttachmentMessage;
import com.helpshift.conversation.message.attachment.AdminSuggestionMessage;
import com.helpshift.conversation.message.attachment.AppActionMessage;
import com.helpshift.conversation.message.attachment.AttachmentMessage;
import com.helpshift.conversation.message.attachment.Author;
import com.helpshift.conversation.message.attachment.AutoReplyMessage;
import com.helpshift.conversation.message.attachment.ConversationMessage;
import com.helpshift.conversation.message.attachment.LinkMessage;
import com.helpshift.conversation.message.attachment.UserMessage;
import com.helpshift.conversation.setup.ConversationScreen;
import com.helpshift.conversation.setup.ConversationTimeline;
import com.helpshift.conversation.setup.MarkConversationsReadTask;
import com.helpshift.conversation.setup.LoadConversationTask;
import com.helpshift.conversation.setup.MessageListListener;
import com.helpshift.conversation.setup.RetryMessageTask;
import com.helpshift.conversation.setup.RetryTask;
import com.helpshift.sdkinfo.model.ConversationInfo;
import com.helpshift.support.conversations.adapters.BaseConversationAdapter;
import com.helpshift.support.conversations.adapters.ConversationAdapter;
import com.helpshift.support.conversations.adapters.FooterAdapter;
import com.helpshift.support.conversations.adapters.LoadingAdapter;
import com.helpshift.util.Core;
import com.helpshift.util.Pair;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * The conversation screen: the conversation's timeline (messages in time order, grouped, with
 * date markers), one row each, and the reply field. A reply is stored and shown at once, then sent to the server; its row follows its
 * sending state. Taps on the rows come back here.
 */
public class ConversationFragment extends Fragment implements BaseConversationAdapter.ConversationItemListener,
        FooterAdapter.FooterListener, LoadingAdapter.LoadingListener, Observer, MessageListListener {
    public static final String CONVERSATION_LOCAL_ID = "conversationLocalId";
    static final int PICK_ATTACHMENT = 1;
    static final int PICK_SCREENSHOT = 2;

    DefaultSupportApi api;
    ConversationManager manager;
    Conversation conversation;
    /** The screen's actions on the conversation (retrying a message) run through its presenter. */
    ConversationPresenter presenter;
    /** The conversation's record as the timeline shows it, and the one being loaded. */
    public MessageRecord record;
    public MessageRecord pendingRecord;
    public ConversationAdapter adapter;
    public ConversationTimeline timeline;
    RecyclerView list;
    /** What the rows last reported (kind and subject), read by the host's navigation. */
    public String lastEvent;
    private final Handler main = new Handler(Looper.getMainLooper());
    /** The agent's prompt still waiting for the user's answer, if any. */
    InputMessage prompt;
    /** The screenshot request that a picked file answers. */
    AppActionMessage screenshotRequest;
    /** Brings the agent's typing for this conversation. */
    WebSocketClient typingSocket;

    public static ConversationFragment newInstance(long conversationLocalId) {
        ConversationFragment fragment = new ConversationFragment();
        Bundle args = new Bundle();
        args.putLong(CONVERSATION_LOCAL_ID, conversationLocalId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // the rows' colours, for themes that do not set them
        context.getTheme().applyStyle(R.style.Helpshift_Conversation, false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.hs__msg_conversation_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        api = (DefaultSupportApi) Core.getApi();
        ConversationInfo user = api.domain.sdkInfo.getConversationInfo();
        // the user's controller: its manager sends, its syncs tell the screen's presenter
        com.helpshift.conversation.tasks.Conversation controller = api.domain.conversationProvider.getConversation(user);
        manager = controller.manager;
        long localId = requireArguments().getLong(CONVERSATION_LOCAL_ID);
        // with the config's history on, the user's earlier conversations too, the current one last
        presenter = api.domain.configStore.getBoolean("showConversationHistoryAgent")
                ? new HistoryPresenter(api.platform, api.domain, user, new PagedHistoryLoader(api.platform, user, controller.syncer, 100L), manager)
                : new SinglePresenter(api.platform, api.domain, user, new GuardedHistoryLoader(api.platform, user, localId, controller.syncer, 100L), manager);
        presenter.prepare();
        conversation = presenter.current();
        presenter.setView(new ConversationNotifier() {
            @Override
            public void notifyConversation(ConversationPresenter presenter, String conversationId) {
            }

            @Override
            public void refresh() {
                // the store changed (a sync, a retry): the screen loads the conversation again
                main.post(showStored);
            }
        });
        controller.attachPresenter(localId, presenter);
        presenter.setHandler(loadState);
        list = view.findViewById(R.id.hs__msg_list);
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new ConversationAdapter(getContext(), this, this, this);
        list.setAdapter(adapter);
        list.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // scrolled up to the oldest message shown: the older ones load
                if (dy < 0 && !recyclerView.canScrollVertically(-1)) {
                    loadOlder();
                }
            }
        });
        final EditText input = view.findViewById(R.id.hs__msg_reply_input);
        view.findViewById(R.id.hs__msg_send_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = input.getText().toString().trim();
                if (prompt instanceof AdminTextWithTextInputMessage) {
                    answerPrompt(input, text);
                } else if (!text.isEmpty()) {
                    input.setText("");
                    sendReply(text);
                }
            }
        });
        view.findViewById(R.id.hs__msg_attach_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pick(PICK_ATTACHMENT);
            }
        });
        adapter.resolutionListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                answerResolution(v.getId() == R.id.hs__resolution_yes);
            }
        };
        showMessages();
    }

    @Override
    public void onDestroyView() {
        if (typingSocket != null) {
            typingSocket.socket.disconnect();
            typingSocket = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
        presenter.interactive = true;
    }

    @Override
    public void onPause() {
        presenter.interactive = false;
        super.onPause();
    }

    /**
     * Loads the conversation: the loading row shows until its record is set and shown.
     */
    void showMessages() {
        // the current conversation's record, as the presenters list it
        pendingRecord = new MessageRecord(conversation.localId, 0, conversation.summary, conversation.lastSeen,
                conversation.author, conversation.isActive(), conversation.status, conversation.pinned);
        setLoading(true);
        api.domain.post(new LoadConversationTask(this, pendingRecord));
    }

    /**
     * The presenter loads the page before the shown messages (from the store, then from the
     * server) in front of them; the screen then shows them.
     */
    void loadOlder() {
        api.domain.dispatch(new Task() {
            @Override
            public void execute() {
                int shown = heldMessages().size();
                presenter.startLoad();
                if (heldMessages().size() > shown) {
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            showMessages();
                        }
                    });
                }
            }
        });
    }

    public void setLoading(boolean loading) {
        // a failed load of older messages keeps its retry row until it is tried again
        adapter.showLoading = loading || adapter.loadingFailed;
        // the presenter reapplies what was shown last (after a retried send)
        presenter.loadingVisible = loading;
    }

    /** The messages of the conversations the presenter holds, earlier ones first. */
    private List<ConversationMessage> heldMessages() {
        List<ConversationMessage> messages = new ArrayList<>();
        for (Conversation held : presenter.getConversations()) {
            messages.addAll(held.messages);
        }
        return messages;
    }

    /**
     * The stored messages of the conversations, laid out by the timeline (a divider between two).
     */
    public void setConversation(MessageRecord record) {
        List<ConversationMessage> messages = heldMessages();
        for (ConversationMessage message : messages) {
            message.prepare(api.domain, api.platform);
            message.addObserver(this);
            if (message instanceof ActionMessage) {
                // an image shows its thumbnail first; the full image comes on a tap
                ((ActionMessage) message).bindPlatform(api.platform);
                ((ActionMessage) message).downloadThumbnail();
            }
        }
        // status changes reach these messages (a screenshot request's Attach button while the
        // conversation goes on), and the open prompt is found among them
        for (Conversation held : presenter.getConversations()) {
            manager.prepareMessages(held, new ArrayList<>(held.messages), ConversationManager.isPendingSync(held));
        }
        manager.validateMessages(conversation);
        ConversationMessage last = ConversationManager.findLastAdminPrompt(conversation);
        prompt = last instanceof InputMessage ? (InputMessage) last : null;
        timeline = new ConversationTimeline(api.platform, api.domain);
        timeline.loadMessages(presenter.getItems(), messages, false, this);
        listenForTyping();
        // the agent's messages now shown are read
        api.domain.dispatch(new MarkConversationsReadTask(presenter, presenter.getConversations()));
    }

    public void showConversation(MessageRecord record) {
        adapter.items.clear();
        adapter.items.addAll(timeline.messages);
        showStatus();
    }

    /**
     * The footer and the reply area follow the conversation's status as the state updater reads
     * it: the resolution question while a resolution is asked; once the conversation has ended,
     * its notice, the CSAT (until it is given) and a new conversation; an agent's prompt shows its
     * options or its field's hint.
     */
    void showStatus() {
        MessageStateWriter notice = new MessageStateWriter();
        AttachmentStateWriter attach = new AttachmentStateWriter();
        // the open screen: after a rejected resolution the conversation goes on
        new StateUpdater(api.domain.configStore, api.domain.conversationProvider.getConversation(api.domain.sdkInfo.getConversationInfo()))
                .updateMessageState(notice, conversation, true);
        StateUpdater.updateAttachmentVisibility(attach, conversation, true);
        SpecialMessageType state = notice.getState();
        boolean asked = state == SpecialMessageType.NONE && conversation.status == DeliveryStatus.RESOLUTION_REQUESTED;
        adapter.showResolution = asked;
        adapter.showCsat = state == SpecialMessageType.CSAT_RATING;
        adapter.showNewConversation = state != SpecialMessageType.NONE;
        adapter.footerMessage = state == SpecialMessageType.NONE ? null : getResources().getStringArray(R.array.hs__msg_notices)[state.ordinal()];
        adapter.showFooter = asked || state != SpecialMessageType.NONE;
        adapter.notifyDataSetChanged();
        View view = getView();
        view.findViewById(R.id.hs__msg_reply_layout).setVisibility(adapter.showFooter ? View.GONE : View.VISIBLE);
        view.findViewById(R.id.hs__msg_attach_btn).setVisibility(attach.getVisible() ? View.VISIBLE : View.GONE);
        LinearLayout options = view.findViewById(R.id.hs__msg_options);
        options.removeAllViews();
        EditText input = view.findViewById(R.id.hs__msg_reply_input);
        input.setHint(prompt instanceof AdminTextWithTextInputMessage ? ((AdminTextWithTextInputMessage) prompt).input.hint : null);
        if (prompt instanceof AdminTextWithOptionInputMessage && !adapter.showFooter) {
            final AdminTextWithOptionInputMessage question = (AdminTextWithOptionInputMessage) prompt;
            for (final OptionField.OptionItem option : question.optionInput.options) {
                addOption(options, option.label, new CreateMessageTask(presenter, question, option, false));
            }
            if (!question.optionInput.required) {
                addOption(options, getString(R.string.hs__msg_skip), new SendMessageTask(presenter, question));
            }
        }
        options.setVisibility(options.getChildCount() > 0 ? View.VISIBLE : View.GONE);
    }

    private void addOption(LinearLayout options, String label, final Task reply) {
        Button button = new Button(getContext());
        button.setText(label);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                api.domain.dispatch(reply);
                reload();
            }
        });
        options.addView(button);
    }

    /**
     * The answer to the agent's input prompt goes only when its field takes it.
     */
    void answerPrompt(EditText input, final String text) {
        final AdminTextWithTextInputMessage question = (AdminTextWithTextInputMessage) prompt;
        ValidatedField field = question.input.copy();
        field.formatter = api.domain;
        if (text.isEmpty() ? question.input.required : !field.isValid(text)) {
            input.setError(getString(R.string.hs__msg_invalid_input));
            return;
        }
        input.setText("");
        api.domain.dispatch(new Task() {
            @Override
            public void execute() {
                manager.sendInputReply(conversation, text, question, text.isEmpty());
            }
        });
        reload();
    }

    void answerResolution(final boolean accepted) {
        api.domain.dispatch(new Task() {
            @Override
            public void execute() {
                manager.handleResolutionAnswer(conversation, accepted);
                // the answer's send is queued by the line above: the screen shows the answer once it is sent
                reload();
            }
        });
    }

    /**
     * Once what the worker has queued is done, the screen shows the stored conversation again.
     */
    void reload() {
        api.domain.dispatch(new Task() {
            @Override
            public void execute() {
                main.post(showStored);
            }
        });
    }

    /** While the screen is shown, it loads the stored conversation again. */
    final Runnable showStored = new Runnable() {
        @Override
        public void run() {
            if (getView() != null && adapter != null) {
                presenter.prepare();
                conversation = presenter.current();
                // the loaded conversation's status changes reach the screen (showOptionPicker)
                presenter.setHandler(loadState);
                showMessages();
            }
        }
    };

    /**
     * The agent's typing comes over the websocket the config names, for this conversation, while
     * the config turns the indicator on.
     */
    void listenForTyping() {
        Object url = api.platform.getKeyValueStore().get("webSocketUrl");
        if (typingSocket != null || !(url instanceof String) || conversation.id == null
                || !api.domain.configStore.getBoolean("enableTypingIndicatorAgent")) {
            return;
        }
        final String id = conversation.id;
        typingSocket = new WebSocketClient(new WebSocket((String) url), new WebSocketListener() {
            @Override
            public void onReady(WebSocketClient client) {
                client.send("{\"subscribe\":\"" + id + "\"}");
            }

            @Override
            public void onClose() {
                showTyping(false);
            }

            @Override
            public void onMessage(String text) {
                try {
                    JSONObject event = new JSONObject(text);
                    if (id.equals(event.optString("issue_id"))) {
                        showTyping(event.getBoolean("typing"));
                    }
                } catch (JSONException ignored) {
                    // not a typing event
                }
            }

            @Override
            public void onFailure(String reason) {
                showTyping(false);
            }
        });
        final WebSocket socket = typingSocket.socket;
        new Thread(new Runnable() {
            @Override
            public void run() {
                socket.connect();
            }
        }, "hs-typing").start();
    }

    void showTyping(final boolean typing) {
        main.post(new Runnable() {
            @Override
            public void run() {
                if (adapter != null && adapter.agentTyping != typing) {
                    adapter.agentTyping = typing;
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    void pick(int request) {
        Intent pick = new Intent(Intent.ACTION_GET_CONTENT).setType("*/*").addCategory(Intent.CATEGORY_OPENABLE);
        startActivityForResult(pick, request);
    }

    /**
     * A picked file becomes a file of the app's own, then goes into the conversation: as the
     * answer to the screenshot request it was picked for, or as the user's attachment.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode != Activity.RESULT_OK || data == null || data.getData() == null) {
            return;
        }
        final Attachment attachment = NewConversationFragment.keep(requireContext(), data.getData());
        if (attachment == null) {
            return;
        }
        final AppActionMessage request = requestCode == PICK_SCREENSHOT ? screenshotRequest : null;
        api.domain.dispatch(new Task() {
            @Override
            public void execute() {
                if (request == null) {
                    Uploader.upload(attachment);
                } else {
                    AdminMessageInfo info = new AdminMessageInfo();
                    info.kind = 1;
                    info.localPath = attachment.path;
                    manager.sendAdminMessage(conversation, info, request.clientKey);
                }
            }
        });
        reload();
    }

    /**
     * The timeline changed (on the dispatcher's thread): the list takes a copy of its items on
     * the main thread.
     */
    private void showTimeline(final boolean scroll) {
        final List<ConversationMessage> items = new ArrayList<>(timeline.messages);
        main.post(new Runnable() {
            @Override
            public void run() {
                if (adapter != null) {
                    adapter.items.clear();
                    adapter.items.addAll(items);
                    adapter.notifyDataSetChanged();
                    if (scroll && adapter.getItemCount() > 0) {
                        list.scrollToPosition(adapter.getItemCount() - 1);
                    }
                }
            }
        });
    }

    @Override
    public void onMessagesCleared() {
        showTimeline(false);
    }

    @Override
    public void onScrollToBottom() {
        showTimeline(true);
    }

    @Override
    public void onDataChanged() {
        showTimeline(false);
    }

    @Override
    public void onItemRangeInserted(int positionStart, int itemCount) {
        showTimeline(false);
    }

    @Override
    public void onItemRangeChanged(int positionStart, int itemCount) {
        showTimeline(false);
    }

    @Override
    public void onRefresh() {
        showTimeline(false);
    }

    void sendReply(String text) {
        Pair<String, Long> ts = DateUtils.getTimestamp(api.platform);
        final UserMessage message = new UserMessage(text, ts.first, ts.second, new Author(null, "", Author.SenderType.LOCAL_USER), 1);
        message.conversationLocalId = conversation.localId;
        manager.storeMessage(conversation, message);
        message.prepare(api.domain, api.platform);
        message.addObserver(this);
        timeline.updateMessage(message);
        api.domain.dispatch(new Task() {
            @Override
            public void execute() {
                try {
                    manager.sendTextMessage(conversation, message);
                } catch (RootAPIException e) {
                    // sent again when the network returns
                    api.domain.retryRegistry.scheduleRetry(DataEvent.Type.CONVERSATION, e.getCode());
                    throw e;
                }
            }
        });
    }

    /**
     * A shown message changed (sending state, download progress): its rows are bound again.
     */
    @Override
    public void update(Observable observable, Object arg) {
        main.post(new Runnable() {
            @Override
            public void run() {
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    private void report(String event) {
        lastEvent = event;
    }

    @Override
    public void onAdminMessageLinkClicked(String url, ConversationMessage message) {
        report("link:" + url);
    }

    @Override
    public void onAdminMessageClicked() {
        report("message");
    }

    @Override
    public void onLinkClicked(String url, ConversationMessage message) {
        report("link:" + url);
    }

    @Override
    public void onLinkDismissed() {
        report("message");
    }

    @Override
    public void onLinkClick(String url, AppActionMessage message) {
        report("link:" + url);
    }

    @Override
    public void onTextClick() {
        report("message");
    }

    @Override
    public void onCreateMessageContextMenu(ContextMenu menu, String text) {
        menu.add(0, 0, 0, android.R.string.copy);
        report("menu:" + text);
    }

    @Override
    public void onCreatePublishIdContextMenu(ContextMenu menu, String publishId) {
        menu.add(0, 0, 0, android.R.string.copy);
        report("menu:" + publishId);
    }

    @Override
    public void onAdminAttachmentMessageClicked(AdminAttachmentMessage message) {
        // downloads the file once; a downloaded one is there to open
        message.loadAttachment(null);
        report("attachment:" + message.fileName);
    }

    @Override
    public void onImageAttachmentMessageClicked(ActionMessage message) {
        message.downloadImage();
        report("image:" + message.url);
    }

    /**
     * The review page opens; the request is marked reviewed and the agent told.
     */
    @Override
    public void onReviewRequestClick(final AttachmentMessage message) {
        report("review");
        Object url = api.platform.getKeyValueStore().get("reviewUrl");
        if (url instanceof String) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse((String) url)));
        }
        message.isReviewed = true;
        // stamped and stored at the tap, so that a reply typed after it comes after it
        Pair<String, Long> ts = DateUtils.getTimestamp(api.platform);
        final UserMessage reviewed = new UserMessage("Reviewed the app", ts.first, ts.second,
                new Author("mobile", "", Author.SenderType.LOCAL_USER), 1, MessageType.ACCEPTED_APP_REVIEW);
        reviewed.referenceKey = message.clientKey;
        reviewed.conversationLocalId = conversation.localId;
        manager.storeMessage(conversation, reviewed);
        api.domain.dispatch(new Task() {
            @Override
            public void execute() {
                api.platform.getConversationDao().saveMessage(message);
                manager.sendTextMessage(conversation, reviewed);
            }
        });
        reload();
    }

    @Override
    public void onAttachScreenshotClick(AppActionMessage message) {
        report("attachScreenshot");
        screenshotRequest = message;
        pick(PICK_SCREENSHOT);
    }

    @Override
    public void onScreenshotClick(LinkMessage message) {
        report("screenshot:" + message.getFilePath());
    }

    @Override
    public void onAutoReplyMessageClicked(AutoReplyMessage message) {
        report("actionCard");
    }

    @Override
    public void onRetryClick(int position) {
        onRetryClicked(position);
    }

    @Override
    public void onRetryClicked(int position) {
        report("retry:" + position);
        api.domain.dispatch(new RetryMessageTask(presenter, adapter.items.get(position - adapter.messageOffset())));
    }

    @Override
    public void onSuggestionClicked(AdminSuggestionMessage message, String suggestionId, String publishId) {
        report("faq:" + publishId);
        SupportActivity.show(getActivity(), SupportActivity.MODE_FAQ, publishId, new HashMap<String, Object>());
    }

    /**
     * The ended conversation makes way for the new-conversation form.
     */
    @Override
    public void onNewConversationClicked() {
        report("newConversation");
        getParentFragmentManager().beginTransaction()
                .replace(getId(), NewConversationFragment.newInstance(new Bundle())).commit();
    }

    @Override
    public void onCsatPositiveSelected() {
        report("csat:positive");
    }

    @Override
    public void onCsatNegativeSelected() {
        report("csat:negative");
    }

    @Override
    public void onCsatSubmitted(final int rating, final String feedback) {
        report("csat:" + rating);
        api.domain.dispatch(new Task() {
            @Override
            public void execute() {
                // the survey request reads the rating and feedback from the conversation
                conversation.revision = rating;
                conversation.lastMessageText = feedback;
                manager.submitCsat(conversation);
            }
        });
        reload();
    }

    @Override
    public void onRetryRequested() {
        report("loadRetry");
        api.domain.post(new RetryTask(this));
    }

    /**
     * The failed load of older messages is tried again.
     */
    public void retry() {
        adapter.loadingFailed = false;
        setLoading(false);
        adapter.notifyDataSetChanged();
        loadOlder();
    }

    /**
     * What the presenter tells the screen: a failed load of older messages shows the retry row; a
     * status change, the loading indicator and a failed send show too.
     */
    final ConversationScreen loadState = new ConversationScreen() {
        @Override
        public void showRetry() {
            main.post(new Runnable() {
                @Override
                public void run() {
                    adapter.loadingFailed = true;
                    ConversationFragment.this.setLoading(true);
                    adapter.notifyDataSetChanged();
                }
            });
        }

        @Override
        public boolean isInteractive() {
            return presenter.interactive;
        }

        /** The conversation's status changed: the footer and the reply area follow it. */
        @Override
        public void showOptionPicker(DeliveryStatus status) {
            main.post(new Runnable() {
                @Override
                public void run() {
                    if (getView() != null) {
                        showStatus();
                    }
                }
            });
        }

        @Override
        public void showTitleAndBody(String first, String second) {
        }

        @Override
        public void showMessages(List<Conversation> conversations, boolean animated) {
        }

        @Override
        public void setLoading(final boolean visible) {
            main.post(new Runnable() {
                @Override
                public void run() {
                    ConversationFragment.this.setLoading(visible);
                    adapter.notifyDataSetChanged();
                }
            });
        }

        /** A failed send or store: its message shows on the screen. */
        @Override
        public void showNotice(String title, final String message) {
            main.post(new Runnable() {
                @Override
                public void run() {
                    if (getContext() != null) {
                        Toast.makeText(getContext(), message, Toast.LENGTH_LONG).show();
                    }
                }
            });
        }

        @Override
        public void showIntro() {
        }

        @Override
        public void hideIntro() {
        }

        @Override
        public void scrollToBottom() {
        }

        @Override
        public void showLoadingIndicator() {
        }

        @Override
        public void clearInput() {
        }

        @Override
        public void onAdd(ConversationMessage item) {
        }

        @Override
        public void onAddAll(java.util.Collection<? extends ConversationMessage> items) {
        }

        @Override
        public void onUpdate(ConversationMessage item) {
        }
    };
}
