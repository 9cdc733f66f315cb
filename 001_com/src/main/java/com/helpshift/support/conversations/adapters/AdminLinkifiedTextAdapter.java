/*
 * Renders an agent's text message as a chat bubble with tappable links, for one row of the
 * conversation list. createViewHolder inflates the admin text layout once per holder and registers
 * the holder as the context-menu listener on the message text. bindViewHolder then fills that
 * holder for each message, and collapses the row when the body is empty. Link taps and plain
 * clicks go through an AdminLinkifiedTextLinkListener built on each bind. Those clicks and
 * context-menu requests reach the adapter's shared listener only when it is set.
 */
package com.helpshift.support.conversations.adapters;

import android.content.Context;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.helpshift.R;
import com.helpshift.common.StringUtils;
import com.helpshift.conversation.message.attachment.ConversationMessage;
import com.helpshift.conversation.message.attachment.MessageAuthorInfo;
import com.helpshift.views.CircleImageView;

public class AdminLinkifiedTextAdapter extends BaseConversationAdapter {

    public AdminLinkifiedTextAdapter(Context context) {
        super(context);
    }

    @Override
    public final RecyclerView.ViewHolder createViewHolder(ViewGroup parent) {
        View adminMessageLayout = LayoutInflater.from(parent.getContext()).inflate(R.layout.hs__msg_txt_admin, parent, false);
        AdminLinkifiedTextViewHolder vh = new AdminLinkifiedTextViewHolder(adminMessageLayout);
        // Registered once at creation, not on every bind; the holder reads the current text itself
        // when the menu opens.
        vh.messageText.setOnCreateContextMenuListener(vh);
        return vh;
    }

    @Override
    public final void bindViewHolder(RecyclerView.ViewHolder viewHolder, ConversationMessage message) {
        AdminLinkifiedTextViewHolder holder = (AdminLinkifiedTextViewHolder)viewHolder;
        // An empty body collapses the row with GONE so it takes no space. The else branch must set
        // VISIBLE again, because a reused holder may have been hidden by an earlier empty message.
        if (StringUtils.isEmpty(message.body)) {
            holder.layout.setVisibility(View.GONE);
        } else {
            holder.layout.setVisibility(View.VISIBLE);
            // Unlike AdminTextAdapter, this binding adds appendNonBreakingSpace around the
            // formatHtml result and then applies the muted style to the same view.
            holder.messageText.setText(appendNonBreakingSpace(formatHtml(message.body)));
            applyMutedStyle(holder.messageText);
            MessageAuthorInfo authorInfo = message.authorInfo;
            applyAdminBubbleBackground(holder.messageContainer, authorInfo);
            setAdminMessageText(holder.dateText, authorInfo, message.getDateText());
            holder.layout.setContentDescription(getAgentVoiceOverText(message));
            // A new link listener is made on each bind, so clicks report the message shown now and
            // not one this reused holder showed before.
            linkifyText(holder.messageText, new AdminLinkifiedTextLinkListener(this, message));
            bindAvatar(message, holder.avatarView);
        }
    }

    protected final class AdminLinkifiedTextViewHolder extends RecyclerView.ViewHolder implements View.OnCreateContextMenuListener {
        final View layout;
        final TextView messageText;
        final TextView dateText;
        final View messageContainer;
        final CircleImageView avatarView;

        AdminLinkifiedTextViewHolder(View itemView) {
            super(itemView);
            layout = itemView.findViewById(R.id.admin_text_message_layout);
            messageText = itemView.findViewById(R.id.admin_message_text);
            dateText = itemView.findViewById(R.id.admin_date_text);
            messageContainer = itemView.findViewById(R.id.admin_message_container);
            avatarView = itemView.findViewById(R.id.avatar_image_view);
        }

        @Override
        public final void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
            // The menu text is read from the view when the menu opens, so it is the formatted text
            // set in bindViewHolder, not the raw body.
            if (listener != null) {
                TextView textView = (TextView)v;
                String messageText = textView.getText().toString();
                listener.onCreateMessageContextMenu(menu, messageText);
            }
        }
    }
}
