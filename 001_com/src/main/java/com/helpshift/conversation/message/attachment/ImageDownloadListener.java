/*
 * Handles the image download for an AutoReplyMessage. On success it marks the image downloaded and
 * saves the local path. On failure it resets the state and asks the message to retry, unless the
 * status code is listed as non-retriable.
 */
package com.helpshift.conversation.message.attachment;

import com.helpshift.common.core.network.StatusCodes;
import com.helpshift.common.download.PlatformContext;
import com.helpshift.http.Callback;

class ImageDownloadListener implements Callback {
    final AutoReplyMessage message;
    final PlatformContext domain;

    ImageDownloadListener(AutoReplyMessage message, PlatformContext domain) {
        this.message = message;
        this.domain = domain;
    }

    @Override
    public final void onCode(int code) {
        // empty
    }

    @Override
    public final void onFailure(String url, int code) {
        // The state is reset before any retry, so a retry starts from DOWNLOAD_NOT_STARTED.
        message.setImageState(AutoReplyMessage.ImageAttachmentState.DOWNLOAD_NOT_STARTED);
        // Codes in NON_RETRIABLE_CODES end here with the state reset and no further attempt.
        if (!StatusCodes.NON_RETRIABLE_CODES.contains(code)) {
            message.retryDownload(domain);
        }
    }

    @Override
    public final void onSuccess(String url, String localPath, String etag) {
        // Here the state is set before the path is stored and saved.
        message.setImageState(AutoReplyMessage.ImageAttachmentState.IMAGE_DOWNLOADED);
        message.attachment.localPath = localPath;
        domain.getConversationDao().saveMessage(message);
    }
}
