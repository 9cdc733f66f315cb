/*
 * Shows a file sent by an agent as a card whose indicator, size text, colour and spoken text
 * follow the attachment's download state. The holder tints its drawables once, when it is created.
 * bindViewHolder then picks per state which of the download button, file icon and progress spinner
 * is visible (at most one) and what the size line reads. It also wires a click listener that hands
 * the attachment to the adapter's listener. The message passed in must be an
 * AdminAttachmentMessage, since it is cast without a check.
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
import com.helpshift.conversation.message.attachment.AdminAttachmentMessage;
import com.helpshift.conversation.message.attachment.ConversationMessage;
import com.helpshift.support.util.ProgressTintUtils;
import com.helpshift.util.ThemeUtils;

class FileAttachmentAdapter extends BaseConversationAdapter {

    FileAttachmentAdapter(Context context) {
        super(context);
    }

    @Override
    public final RecyclerView.ViewHolder createViewHolder(ViewGroup parent) {
        View fileAttachmentLayout = LayoutInflater.from(context).inflate(R.layout.hs__msg_attachment_generic, parent, false);
        return new FileAttachmentViewHolder(fileAttachmentLayout);
    }

    @Override
    public final void bindViewHolder(RecyclerView.ViewHolder viewHolder, ConversationMessage message) {
        FileAttachmentViewHolder holder = (FileAttachmentViewHolder)viewHolder;
        AdminAttachmentMessage attachment = (AdminAttachmentMessage)message;
        // Primary text colour is the default for the name line; only the DOWNLOADED case replaces
        // it with the accent colour.
        int textColor = ProgressTintUtils.getColor(context, android.R.attr.textColorPrimary);
        // The size line starts as the formatted total size, and only the DOWNLOADING case rewrites
        // it.
        String downloadStateText = attachment.getFormattedFileSize();
        boolean showDownloadButton = false;
        boolean showAttachmentIcon = true;
        boolean showProgressBar = false;
        String voiceOverText = "";

        // Each case only sets flags and strings, which the code below applies, so visibility,
        // texts and colour are written on every bind.
        switch (attachment.downloadState) {
            case DOWNLOAD_NOT_STARTED:
                voiceOverText = context.getString(
                        R.string.hs__attachment_not_downloaded_voice_over,
                        attachment.mimeType,
                        attachment.getFormattedFileSize());
                showDownloadButton = true;
                showAttachmentIcon = false;
                break;
            case DOWNLOADING:
                String progressText = attachment.getDownloadProgressText();
                // With a progress text of, say, "1.2 MB" and a total of "4 MB", the line reads
                // "1.2 MB/4 MB". An empty progress text falls back to the total alone.
                downloadStateText = !StringUtils.isEmpty(progressText) ? progressText +
                        "/" + attachment.getFormattedFileSize() : attachment.getFormattedFileSize();
                showProgressBar = true;
                showAttachmentIcon = false;
                // The spoken text's three format arguments are the mime type, the progress text
                // and the total size, in that order.
                voiceOverText = context.getString(
                        R.string.hs__attachment_downloading_voice_over,
                        attachment.mimeType,
                        attachment.getDownloadProgressText(),
                        attachment.getFormattedFileSize());
                break;
            case DOWNLOADED:
                textColor = ProgressTintUtils.getColor(context, R.attr.colorAccent);
                voiceOverText = context.getString(
                        R.string.hs__attachment_downloaded__voice_over,
                        attachment.mimeType);
                break;
            // In any other state all three indicators are hidden and the spoken text stays empty.
            default:
                showAttachmentIcon = false;
                break;
        }
        setVisible(holder.downloadButton, showDownloadButton);
        setVisible(holder.attachmentIcon, showAttachmentIcon);
        setVisible(holder.progressBar, showProgressBar);
        // The mime type, not a file name, is what the name line shows.
        holder.fileNameText.setText(attachment.mimeType);
        holder.fileSizeText.setText(downloadStateText);
        holder.fileNameText.setTextColor(textColor);
        // A fresh listener on each bind ties the click to this attachment and replaces any
        // listener left from the holder's previous message.
        holder.adminMessageView.setOnClickListener(new FileAttachmentClickListener(this, attachment));
        holder.adminMessageView.setContentDescription(voiceOverText);
        // Two descriptions are set: the clickable card speaks its download state, and the outer
        // layout gets the agent voice-over text.
        holder.attachmentLayout.setContentDescription(getAgentVoiceOverText(attachment));
        // Shifts the card by the avatar margin only for messages that show an avatar.
        if (attachment.shouldShowAvatar()) {
            setAvatarLeftMargin(holder.adminMessageView.getLayoutParams());
        }
    }

    protected final class FileAttachmentViewHolder extends RecyclerView.ViewHolder {
        final View attachmentLayout;
        final TextView fileNameText;
        final TextView fileSizeText;
        final View adminMessageView;
        final View downloadButton;
        final ProgressBar progressBar;
        final ImageView attachmentIcon;

        FileAttachmentViewHolder(View itemView) {
            super(itemView);
            attachmentLayout = itemView.findViewById(R.id.admin_attachment_message_layout);
            fileNameText = itemView.findViewById(R.id.attachment_file_name);
            fileSizeText = itemView.findViewById(R.id.attachment_file_size);
            adminMessageView = itemView.findViewById(R.id.admin_message);
            downloadButton = itemView.findViewById(R.id.download_button);
            progressBar = itemView.findViewById(R.id.progress);
            attachmentIcon = itemView.findViewById(R.id.attachment_icon);

            // These tints depend only on theme attributes and not on the message, so they are done
            // once per holder rather than on every bind.
            ImageView downloadFrameView = itemView.findViewById(R.id.hs_download_foreground_view);
            ThemeUtils.setDrawableColor(context, downloadFrameView.getDrawable(), R.attr.hs__chatBubbleMediaBackgroundColor);
            ThemeUtils.setDrawableColor(context, adminMessageView.getBackground(), R.attr.hs__chatBubbleMediaBackgroundColor);
            ProgressTintUtils.tintDrawable(context, progressBar.getIndeterminateDrawable());
            ProgressTintUtils.tintDrawable(context, attachmentIcon.getDrawable());
        }
    }
}
