/*
 * Shows a message the user sent by picking a smart intent: a bubble with two labels plus a status
 * line, with a retry option for failed sends. createViewHolder inflates the layout, applies the
 * user-side left margin once and registers the holder for context menus. bindViewHolder maps the
 * message status to the status text, its colour, the bubble's opacity, whether the labels are
 * enabled and whether the retry button shows. The holder itself handles retry taps and
 * context-menu requests and forwards them to the adapter's listener when one is set; retries pass
 * the adapter position.
 */
package com.helpshift.support.conversations.adapters;

import android.content.Context;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.helpshift.R;
import com.helpshift.conversation.message.attachment.ConversationMessage;
import com.helpshift.conversation.message.attachment.MessageAuthorInfo;
import com.helpshift.conversation.message.attachment.MessageStatus;
import com.helpshift.conversation.message.attachment.SmartIntentUserMessage;
import com.helpshift.util.ThemeUtils;

public class SmartIntentUserAdapter extends BaseConversationAdapter {

    public SmartIntentUserAdapter(Context context) {
        super(context);
    }

    @Override
    public final RecyclerView.ViewHolder createViewHolder(ViewGroup parent) {
        View userMessageLayout = LayoutInflater.from(parent.getContext()).inflate(R.layout.hs__msg_smart_intent_txt_user, parent, false);
        SmartIntentUserViewHolder vh = new SmartIntentUserViewHolder(userMessageLayout);
        // The margin does not depend on the message, so it is set once at creation.
        setUserMarginLeft(vh.messageContainer.getLayoutParams());
        vh.messageLayout.setOnCreateContextMenuListener(vh);
        return vh;
    }

    @Override
    public final void bindViewHolder(RecyclerView.ViewHolder viewHolder, ConversationMessage message) {
        SmartIntentUserViewHolder holder = (SmartIntentUserViewHolder)viewHolder;
        SmartIntentUserMessage userMessage = (SmartIntentUserMessage) message;
        MessageStatus status = userMessage.status;
        String dateText = "";
        String voiceOverText = "";
        // These defaults are the SENDING look: half opacity, labels disabled and no retry button.
        // Other cases raise them as needed.
        float alpha = 0.5f;
        boolean isEnabled = false;
        boolean showRetryButton = false;

        // Labels are set only when at least two exist: index 0 is the root and index 1 the leaf.
        // Further entries are ignored, and with fewer than two neither label is changed.
        if (userMessage.labels.size() >= 2) {
            holder.rootLabel.setText(userMessage.labels.get(0));
            holder.leafLabel.setText(userMessage.labels.get(1));
        }

        int textColor = ThemeUtils.getColor(context, android.R.attr.textColorSecondary);

        // For example, UNSENT_RETRYABLE gives the failed-send text in the error colour at 0.5
        // opacity with the retry button, while SENT shows the message date at full opacity.
        switch (status) {
            case UNSENT_RETRYABLE:
                dateText = context.getString(R.string.hs__sending_fail_msg);
                voiceOverText = context.getString(R.string.hs__user_failed_message_voice_over);
                textColor = ThemeUtils.getColor(context, R.attr.hs__errorTextColor);
                isEnabled = true;
                showRetryButton = true;
                break;
            // Same as the retryable case, except that no retry button is offered.
            case UNSENT_NOT_RETRYABLE:
                dateText = context.getString(R.string.hs__sending_fail_msg);
                voiceOverText = context.getString(R.string.hs__user_failed_message_voice_over);
                textColor = ThemeUtils.getColor(context, R.attr.hs__errorTextColor);
                isEnabled = true;
                break;
            case SENDING:
                dateText = context.getString(R.string.hs__sending_msg);
                voiceOverText = context.getString(R.string.hs__user_sending_message_voice_over);
                break;
            case SENT:
                dateText = userMessage.getDateText();
                voiceOverText = context.getString(R.string.hs__user_sent_message_voice_over, userMessage.getAccessibilityDateText());
                alpha = 1.0f;
                isEnabled = true;
                break;
            // Any other status enables the labels but leaves the status and spoken text empty and
            // the bubble at half opacity.
            default:
                isEnabled = true;
                break;
        }

        // Each of these views is written on every bind, so values from a previous message on a
        // reused holder are replaced.
        holder.messageLayout.setContentDescription(voiceOverText);
        holder.dateText.setTextColor(textColor);
        holder.messageContainer.setAlpha(alpha);
        holder.rootLabel.setEnabled(isEnabled);
        holder.leafLabel.setEnabled(isEnabled);
        setVisible(holder.retryButton, showRetryButton);

        MessageAuthorInfo authorInfo = userMessage.authorInfo;
        applyUserBubbleBackground(holder.messageContainer, authorInfo);
        // What goes into the date line is the status string chosen above, which is not always a
        // date.
        setUserMessageText(holder.dateText, authorInfo, dateText);

        // The holder is the click listener; clearing it while the button is hidden drops any
        // listener an earlier bind set.
        if (showRetryButton) {
            holder.retryButton.setOnClickListener(holder);
        } else {
            holder.retryButton.setOnClickListener(null);
        }

    }

    protected final class SmartIntentUserViewHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener, View.OnCreateContextMenuListener  {
        final ImageView retryButton;
        final TextView dateText;
        final TextView rootLabel;
        final TextView leafLabel;
        final FrameLayout messageContainer;
        final View messageLayout;

        SmartIntentUserViewHolder(View itemView) {
            super(itemView);
            rootLabel = itemView.findViewById(R.id.smart_intent_root_label);
            leafLabel = itemView.findViewById(R.id.smart_intent_leaf_label);
            dateText = itemView.findViewById(R.id.user_date_text);
            messageContainer = itemView.findViewById(R.id.user_message_container);
            retryButton = itemView.findViewById(R.id.user_message_retry_button);
            messageLayout = itemView.findViewById(R.id.smart_intent_user_message_layout);
        }

        @Override
        public final void onClick(View view) {
            if (listener != null) {
                // The listener receives the adapter position, not the message, and uses it to
                // identify which message to retry.
                listener.onRetryClicked(getAdapterPosition());
            }
        }

        @Override
        public final void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
            if (listener != null) {
                // The copied text joins the root and leaf labels with one space, so "Billing" and
                // "Refunds" give "Billing Refunds".
                String messageText = rootLabel.getText() + " " + leafLabel.getText();
                listener.onCreateMessageContextMenu(menu, messageText);
            }
        }
    }
}
