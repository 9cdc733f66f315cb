/*
 * Renders a date-marker system row. createViewHolder inflates the system layout and caches its
 * text view. bindViewHolder casts the message to DateMarkerMessage, sets the row's top margin
 * according to whether it is the first message, and shows the marker's text.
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
import com.helpshift.conversation.message.attachment.DateMarkerMessage;
import com.helpshift.util.ThemeUtils;

public class SystemMessageAdapter extends BaseConversationAdapter {

    public SystemMessageAdapter(Context context) {
        super(context);
    }

    @Override
    public final RecyclerView.ViewHolder createViewHolder(ViewGroup parent) {
        Context context = parent.getContext();
        View rootView = LayoutInflater.from(context).inflate(R.layout.hs__msg_system_layout, parent, false);
        return new SystemMessageViewHolder(rootView);
    }

    @Override
    public final void bindViewHolder(RecyclerView.ViewHolder holder, ConversationMessage conversationMessage) {

        SystemMessageViewHolder systemMessageViewHolder = (SystemMessageViewHolder) holder;
        DateMarkerMessage dateMarkerMessage = (DateMarkerMessage) conversationMessage;
        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) systemMessageViewHolder.itemView.getLayoutParams();

        // The first message gets 18dp of top space and every other marker gets 2dp. Both branches
        // assign the margin so a reused holder drops its previous value. Casting dpToPx's float
        // result to int drops any fraction of a pixel.
        if (dateMarkerMessage.isFirstMessage) {
            layoutParams.topMargin = (int) ThemeUtils.dpToPx(context, 18);
        } else {
            layoutParams.topMargin = (int) ThemeUtils.dpToPx(context, 2);
        }
        systemMessageViewHolder.itemView.setLayoutParams(layoutParams);
        systemMessageViewHolder.messageText.setText(dateMarkerMessage.getMessageText());
    }

    /**
     * Caches the marker's text view, found once when the holder is created.
     */
    public class SystemMessageViewHolder extends RecyclerView.ViewHolder {

        private final TextView messageText;

        public SystemMessageViewHolder(View root) {
            super(root);
            messageText = (TextView) root.findViewById(R.id.system_message);
        }
    }

}
