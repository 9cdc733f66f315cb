/*
 * Shows an image sent by an agent. As its state advances, it moves from a dimmed placeholder or
 * thumbnail with a download button, to a dimmed thumbnail with a spinner and progress text, to the
 * full image. bindViewHolder turns the message's imageState into a set of flags and an image path,
 * then applies them to the holder's views. It loads the image through AvatarImageLoader with a
 * placeholder drawable and wires one ImageAttachmentClickListener to both the download button and
 * the image. The message must be an ActionMessage, as it is cast without a check.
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
import com.helpshift.common.StringUtils;
import com.helpshift.conversation.message.attachment.ActionMessage;
import com.helpshift.conversation.message.attachment.ConversationMessage;
import com.helpshift.support.imageloader.AvatarImageLoader;
import com.helpshift.support.util.ProgressTintUtils;
import com.helpshift.support.views.HSRoundedImageView;
import com.helpshift.util.ThemeUtils;

class ImageAttachmentAdapter extends BaseConversationAdapter {

    ImageAttachmentAdapter(Context context) {
        super(context);
    }

    @Override
    public final RecyclerView.ViewHolder createViewHolder(ViewGroup parent) {
        View imageAttachmentLayout = LayoutInflater.from(context).inflate(R.layout.hs__msg_attachment_image, parent, false);
        return new ImageAttachmentViewHolder(imageAttachmentLayout);
    }

    @Override
    public final void bindViewHolder(RecyclerView.ViewHolder viewHolder, ConversationMessage message) {
        ImageAttachmentViewHolder holder = (ImageAttachmentViewHolder)viewHolder;
        ActionMessage image = (ActionMessage)message;
        // Stays null for DOWNLOAD_NOT_STARTED, THUMBNAIL_DOWNLOADING and the default case; the
        // loader below is still called, with the placeholder drawable.
        String imagePath = null;
        String downloadStateText = image.getFormattedFileSize();
        String voiceOverText = "";
        // All flags start false, which is the fully downloaded look; each case switches on only
        // what its state needs.
        boolean showProgressContainer = false,
                showProgressBar = false,
                showDownloadButton = false,
                dimImageView = false,
                lockImageViewClick = false;
        switch (image.imageState) {
            // The first three cases set the same frame, download button, dimming and spoken text.
            // They differ only in whether a thumbnail path is set.
            case DOWNLOAD_NOT_STARTED:
                voiceOverText = context.getString(R.string.hs__image_not_downloaded_voice_over, image.getFormattedFileSize());
                showProgressContainer = true;
                showDownloadButton = true;
                dimImageView = true;
                break;
            case THUMBNAIL_DOWNLOADING:
                voiceOverText = context.getString(R.string.hs__image_not_downloaded_voice_over, image.getFormattedFileSize());
                showProgressContainer = true;
                showDownloadButton = true;
                dimImageView = true;
                break;
            case THUMBNAIL_DOWNLOADED:
                imagePath = image.getThumbnailFilePath();
                voiceOverText = context.getString(R.string.hs__image_not_downloaded_voice_over, image.getFormattedFileSize());
                showProgressContainer = true;
                showDownloadButton = true;
                dimImageView = true;
                break;
            case IMAGE_DOWNLOADING:
                imagePath = image.getThumbnailFilePath();
                String progressText = image.getDownloadProgressText();
                // For example, a progress text of "300 KB" and a size of "2 MB" give "300 KB/2
                // MB"; an empty progress text leaves just the size.
                downloadStateText = !StringUtils.isEmpty(progressText) ? progressText + "/" + image.getFormattedFileSize() : image.getFormattedFileSize();
                showProgressContainer = true;
                dimImageView = true;
                showProgressBar = true;
                // While the full image downloads, the image view ignores taps and no download
                // button is shown.
                lockImageViewClick = true;
                voiceOverText = context.getString(
                        R.string.hs__image_downloading_voice_over,
                        image.getDownloadProgressText(),
                        image.getFormattedFileSize());
                break;
            case IMAGE_DOWNLOADED:
                // hide download frame and spinner, show full image
                imagePath = image.getImageFilePath();
                voiceOverText = context.getString(R.string.hs__image_downloaded_voice_over);
                break;
            // Unknown states show the spinner over a dimmed image, with no download button and no
            // image path.
            default:
                showProgressContainer = true;
                showProgressBar = true;
                dimImageView = true;
                break;
        }
        setVisible(holder.progressContainer, showProgressContainer);
        setVisible(holder.progressBar, showProgressBar);
        setVisible(holder.downloadButton, showDownloadButton);
        // Alpha is set in both branches, so a holder reused from a dimmed state returns to full
        // opacity.
        if (dimImageView) {
            holder.imageView.setAlpha(0.25f);
        } else {
            holder.imageView.setAlpha(1.0f);
        }
        setVisible(holder.fileSizeText, true);
        // Called on every bind with the chosen path, which may be null, and a placeholder drawable
        // taken from the resources.
        AvatarImageLoader.getInstance().loadImage(imagePath, holder.imageView,
                context.getResources().getDrawable(R.drawable.hs__placeholder_image));
        holder.fileSizeText.setText(downloadStateText);

        // One listener serves both the download button and the image, so either tap reports the
        // same message through onImageAttachmentMessageClicked.
        ImageAttachmentClickListener imageAttachmentClickListener = new ImageAttachmentClickListener(this, image);
        // Clearing the listener when the button is hidden removes the one an earlier bind set on
        // this reused holder.
        if (showDownloadButton) {
            holder.downloadButton.setOnClickListener(imageAttachmentClickListener);
        } else {
            holder.downloadButton.setOnClickListener(null);
        }

        // Only IMAGE_DOWNLOADING locks the image; every other state, the default included, leaves
        // it clickable.
        if (lockImageViewClick) {
            holder.imageView.setOnClickListener(null);
        } else {
            holder.imageView.setOnClickListener(imageAttachmentClickListener);
        }
        // The image view speaks the state text, and the outer layout gets the agent voice-over
        // text.
        holder.imageView.setContentDescription(voiceOverText);
        holder.layout.setContentDescription(getAgentVoiceOverText(image));
        // The avatar margin is applied to the message container only when the message shows an
        // avatar.
        if (image.shouldShowAvatar()) {
            setAvatarLeftMargin(holder.messageContainer.getLayoutParams());
        }
    }

    protected final class ImageAttachmentViewHolder extends RecyclerView.ViewHolder {
        final View layout;
        final HSRoundedImageView imageView;
        final View downloadButton;
        final View progressContainer;
        final ProgressBar progressBar;
        final TextView fileSizeText;
        final View messageContainer;

        ImageAttachmentViewHolder(View itemView) {
            super(itemView);
            layout = itemView.findViewById(R.id.admin_image_message_layout);
            imageView = itemView.findViewById(R.id.admin_attachment_imageview);
            downloadButton = itemView.findViewById(R.id.download_button);
            progressContainer = itemView.findViewById(R.id.download_progressbar_container);
            progressBar = itemView.findViewById(R.id.download_attachment_progressbar);
            fileSizeText = itemView.findViewById(R.id.attachment_file_size);
            messageContainer = itemView.findViewById(R.id.admin_image_attachment_message_container);

            // Tinted once per holder at creation, because these colours come from the theme and
            // not from the message.
            ImageView downloadFrameView = itemView.findViewById(R.id.hs_download_foreground_view);
            ThemeUtils.setDrawableColor(context, downloadFrameView.getDrawable(), R.attr.hs__chatBubbleMediaBackgroundColor);
            ProgressTintUtils.tintDrawable(context, progressBar.getIndeterminateDrawable());
        }
    }
}
