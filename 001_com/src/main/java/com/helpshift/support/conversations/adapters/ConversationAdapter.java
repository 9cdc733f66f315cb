/*
 * Backs the conversation RecyclerView with one flat run of positions: an optional history-loading
 * row at position 0, then each entry of items, then an optional agent-typing row and an optional
 * footer. The public flags decide which extra rows exist and how they look. Each message's view
 * type is its index into rows, chosen by rowOf, and that index picks the row adapter that both
 * creates and binds its holder.
 */
package com.helpshift.support.conversations.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.helpshift.R;
import com.helpshift.conversation.message.attachment.ActionMessage;
import com.helpshift.conversation.message.attachment.AdminAttachmentMessage;
import com.helpshift.conversation.message.attachment.AdminSuggestionMessage;
import com.helpshift.conversation.message.attachment.AppActionMessage;
import com.helpshift.conversation.message.attachment.AttachmentMessage;
import com.helpshift.conversation.message.attachment.AuthoredDateMessage;
import com.helpshift.conversation.message.attachment.AutoReplyMessage;
import com.helpshift.conversation.message.attachment.ConversationMessage;
import com.helpshift.conversation.message.attachment.DateMarkerMessage;
import com.helpshift.conversation.message.attachment.DaySeparatorMessage;
import com.helpshift.conversation.message.attachment.GroupedMessage;
import com.helpshift.conversation.message.attachment.LinkMessage;
import com.helpshift.conversation.message.attachment.MessageType;
import com.helpshift.conversation.message.attachment.NamedMessage;
import com.helpshift.conversation.message.attachment.SmartIntentUserMessage;
import com.helpshift.conversation.message.attachment.UserMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * The conversation screen's list: the history loading row on top, one row per timeline item
 * (each kind bound by its own row adapter), then the agent-typing row and the footer.
 */
public class ConversationAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Kept well above the largest rows index (15), so a message view type can never be mistaken
     * for an extra row.
     */
    static final int LOADING = 100;
    static final int TYPING = 101;
    static final int FOOTER = 102;

    final Context context;
    public final List<ConversationMessage> items = new ArrayList<>();
    final List<BaseConversationAdapter> rows = new ArrayList<>();
    public final LoadingAdapter loadingAdapter;
    public final FooterAdapter footerAdapter;
    final AgentTypingViewHolderFactory typingFactory;
    /**
     * When true, position 0 is the loading row and every message moves down by one; loadingFailed
     * picks what that row shows.
     */
    public boolean showLoading;
    public boolean loadingFailed;
    public boolean agentTyping;
    public boolean showFooter;
    public String footerMessage;
    /** What the footer offers: the resolution question (yes / no), the CSAT, a new conversation. */
    public boolean showResolution;
    public boolean showCsat;
    public boolean showNewConversation;
    public View.OnClickListener resolutionListener;

    public ConversationAdapter(Context context, BaseConversationAdapter.ConversationItemListener listener,
                               LoadingAdapter.LoadingListener loadingListener, FooterAdapter.FooterListener footerListener) {
        this.context = context;
        // The order of these adds is the contract with rowOf: its return values are positions in
        // this list, so inserting or reordering an entry sends messages to the wrong adapter.
        rows.add(new AdminTextAdapter(context));
        rows.add(new AdminLinkifiedTextAdapter(context));
        rows.add(new AdminTextMessageAdapter(context));
        rows.add(new AdminSuggestionsAdapter(context));
        rows.add(new FileAttachmentAdapter(context));
        rows.add(new ImageAttachmentAdapter(context));
        rows.add(new ScreenshotRequestAdapter(context));
        rows.add(new ReviewRequestAdapter(context));
        rows.add(new ScreenshotStatusAdapter(context));
        rows.add(new SmartIntentUserAdapter(context));
        rows.add(new UserTextAdapter(context));
        rows.add(new AutoReplyAdapter(context));
        rows.add(new PublishIdAdapter(context));
        rows.add(new SystemMessageAdapter(context));
        rows.add(new DividerAdapter(context));
        rows.add(new RedactedAdapter(context));
        for (BaseConversationAdapter row : rows) {
            row.setListener(listener);
        }
        loadingAdapter = new LoadingAdapter(context);
        loadingAdapter.listener = loadingListener;
        footerAdapter = new FooterAdapter(context);
        footerAdapter.listener = footerListener;
        typingFactory = new AgentTypingViewHolderFactory(context);
    }

    /**
     * The index in rows of the adapter that shows the message.
     */
    static int rowOf(ConversationMessage message) {
        // Checks run top to bottom and the first match wins, so a message that is an instance of
        // several of these types is shown by the earliest one. A message matching none falls
        // through to the type check: ADMIN_TEXT gives index 0, anything else index 1.
        if (message instanceof AuthoredDateMessage) return 12;
        if (message instanceof DateMarkerMessage) return 13;
        if (message instanceof DaySeparatorMessage) return 14;
        if (message instanceof GroupedMessage) return 15;
        if (message instanceof AdminSuggestionMessage) return 3;
        if (message instanceof AdminAttachmentMessage) return 4;
        if (message instanceof ActionMessage) return 5;
        if (message instanceof AppActionMessage) return 6;
        if (message instanceof AttachmentMessage) return 7;
        if (message instanceof LinkMessage) return 8;
        if (message instanceof SmartIntentUserMessage) return 9;
        if (message instanceof NamedMessage) return 2;
        if (message instanceof UserMessage) return 10;
        if (message instanceof AutoReplyMessage) return 11;
        return message.type == MessageType.ADMIN_TEXT ? 0 : 1;
    }

    /**
     * Shift between adapter positions and items indices: position p holds items.get(p -
     * messageOffset()).
     */
    public int messageOffset() {
        return showLoading ? 1 : 0;
    }

    @Override
    public int getItemCount() {
        // For example, loading shown, three items, agent typing and footer shown give 1 + 3 + 1 +
        // 1 = 6 rows.
        return messageOffset() + items.size() + (agentTyping ? 1 : 0) + (showFooter ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        if (showLoading && position == 0) {
            return LOADING;
        }
        // Continuing that example: position 0 is LOADING, positions 1 to 3 map to items 0 to 2,
        // position 4 gives index 3, equal to items.size(), so TYPING, and position 5 gives FOOTER.
        // With agentTyping false, index 3 is already the footer.
        int index = position - messageOffset();
        if (index < items.size()) {
            return rowOf(items.get(index));
        }
        return agentTyping && index == items.size() ? TYPING : FOOTER;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        switch (viewType) {
            case LOADING:
                return loadingAdapter.new LoadingViewHolder(inflater.inflate(R.layout.hs__msg_history_loading, parent, false));
            case TYPING:
                return typingFactory.new AgentTypingViewHolder(inflater.inflate(R.layout.hs__msg_agent_typing, parent, false));
            case FOOTER:
                return footerAdapter.new FooterViewHolder(inflater.inflate(R.layout.hs__msg_footer, parent, false));
            default:
                // Any other view type is a rows index from rowOf, so the matching row adapter
                // inflates the holder.
                return rows.get(viewType).createViewHolder(parent);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof LoadingAdapter.LoadingViewHolder) {
            ((LoadingAdapter.LoadingViewHolder) holder).bind(loadingFailed);
        } else if (holder instanceof FooterAdapter.FooterViewHolder) {
            FooterAdapter.FooterViewHolder footer = (FooterAdapter.FooterViewHolder) holder;
            footer.footerMessage.setText(footerMessage);
            // The same footer holder serves every state, so each optional part is set to VISIBLE
            // or GONE on every bind, not only when it is shown.
            footer.itemView.findViewById(R.id.hs__resolution).setVisibility(showResolution ? View.VISIBLE : View.GONE);
            // Yes and no share one listener, which has to tell the two taps apart by the clicked
            // view.
            footer.itemView.findViewById(R.id.hs__resolution_yes).setOnClickListener(resolutionListener);
            footer.itemView.findViewById(R.id.hs__resolution_no).setOnClickListener(resolutionListener);
            footer.csatView.setVisibility(showCsat ? View.VISIBLE : View.GONE);
            footer.newConversationLayout.setVisibility(showNewConversation ? View.VISIBLE : View.GONE);
        } else if (!(holder instanceof AgentTypingViewHolderFactory.AgentTypingViewHolder)) {
            ConversationMessage message = items.get(position - messageOffset());
            // rowOf is called again on the message, so binding goes to the same adapter that
            // created the holder for this view type.
            rows.get(rowOf(message)).bindViewHolder(holder, message);
        }
    }
}
