/*
 * Renders an auto-reply message as an admin-styled row. createViewHolder inflates the admin text
 * layout, and the holder caches its four views once. bindViewHolder then fills the text, bubble,
 * date line and avatar, and wires a tap to a SmartIntentRetryClickListener built from this adapter
 * and the message.
 */
package com.helpshift.support.conversations.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.helpshift.R;
import com.helpshift.conversation.message.attachment.AutoReplyMessage;
import com.helpshift.conversation.message.attachment.ConversationMessage;
import com.helpshift.views.CircleImageView;

/**
 * The agent's action card: its text in an admin bubble; a tap reaches the screen.
 */
public class AutoReplyAdapter extends BaseConversationAdapter {
    AutoReplyAdapter(Context context) {
        super(context);
    }

    @Override
    public final RecyclerView.ViewHolder createViewHolder(ViewGroup parent) {
        return new AutoReplyViewHolder(LayoutInflater.from(context).inflate(R.layout.hs__msg_txt_admin, parent, false));
    }

    @Override
    public final void bindViewHolder(RecyclerView.ViewHolder viewHolder, ConversationMessage message) {
        AutoReplyViewHolder holder = (AutoReplyViewHolder) viewHolder;
        // A null body becomes an empty string before formatHtml, so a message without text shows
        // an empty bubble.
        holder.messageText.setText(formatHtml(message.body == null ? "" : message.body));
        applyAdminBubbleBackground(holder.messageContainer, message.authorInfo);
        setAdminMessageText(holder.dateText, message.authorInfo, message.getDateText());
        // The cast relies on ConversationAdapter sending only AutoReplyMessage instances to this
        // adapter (rowOf index 11); any other type would throw ClassCastException. The listener is
        // replaced on every bind, so a recycled row never keeps the previous message.
        holder.messageContainer.setOnClickListener(new SmartIntentRetryClickListener(this, (AutoReplyMessage) message));
        bindAvatar(message, holder.avatarView);
    }

    final class AutoReplyViewHolder extends RecyclerView.ViewHolder {
        final TextView messageText;
        final TextView dateText;
        final View messageContainer;
        final CircleImageView avatarView;

        AutoReplyViewHolder(View itemView) {
            super(itemView);
            messageText = itemView.findViewById(R.id.admin_message_text);
            dateText = itemView.findViewById(R.id.admin_date_text);
            messageContainer = itemView.findViewById(R.id.admin_message_container);
            avatarView = itemView.findViewById(R.id.avatar_image_view);
        }
    }
}
