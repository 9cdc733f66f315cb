/*
 * Renders an agent text row: createViewHolder inflates the admin text layout, and bindViewHolder
 * fills the recycled AdminTextViewHolder from a NamedMessage. The message text is a fixed string
 * resource. The bubble shape, the name-and-date line, the voice-over description and the avatar
 * all follow the message's author info.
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
import com.helpshift.conversation.message.attachment.MessageAuthorInfo;
import com.helpshift.conversation.message.attachment.NamedMessage;
import com.helpshift.views.CircleImageView;

class AdminTextMessageAdapter extends BaseConversationAdapter {

    AdminTextMessageAdapter(Context context) {
        super(context);
    }

    @Override
    public final RecyclerView.ViewHolder createViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.hs__msg_txt_admin, parent, false);
        return new AdminTextViewHolder(view);
    }

    @Override
    public final void bindViewHolder(RecyclerView.ViewHolder viewHolder, ConversationMessage message) {
        AdminTextViewHolder holder = (AdminTextViewHolder) viewHolder;
        // The cast assumes only NamedMessage items are routed here; any other type throws
        // ClassCastException.
        NamedMessage model = (NamedMessage) message;
        // The shown text is always the hs__cr_msg resource; the model supplies only the name, the
        // date and the author data.
        holder.messageText.setText(R.string.hs__cr_msg);
        MessageAuthorInfo authorInfo = model.authorInfo;
        int drawable = authorInfo.isGroupStart ? R.drawable.hs__chat_bubble_rounded : R.drawable.hs__chat_bubble_admin;
        setBubbleAttr(holder.messageContainer, drawable, R.attr.hs__chatBubbleAdminBackgroundColor);
        // Name and date are joined with a comma and a space, so a name N and a date text D show as
        // "N, D".
        if (authorInfo.showMeta) {
            String text = model.getName() + ", " + model.getDateText();
            holder.dateText.setText(text);
        }
        holder.layout.setContentDescription(getAgentVoiceOverText(model));
        // Visibility is set after the text, so when showMeta is false the hidden date keeps
        // whatever text an earlier binding left in it.
        setVisible(holder.dateText, authorInfo.showMeta);
        bindAvatar(model, holder.avatarImage);
    }

    protected final class AdminTextViewHolder extends RecyclerView.ViewHolder {
        final View layout;
        final TextView messageText;
        final TextView dateText;
        final View messageContainer;
        final CircleImageView avatarImage;

        AdminTextViewHolder(View itemView) {
            super(itemView);
            layout = itemView.findViewById(R.id.admin_text_message_layout);
            messageText = itemView.findViewById(R.id.admin_message_text);
            dateText = itemView.findViewById(R.id.admin_date_text);
            messageContainer = itemView.findViewById(R.id.admin_message_container);
            avatarImage = itemView.findViewById(R.id.avatar_image_view);
        }
    }
}
