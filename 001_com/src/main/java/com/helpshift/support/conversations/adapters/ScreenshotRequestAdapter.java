/*
 * Renders an agent's request for a screenshot. bindViewHolder casts the message to
 * AppActionMessage, sets its HTML-formatted body with links, and shows the attach button when the
 * message asks for it. It also styles the bubble and date and binds click, link and avatar
 * handling. Button taps go through ScreenshotRequestClickListener, and link or text taps go
 * through ScreenshotRequestLinkListener. Both report to the adapter's listener.
 */
package com.helpshift.support.conversations.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.helpshift.R;
import com.helpshift.conversation.message.attachment.AppActionMessage;
import com.helpshift.conversation.message.attachment.ConversationMessage;
import com.helpshift.conversation.message.attachment.MessageAuthorInfo;
import com.helpshift.support.util.ProgressTintUtils;
import com.helpshift.views.CircleImageView;

public class ScreenshotRequestAdapter extends BaseConversationAdapter {

    public ScreenshotRequestAdapter(Context context) {
        super(context);
    }

    @Override
    public final RecyclerView.ViewHolder createViewHolder(ViewGroup parent) {
        Context context = parent.getContext();
        View rootView = LayoutInflater.from(context).inflate(R.layout.hs__msg_request_screenshot, parent, false);

        return new ScreenshotRequestViewHolder(rootView);
    }

    @Override
    public final void bindViewHolder(RecyclerView.ViewHolder holder, ConversationMessage conversationMessage) {

        ScreenshotRequestViewHolder screenshotRequestViewHolder = (ScreenshotRequestViewHolder) holder;
        AppActionMessage appActionMessage = (AppActionMessage) conversationMessage;

        CharSequence formattedAttachmentRequest = formatHtml(appActionMessage.body);
        screenshotRequestViewHolder.requestText.setText(formattedAttachmentRequest);

        // The message decides whether the button is offered, and the click listener checks
        // completed and actionable again when the button is tapped.
        boolean showAttachmentButton = appActionMessage.shouldShowAttachButton();
        setVisible(screenshotRequestViewHolder.attachScreenshotButton, showAttachmentButton);

        MessageAuthorInfo authorInfo = appActionMessage.authorInfo;
        // Uses the same bubble rule as other agent rows: a group start gets the rounded bubble,
        // and any other message gets the admin bubble.
        int backgroundId = (!authorInfo.isGroupStart) ? R.drawable.hs__chat_bubble_admin : R.drawable.hs__chat_bubble_rounded;
        setBubbleAttr(screenshotRequestViewHolder.messageLayout, backgroundId, R.attr.hs__chatBubbleAdminBackgroundColor);

        // The date is written only when meta is shown, and the same flag decides its visibility.
        if (authorInfo.showMeta) {
            screenshotRequestViewHolder.dateText.setText(appActionMessage.getDateText());
        }

        setVisible(screenshotRequestViewHolder.dateText, authorInfo.showMeta);

        // A new listener is attached on every bind, even when the button is hidden. It captures
        // this bind's message, so a reused holder reports the right one.
        screenshotRequestViewHolder.attachScreenshotButton.setOnClickListener(new ScreenshotRequestClickListener(this, appActionMessage));

        screenshotRequestViewHolder.screenshotRequestLayout.setContentDescription(getAgentVoiceOverText(appActionMessage));

        // Runs after setText on the view that holds this message's text. URL taps and plain-text
        // taps are routed to ScreenshotRequestLinkListener.
        linkifyText(screenshotRequestViewHolder.requestText, new ScreenshotRequestLinkListener(this, appActionMessage));

        bindAvatar(appActionMessage, screenshotRequestViewHolder.avatarImage);

    }

    protected final class ScreenshotRequestViewHolder extends RecyclerView.ViewHolder {

        final View screenshotRequestLayout;
        final TextView requestText;
        final Button attachScreenshotButton;
        private final LinearLayout messageLayout;
        final TextView dateText;
        final CircleImageView avatarImage;

        ScreenshotRequestViewHolder(View root) {
            super(root);
            screenshotRequestLayout = root.findViewById(R.id.agent_screenshot_request_message_layout);
            requestText = (TextView) root.findViewById(R.id.admin_attachment_request_text);
            attachScreenshotButton = (Button) root.findViewById(R.id.admin_attach_screenshot_button);
            messageLayout = (LinearLayout) root.findViewById(R.id.admin_message);
            dateText = (TextView) root.findViewById(R.id.admin_date_text);
            avatarImage = (CircleImageView) root.findViewById(R.id.avatar_image_view);
            // Tints the bubble's background with the admin color once, when the holder is created.
            ProgressTintUtils.setAdminChatBubbleColor(context, messageLayout.getBackground());
        }
    }

}
