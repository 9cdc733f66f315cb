/*
 * Renders a system row reporting redacted messages. bindViewHolder casts the message to
 * GroupedMessage and writes a status string, chosen from its redactedCount, into the single text
 * view cached by RedactedViewHolder.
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
import com.helpshift.conversation.message.attachment.GroupedMessage;

public class RedactedAdapter extends BaseConversationAdapter {

    public RedactedAdapter(Context context) {
        super(context);
    }

    @Override
    public final RecyclerView.ViewHolder createViewHolder(ViewGroup parent) {
        Context context = parent.getContext();
        View rootView = LayoutInflater.from(context).inflate(R.layout.hs__msg_system_conversation_redacted_layout, parent, false);
        return new RedactedViewHolder(rootView);
    }

    @Override
    public final void bindViewHolder(RecyclerView.ViewHolder holder, ConversationMessage conversationMessage) {
        RedactedViewHolder redactedViewHolder = (RedactedViewHolder) holder;
        GroupedMessage groupedMessage = (GroupedMessage) conversationMessage;
        int totalRedactions = groupedMessage.redactedCount;
        String redactedStatus;
        // Counts above 1 use the plural string formatted with the count, so a count of 3 gives the
        // multiple-redactions text containing 3. A count of 1, or of 0 or below, falls to the
        // singular string, which takes no argument.
        if (groupedMessage.redactedCount > 1) {
            redactedStatus = context.getString(R.string.hs__conversation_redacted_status_multiple, totalRedactions);
        } else {
            redactedStatus = context.getString(R.string.hs__conversation_redacted_status);
        }

        redactedViewHolder.redactedText.setText(redactedStatus);
    }

    /**
     * Caches the status text view found when the holder is created.
     */
    public class RedactedViewHolder extends RecyclerView.ViewHolder {

        private TextView redactedText;

        public RedactedViewHolder(View root) {
            super(root);
            redactedText = (TextView) root.findViewById(R.id.conversation_redacted_view);
        }
    }

}
