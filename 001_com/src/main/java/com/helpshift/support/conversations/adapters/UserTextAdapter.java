/*
 * Binds a user text message. The body is set and linkified, with link taps and dismissals passed
 * to the shared item listener. The bubble is styled for the user side, and the line under it shows
 * the delivery state. A tap on that line becomes a retry request only while the message can be
 * resent.
 */
package com.helpshift.support.conversations.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.helpshift.R;
import com.helpshift.conversation.message.attachment.ConversationMessage;
import com.helpshift.conversation.message.attachment.MessageStatus;
import com.helpshift.conversation.message.attachment.UserMessage;
import com.helpshift.util.Linkify;

/**
 * The user's own text reply, linkified, with its sending state under it.
 */
public class UserTextAdapter extends BaseConversationAdapter {
    UserTextAdapter(Context context) {
        super(context);
    }

    @Override
    public final RecyclerView.ViewHolder createViewHolder(ViewGroup parent) {
        return new UserTextViewHolder(LayoutInflater.from(context).inflate(R.layout.hs__msg_txt_user, parent, false));
    }

    @Override
    public final void bindViewHolder(RecyclerView.ViewHolder viewHolder, ConversationMessage message) {
        UserTextViewHolder holder = (UserTextViewHolder) viewHolder;
        final UserMessage userMessage = (UserMessage) message;
        holder.messageText.setText(userMessage.body);
        // The listener is checked on each tap, not at bind time, so a listener set or cleared
        // later still applies.
        linkifyText(holder.messageText, new Linkify.LinkClickListener() {
            @Override
            public void onUrlClick(String url) {
                if (listener != null) {
                    listener.onLinkClicked(url, userMessage);
                }
            }

            @Override
            public void onClick() {
                if (listener != null) {
                    listener.onLinkDismissed();
                }
            }
        });
        applyUserBubbleBackground(holder.messageContainer, userMessage.authorInfo);
        String status;
        // SENDING shows the sending text and SENT the message date; every other status,
        // UNSENT_RETRYABLE included, shows the failure text.
        switch (userMessage.status) {
            case SENDING:
                status = context.getString(R.string.hs__sending_msg);
                break;
            case SENT:
                status = userMessage.getDateText();
                break;
            default:
                status = context.getString(R.string.hs__sending_fail_msg);
                break;
        }
        setUserMessageText(holder.dateText, userMessage.authorInfo, status);
        // "Tap to retry": a tap sends the failed reply again
        final RecyclerView.ViewHolder row = holder;
        // Set to null for every other state because holders are recycled; without it, a row that
        // once failed would keep offering retry after it was sent. The position is read at tap
        // time, since rows may have moved since binding. It is an adapter position, so it counts
        // the loading row when one is shown.
        holder.dateText.setOnClickListener(userMessage.status != MessageStatus.UNSENT_RETRYABLE ? null : new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onRetryClick(row.getAdapterPosition());
                }
            }
        });
    }

    final class UserTextViewHolder extends RecyclerView.ViewHolder {
        final TextView messageText;
        final TextView dateText;
        final View messageContainer;

        UserTextViewHolder(View itemView) {
            super(itemView);
            messageText = itemView.findViewById(R.id.user_message_text);
            dateText = itemView.findViewById(R.id.user_date_text);
            messageContainer = itemView.findViewById(R.id.user_message_container);
        }
    }
}
