/*
 * Passes the fetcher callbacks for one AdminAttachmentMessage back into that message. A failure
 * returns it to DOWNLOAD_NOT_STARTED so loadAttachment can try again; a success records and saves
 * the path before marking it DOWNLOADED.
 */
package com.helpshift.conversation.message.attachment;

import com.helpshift.http.Callback;

class AttachmentDownloadListener implements Callback {
    final AdminAttachmentMessage attachment;

    AttachmentDownloadListener(AdminAttachmentMessage attachment) {
        this.attachment = attachment;
    }

    @Override
    public final void onCode(int progress) {
        // The field is written directly, so notifyUpdated is called here without any change of
        // state.
        this.attachment.downloadProgress = progress;
        this.attachment.notifyUpdated();
    }

    @Override
    public final void onFailure(String url, int code) {
        this.attachment.setDownloadState(AdminAttachmentMessage.DownloadState.DOWNLOAD_NOT_STARTED);
    }

    @Override
    public final void onSuccess(String url, String localPath, String etag) {
        // The path is stored and saved before the state changes, so observers told of DOWNLOADED
        // see the saved path.
        this.attachment.localPath = localPath;
        this.attachment.domain.getConversationDao().saveMessage(this.attachment);
        this.attachment.setDownloadState(AdminAttachmentMessage.DownloadState.DOWNLOADED);
    }
}
