/*
 * Renders an agent's text message bubble for one row of the conversation list, with linkified
 * text, a bubble background based on the author, a date line and an avatar. createViewHolder
 * inflates the same admin text layout as AdminLinkifiedTextAdapter and hooks the holder up as the
 * context-menu listener. bindViewHolder fills the holder for each message and collapses the row
 * when the body is empty. Clicks flow through an AdminTextLinkListener made on each bind to the
 * adapter's listener, which may be null.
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

class AdminTextAdapter extends BaseConversationAdapter {

    AdminTextAdapter(Context context) {
        super(context);
    }

    @Override
    public final RecyclerView.ViewHolder createViewHolder(ViewGroup parent) {
        View adminMessageLayout = LayoutInflater.from(parent.getContext()).inflate(R.layout.hs__msg_txt_admin, parent, false);
        AdminTextViewHolder vh = new AdminTextViewHolder(adminMessageLayout);
        vh.messageText.setOnCreateContextMenuListener(vh);
        return vh;
    }

    @Override
    public final void bindViewHolder(RecyclerView.ViewHolder viewHolder, ConversationMessage message) {
        AdminTextViewHolder holder = (AdminTextViewHolder)viewHolder;
        // The row is hidden when the body is empty and shown again otherwise. Both branches are
        // needed because holders are reused across messages.
        if (StringUtils.isEmpty(message.body)) {
            holder.layout.setVisibility(View.GONE);
        } else {
            holder.layout.setVisibility(View.VISIBLE);
            // Only formatHtml is applied here: no non-breaking space is appended and no muted
            // style is set. This is where the binding differs from AdminLinkifiedTextAdapter.
            holder.messageText.setText(formatHtml(message.body));
            MessageAuthorInfo authorInfo = message.authorInfo;
            applyAdminBubbleBackground(holder.messageContainer, authorInfo);
            setAdminMessageText(holder.dateText, authorInfo, message.getDateText());
            // Gives screen readers one description built by getAgentVoiceOverText from the whole
            // message.
            holder.layout.setContentDescription(getAgentVoiceOverText(message));
            // Built on each bind, so link clicks carry the message currently bound to this reused
            // holder.
            linkifyText(holder.messageText, new AdminTextLinkListener(this, message));
            bindAvatar(message, holder.avatarView);
        }
    }

    protected final class AdminTextViewHolder extends RecyclerView.ViewHolder implements View.OnCreateContextMenuListener {
        final View layout;
        final TextView messageText;
        final TextView dateText;
        final View messageContainer;
        final CircleImageView avatarView;

        AdminTextViewHolder(View itemView) {
            super(itemView);
            layout = itemView.findViewById(R.id.admin_text_message_layout);
            messageText = itemView.findViewById(R.id.admin_message_text);
            dateText = itemView.findViewById(R.id.admin_date_text);
            messageContainer = itemView.findViewById(R.id.admin_message_container);
            avatarView = itemView.findViewById(R.id.avatar_image_view);
        }

        @Override
        public final void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
            // With no listener set, nothing is added to the menu.
            if (listener != null) {
                TextView textView = (TextView)v;
                String messageText = textView.getText().toString();
                listener.onCreateMessageContextMenu(menu, messageText);
            }
        }
    }
}
