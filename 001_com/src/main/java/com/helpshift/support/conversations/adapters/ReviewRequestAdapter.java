/*
 * Renders an agent message asking the user for a review. createViewHolder inflates the layout and
 * caches its views. bindViewHolder casts the message to AttachmentMessage, sets the fixed prompt
 * text and shows the review button only while the message is not yet reviewed. It then styles the
 * bubble, fills the date, wires the button to ReviewRequestClickListener and binds the avatar.
 * These steps use helpers inherited from BaseConversationAdapter.
 */
package com.helpshift.support.conversations.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.helpshift.R;
import com.helpshift.conversation.message.attachment.AttachmentMessage;
import com.helpshift.conversation.message.attachment.ConversationMessage;
import com.helpshift.conversation.message.attachment.MessageAuthorInfo;
import com.helpshift.views.CircleImageView;

public class ReviewRequestAdapter extends BaseConversationAdapter {

    public ReviewRequestAdapter(Context context) {
        super(context);
    }

    @Override
    public final RecyclerView.ViewHolder createViewHolder(ViewGroup parent) {
        Context context = parent.getContext();
        View rootView = LayoutInflater.from(context).inflate(R.layout.hs__msg_review_request, parent, false);

        return new ReviewRequestViewHolder(rootView);
    }

    @Override
    public final void bindViewHolder(RecyclerView.ViewHolder holder, ConversationMessage message) {

        ReviewRequestViewHolder reviewRequestViewHolder = (ReviewRequestViewHolder) holder;
        AttachmentMessage adminMessage = (AttachmentMessage) message;

        reviewRequestViewHolder.messageText.setText(R.string.hs__review_request_message);

        // A reviewed request hides its button. Both branches set the visibility because the holder
        // may be reused for a row in the other state.
        if(adminMessage.isReviewed) {
            reviewRequestViewHolder.reviewButton.setVisibility(View.GONE);
        } else {
            reviewRequestViewHolder.reviewButton.setVisibility(View.VISIBLE);
        }

        MessageAuthorInfo authorInfo = adminMessage.authorInfo;
        // The first message of an author group uses the rounded bubble, and later messages use the
        // plain admin bubble.
        int backgroundId = (!authorInfo.isGroupStart) ? R.drawable.hs__chat_bubble_admin : R.drawable.hs__chat_bubble_rounded;
        setBubbleAttr(reviewRequestViewHolder.messageContainer, backgroundId, R.attr.hs__chatBubbleAdminBackgroundColor);

        // The date is only written when meta is shown. When meta is hidden the old text stays, but
        // the next call hides the view.
        if (authorInfo.showMeta) {
            reviewRequestViewHolder.dateText.setText(adminMessage.getDateText());
        }

        setVisible(reviewRequestViewHolder.dateText, authorInfo.showMeta);

        // Non-clickable requests get a null listener, so a recycled button cannot fire for the
        // message it showed before.
        if (adminMessage.isClickable) {
            reviewRequestViewHolder.reviewButton.setOnClickListener(new ReviewRequestClickListener(this, adminMessage));
        } else {
            reviewRequestViewHolder.reviewButton.setOnClickListener(null);
        }

        reviewRequestViewHolder.adminMessageLayout.setContentDescription(getAgentVoiceOverText(adminMessage));

        bindAvatar(adminMessage, reviewRequestViewHolder.avatarImage);

    }

    /**
     * Caches the row's views, looked up once for each holder that is created.
     */
    protected final class ReviewRequestViewHolder extends RecyclerView.ViewHolder {

        final View adminMessageLayout;
        final TextView messageText;
        final Button reviewButton;
        final TextView dateText;
        final View messageContainer;
        final CircleImageView avatarImage;

        ReviewRequestViewHolder(View root) {
            super(root);
            adminMessageLayout = root.findViewById(R.id.admin_review_message_layout);
            messageText = (TextView) root.findViewById(R.id.review_request_message);
            reviewButton = (Button) root.findViewById(R.id.review_request_button);
            dateText = (TextView) root.findViewById(R.id.review_request_date);
            messageContainer = root.findViewById(R.id.review_request_message_container);
            avatarImage = (CircleImageView) root.findViewById(R.id.avatar_image_view);
        }

    }

}
