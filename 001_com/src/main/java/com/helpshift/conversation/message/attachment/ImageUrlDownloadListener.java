/*
 * Writes the outcome of a config image download back into the SDK config store: the file path and
 * body on success, or an empty path with the server error on failure.
 */
package com.helpshift.conversation.message.attachment;

import com.helpshift.common.util.MessageDispatcher;
import com.helpshift.config.fetch.SdkConfigStore;

final class ImageUrlDownloadListener implements MessageDispatcher.Callback {
    final SdkConfigStore config;

    ImageUrlDownloadListener(SdkConfigStore config) {
        this.config = config;
    }

    @Override
    public final void onDownloadSuccess(String path, String contentType, String body) {
        this.config.updateImagePath(path, body);
    }

    @Override
    public final void onDownloadFailed(String url, int httpErrorCode, String serverError) {
        // An empty path is stored along with the server error text in place of a body.
        this.config.updateImagePath("", serverError);
    }
}
