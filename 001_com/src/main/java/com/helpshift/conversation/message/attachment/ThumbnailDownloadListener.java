/*
 * Handles the thumbnail download for an ActionMessage. On success it stores and saves the
 * thumbnail path, then marks THUMBNAIL_DOWNLOADED. On failure it goes back to
 * DOWNLOAD_NOT_STARTED, and progress callbacks are ignored.
 */
package com.helpshift.conversation.message.attachment;

import com.helpshift.common.download.PlatformContext;
import com.helpshift.http.Callback;

class ThumbnailDownloadListener implements Callback {
    final ActionMessage message;
    final PlatformContext domain;

    ThumbnailDownloadListener(ActionMessage message, PlatformContext domain) {
        this.message = message;
        this.domain = domain;
    }

    @Override
    public final void onCode(int code) {
        // empty
    }

    @Override
    public final void onFailure(String url, int code) {
        this.message.setImageState(ActionMessage.ImageMessageState.DOWNLOAD_NOT_STARTED);
    }

    @Override
    public final void onSuccess(String url, String localPath, String etag) {
        // The path is stored and saved before the state changes, so observers told of
        // THUMBNAIL_DOWNLOADED see the saved path.
        this.message.thumbnailPath = localPath;
        this.domain.getConversationDao().saveMessage(this.message);
        this.message.setImageState(ActionMessage.ImageMessageState.THUMBNAIL_DOWNLOADED);
    }
}
