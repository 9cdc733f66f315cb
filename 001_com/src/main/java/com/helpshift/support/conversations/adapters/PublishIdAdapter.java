/*
 * Renders the row that shows a conversation's publish id. createViewHolder inflates the layout and
 * registers the holder as the label's context-menu listener. bindViewHolder casts the message to
 * AuthoredDateMessage, sets the row's top margin, and fills the label text and voice-over from the
 * message body. On long-press the holder pulls the id back out of the label text and hands it to
 * the adapter's listener.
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
import com.helpshift.conversation.message.attachment.AuthoredDateMessage;
import com.helpshift.conversation.message.attachment.ConversationMessage;
import com.helpshift.util.ThemeUtils;

public class PublishIdAdapter extends BaseConversationAdapter {

    public PublishIdAdapter(Context context) {
        super(context);
    }

    @Override
    public final RecyclerView.ViewHolder createViewHolder(ViewGroup parent) {
        Context context = parent.getContext();
        View rootView = LayoutInflater.from(context).inflate(R.layout.hs__msg_publish_id_layout, parent, false);
        PublishIdViewHolder publishIdViewHolder = new PublishIdViewHolder(rootView);
        publishIdViewHolder.publishIdLabel.setOnCreateContextMenuListener(publishIdViewHolder);
        return publishIdViewHolder;
    }

    @Override
    public final void bindViewHolder(RecyclerView.ViewHolder holder, ConversationMessage conversationMessage) {

        PublishIdViewHolder publishIdViewHolder = (PublishIdViewHolder) holder;
        AuthoredDateMessage authoredDateMessage = (AuthoredDateMessage) conversationMessage;
        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) publishIdViewHolder.itemView.getLayoutParams();
        // The first item gets an 18dp top margin and every other item gets 0. The reset to 0 is
        // needed because a reused holder would otherwise keep the margin from an earlier first
        // row.
        if (authoredDateMessage.isFirstItem) {
            layoutParams.topMargin = (int) ThemeUtils.dpToPx(context, 18);
        } else {
            layoutParams.topMargin = 0;
        }

        // Setting the params again makes the view request a layout, so the changed margin takes
        // effect.
        publishIdViewHolder.itemView.setLayoutParams(layoutParams);

        // Build text for this publish id item
        String publishIdHeader = context.getString(R.string.hs__conversation_issue_id_header, authoredDateMessage.body);
        publishIdViewHolder.publishIdLabel.setText(publishIdHeader);

        // Set content description for TB
        String publishIdVoiceOver = context.getString(R.string.hs__conversation_publish_id_voice_over, authoredDateMessage.body);
        publishIdViewHolder.publishIdLabel.setContentDescription(publishIdVoiceOver);

    }

    public class PublishIdViewHolder extends RecyclerView.ViewHolder implements View.OnCreateContextMenuListener {

        final TextView publishIdLabel;

        public PublishIdViewHolder(View root) {
            super(root);
            publishIdLabel = (TextView) root.findViewById(R.id.issue_publish_id_label);
        }

        @Override
        public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
            // Without a listener no menu entries are added.
            if (listener == null) {
                return;
            }

            TextView publishIdLabelTextView = (TextView) v;
            // The id is taken as the text after the first '#'. A label reading "Issue #42" yields
            // "42", while a label with no '#' splits into a single part and nothing is passed on.
            String[] splittedPublishId = publishIdLabelTextView.getText().toString().split("#");
            if (splittedPublishId.length > 1) {
                listener.onCreatePublishIdContextMenu(menu, splittedPublishId[1]);
            }

        }
    }

}
