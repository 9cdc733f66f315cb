/*
 * Renders a day-separator row in the conversation list. createViewHolder inflates the divider
 * layout and caches its views in DividerViewHolder. bindViewHolder then casts the row's message to
 * DaySeparatorMessage and uses its closed flag to show or hide the closed label and to pick the
 * divider's accessibility text.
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
import com.helpshift.conversation.message.attachment.DaySeparatorMessage;

public class DividerAdapter extends BaseConversationAdapter {

    public DividerAdapter(Context context) {
        super(context);
    }

    @Override
    public final RecyclerView.ViewHolder createViewHolder(ViewGroup parent) {
        Context context = parent.getContext();
        View rootView = LayoutInflater.from(context).inflate(R.layout.hs__msg_system_divider_layout, parent, false);
        return new DividerViewHolder(rootView);
    }

    @Override
    public final void bindViewHolder(RecyclerView.ViewHolder holder, ConversationMessage conversationMessage) {

        DividerViewHolder dividerViewHolder = (DividerViewHolder) holder;
        DaySeparatorMessage daySeparatorMessage = (DaySeparatorMessage) conversationMessage;

        final String dividerContentDescription;
        // A closed conversation shows the closed label and clears the divider's content
        // description, while an open one hides the label and uses the divider voice-over string.
        // Both branches set the visibility because RecyclerView reuses holders, and a recycled
        // holder would otherwise keep the previous row's state.
        if (daySeparatorMessage.isConversationClosed) {
            dividerViewHolder.closedText.setVisibility(View.VISIBLE);
            dividerContentDescription = "";
        } else {
            dividerViewHolder.closedText.setVisibility(View.GONE);
            dividerContentDescription = context.getString(R.string.hs__conversations_divider_voice_over);
        }

        dividerViewHolder.dividerView.setContentDescription(dividerContentDescription);

    }

    /**
     * Holds the two views looked up once when the holder is created, so binding does not search
     * the layout again.
     */
    public class DividerViewHolder extends RecyclerView.ViewHolder {

        private View dividerView;
        private TextView closedText;

        public DividerViewHolder(View root) {
            super(root);
            dividerView = root.findViewById(R.id.conversations_divider);
            closedText = (TextView) root.findViewById(R.id.conversation_closed_view);
        }
    }

}
