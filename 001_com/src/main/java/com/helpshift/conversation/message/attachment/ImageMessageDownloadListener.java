/*
 * Handles the full-image download for an ActionMessage, passing progress, the saved local path and
 * state changes to it. On failure the state goes to THUMBNAIL_DOWNLOADED rather than
 * DOWNLOAD_NOT_STARTED, so a thumbnail state is kept.
 */
package com.helpshift.conversation.message.attachment;

import com.helpshift.http.Callback;

class ImageMessageDownloadListener implements Callback {
    final ActionMessage message;

    ImageMessageDownloadListener(ActionMessage message) {
        this.message = message;
    }

    @Override
    public final void onCode(int progress) {
        // Raw progress is written directly and observers are notified without a state change.
        message.downloadProgress = progress;
        message.notifyUpdated();
    }

    @Override
    public final void onFailure(String url, int code) {
        message.setImageState(ActionMessage.ImageMessageState.THUMBNAIL_DOWNLOADED);
    }

    @Override
    public final void onSuccess(String url, String localPath, String etag) {
        message.localPath = localPath;
        message.domain.getConversationDao().saveMessage(message);
        message.setImageState(ActionMessage.ImageMessageState.IMAGE_DOWNLOADED);
    }
}
