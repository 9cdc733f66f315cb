/*
 * Renders a user's image attachment with its send status. bindViewHolder casts the message to
 * LinkMessage and starts from defaults: a half-transparent image, no progress bar, no retry button
 * and no date. A switch on the message status overrides these, and the result is applied to the
 * views in one pass. The holder is the retry button's listener and reports its adapter position,
 * while a tap on a sent image goes to ScreenshotStatusClickListener. Every view state is set on
 * each bind because holders are reused.
 */
package com.helpshift.support.conversations.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.helpshift.R;
import com.helpshift.conversation.message.attachment.ConversationMessage;
import com.helpshift.conversation.message.attachment.LinkMessage;
import com.helpshift.conversation.message.attachment.MessageAuthorInfo;
import com.helpshift.support.imageloader.AvatarImageLoader;
import com.helpshift.support.util.ProgressTintUtils;
import com.helpshift.support.views.HSRoundedImageView;
import com.helpshift.common.StringUtils;

public class ScreenshotStatusAdapter extends BaseConversationAdapter {

    public ScreenshotStatusAdapter(Context context) {
        super(context);
    }

    @Override
    public final RecyclerView.ViewHolder createViewHolder(ViewGroup parent) {
        View rootView = LayoutInflater.from(context).inflate(R.layout.hs__msg_screenshot_status, parent, false);
        return new ScreenshotStatusViewHolder(rootView);
    }

    @Override
    public final void bindViewHolder(RecyclerView.ViewHolder holder, ConversationMessage conversationMessage) {

        ScreenshotStatusViewHolder screenshotStatusViewHolder = (ScreenshotStatusViewHolder) holder;
        LinkMessage userAttachmentMessage = (LinkMessage) conversationMessage;

        // These defaults hold for any status the switch leaves alone, and each case overrides only
        // what differs.
        boolean shouldBindClickHandler = false;
        float imageAlpha = 0.5f;

        int imageUpdateVisibility = View.VISIBLE;
        int progressBarVisibility = View.GONE;
        int retryButtonVisibility = View.GONE;
        String dateText = null;
        int dateTextColor = 0;
        String containerContentDescription = "";
        String imageContentDescription = "";
        View.OnClickListener retryButtonClickListener = null;

        // The theme's secondary text color, used for the date while sending, after sending and for
        // unknown statuses.
        int statusSentTextColor = ProgressTintUtils.getThemeColor(context, android.R.attr.textColorSecondary);
        final String attachmentPath = userAttachmentMessage.getFilePath();
        // With no local file path the image view is hidden, whatever the status.
        if (StringUtils.isEmpty(attachmentPath)) {
            imageUpdateVisibility = View.GONE;
        }

        switch (userAttachmentMessage.status) {
            // A failed send that can be retried shows the failure text in the error color plus the
            // retry button, whose listener is the holder itself.
            case UNSENT_RETRYABLE:
                dateText = context.getResources().getString(R.string.hs__sending_fail_msg);
                dateTextColor = ProgressTintUtils.getThemeColor(context, R.attr.hs__errorTextColor);
                containerContentDescription = context.getString(R.string.hs__user_failed_message_voice_over);
                imageAlpha = 0.5f;
                retryButtonVisibility = View.VISIBLE;
                retryButtonClickListener = screenshotStatusViewHolder;
                break;
            case UNSENT_NOT_RETRYABLE:
                // An unsupported file type gets its own text in place of the generic failure text.
                // No retry button is shown in this case.
                if (userAttachmentMessage.isFileTypeUnsupported) {
                    dateText = context.getString(R.string.hs__file_type_unsupported);
                } else {
                    dateText = context.getResources().getString(R.string.hs__sending_fail_msg);
                }
                dateTextColor = ProgressTintUtils.getThemeColor(context, R.attr.hs__errorTextColor);
                containerContentDescription = context.getString(R.string.hs__user_failed_message_voice_over);
                imageAlpha = 0.5f;
                break;
            case SENDING:
                // While sending, the progress bar is shown and the date slot reads the sending
                // message.
                dateText = context.getResources().getString(R.string.hs__sending_msg);
                progressBarVisibility = View.VISIBLE;
                dateTextColor = statusSentTextColor;
                containerContentDescription = context.getString(R.string.hs__user_sending_message_voice_over);
                imageAlpha = 0.5f;
                break;
            case SENT:
                dateText = userAttachmentMessage.getDateText();
                // A sent message with a path shows no progress bar, while one without a path keeps
                // the bar visible. Because shouldBindClickHandler follows the bar, the image is
                // only tappable once a path exists. For example, SENT with an empty path gives a
                // hidden image, a visible bar and no click handler.
                if (!StringUtils.isEmpty(attachmentPath)) {
                    progressBarVisibility = View.GONE;
                } else {
                    progressBarVisibility = View.VISIBLE;
                }
                dateTextColor = statusSentTextColor;
                containerContentDescription = context.getString(R.string.hs__user_sent_message_voice_over, userAttachmentMessage.getSentDate());
                imageContentDescription = context.getString(R.string.hs__image_downloaded_voice_over);
                shouldBindClickHandler = progressBarVisibility == View.GONE;
                // Sent images are drawn fully opaque, and every other status keeps an alpha of
                // 0.5.
                imageAlpha = 1f;
                break;
            default:
                // Any other status keeps the defaults, so dateText stays null and only the color
                // is set.
                dateTextColor = statusSentTextColor;
                break;
        }

        MessageAuthorInfo authorInfo = userAttachmentMessage.authorInfo;
        // The image is loaded from the path with a placeholder drawable, even when the path is
        // empty and the view is hidden below.
        AvatarImageLoader.getInstance().loadImage(attachmentPath, screenshotStatusViewHolder.attachmentImage,
            context.getResources().getDrawable(R.drawable.hs__placeholder_image));
        screenshotStatusViewHolder.attachmentImage.setAlpha(imageAlpha);
        setVisible(screenshotStatusViewHolder.attachmentImage, imageUpdateVisibility == View.VISIBLE);
        screenshotStatusViewHolder.dateText.setVisibility(View.VISIBLE);
        // The text and color are only written when meta is shown, and the same flag then decides
        // whether the date view stays visible.
        if (authorInfo.showMeta) {
            screenshotStatusViewHolder.dateText.setText(dateText);
            screenshotStatusViewHolder.dateText.setTextColor(dateTextColor);
        }

        setVisible(screenshotStatusViewHolder.dateText, authorInfo.showMeta);
        setVisible(screenshotStatusViewHolder.uploadProgressBar, progressBarVisibility == View.VISIBLE);
        setVisible(screenshotStatusViewHolder.retryButton, retryButtonVisibility == View.VISIBLE);

        // Clearing the listener when the button is hidden keeps a reused holder from retrying a
        // row that is no longer failed.
        if (retryButtonVisibility == View.VISIBLE) {
            screenshotStatusViewHolder.retryButton.setOnClickListener(retryButtonClickListener);
        } else {
            screenshotStatusViewHolder.retryButton.setOnClickListener(null);
        }

        // The image listener is created on each bind so it carries this row's message. Rows that
        // are unsent or still loading get no listener.
        if (shouldBindClickHandler) {
            screenshotStatusViewHolder.attachmentImage.setOnClickListener(new ScreenshotStatusClickListener(this, userAttachmentMessage));
        } else {
            screenshotStatusViewHolder.attachmentImage.setOnClickListener(null);
        }

        screenshotStatusViewHolder.userMessageLayout.setContentDescription(containerContentDescription);
        screenshotStatusViewHolder.attachmentImage.setContentDescription(imageContentDescription);

    }

    protected final class ScreenshotStatusViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        final View userMessageLayout;
        private final ProgressBar uploadProgressBar;
        final HSRoundedImageView attachmentImage;
        final TextView dateText;
        final ImageView retryButton;

        ScreenshotStatusViewHolder(View root) {
            super(root);

            userMessageLayout = root.findViewById(R.id.user_image_message_layout);
            uploadProgressBar = (ProgressBar) root.findViewById(R.id.upload_attachment_progressbar);
            attachmentImage = (HSRoundedImageView) root.findViewById(R.id.user_attachment_imageview);
            dateText = (TextView) root.findViewById(R.id.date);
            retryButton = (ImageView) root.findViewById(R.id.user_message_retry_button);

            // Tints the upload bar's indeterminate drawable with the accent color once for each
            // holder.
            ProgressTintUtils.setAccentColor(context, uploadProgressBar.getIndeterminateDrawable());
        }

        @Override
        public final void onClick(View v) {
            // Retry reports the row's current adapter position rather than the message, and does
            // nothing without a listener.
            if (listener != null) {
                listener.onRetryClick(getAdapterPosition());
            }
        }
    }

}
