package com.helpshift.conversation.message.attachment;

import com.helpshift.common.util.MessageDispatcher;
import com.helpshift.config.fetch.SdkConfigStore;

/**
 * Writes the download outcome into SdkConfig rather than into a message.
 */
final class ImageUrlDownloadListener implements MessageDispatcher.Callback {
    final SdkConfigStore imageInfo;

    ImageUrlDownloadListener(SdkConfigStore imageInfo) {
        this.imageInfo = imageInfo;
    }

    @Override
    public final void onDownloadSuccess(String path, String contentType, String body) {
        this.imageInfo.updateImagePath(path, body);
    }

    @Override
    public final void onDownloadFailed(String url, int httpErrorCode, String serverError) {
        // On failure an empty path is stored, and the server error takes the place of the body.
        this.imageInfo.updateImagePath("", serverError);
    }
}
