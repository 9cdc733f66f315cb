/*
 * Models a file attachment sent by an admin, tracks whether the file is on the device, and starts
 * its download. The download state is worked out from localPath. updateDownloadState runs on
 * construction, in bindPlatform, and after a refresh that leaves a content URI. getLocalPath
 * clears a path that can no longer be read and resets the state. loadAttachment shows a stored
 * file on the screen, or, when no download has started, switches to DOWNLOADING and hands a
 * request to the platform fetcher. Its AttachmentDownloadListener then reports progress, failure
 * and success back into this message. Copies carry over the download state and progress.
 */
package com.helpshift.conversation.message.attachment;

import com.helpshift.common.task.TaskDispatcher;
import com.helpshift.common.core.network.FetchConfig;
import com.helpshift.common.download.PlatformContext;
import com.helpshift.common.util.FileUtil;
import com.helpshift.conversation.setup.ConversationScreen;
import com.helpshift.http.Fetcher;
import com.helpshift.http.DownloadRequest;
import com.helpshift.util.FormatUtil;

public class AdminAttachmentMessage extends FileMessage {
    /**
     * Percent downloaded, written by AttachmentDownloadListener.onCode; getDownloadProgressText
     * divides it by 100.
     */
    int downloadProgress = 0;
    public AdminAttachmentMessage.DownloadState downloadState;

    @Override
    public final ConversationMessage copy() {
        return this.createCopy();
    }

    @Override
    public final Object copyObject() {
        return this.createCopy();
    }

    private AdminAttachmentMessage(AdminAttachmentMessage other) {
        super(other);
        this.downloadState = other.downloadState;
        this.downloadProgress = other.downloadProgress;
    }

    public AdminAttachmentMessage(String serverId, String body, String createdAt, long createdAtEpoch, Author author, int fileSize, String fileName, String url, String fileType, boolean isRead) {
        super(body, createdAt, createdAtEpoch, author, fileSize, fileName, url, fileType, true, isRead, MessageType.ADMIN_ATTACHMENT);
        this.serverId = serverId;
        this.updateDownloadState();
    }

    @Override
    public final void refreshFromSource(TaskDispatcher dispatcher, PlatformContext domain) {
        super.refreshFromSource(dispatcher, domain);
        // Only a content URI has its state worked out again here, because only such a path can
        // stop being readable without being missing from the file system.
        if(FileMessage.isContentUri(this.localPath)) {
            this.updateDownloadState();
        }

    }

    /** Takes the platform and works out the download state from the file that is there. */
    public final void bindPlatform(PlatformContext platform) {
        this.domain = platform;
        this.updateDownloadState();
    }

    public final void updateDownloadState() {
        // getLocalPath may itself clear an unreadable or missing path, and then this falls to
        // DOWNLOAD_NOT_STARTED.
        if(this.getLocalPath() != null) {
            this.downloadState = DownloadState.DOWNLOADED;
        } else {
            this.downloadState = DownloadState.DOWNLOAD_NOT_STARTED;
        }

    }

    /**
     * Formatted size downloaded so far, or null when no download is in progress.
     */
    public final String getDownloadProgressText() {
        // Example: fileSize 2000 and progress 40 give 2000 * 40 / 100 = 800, which is below 2000
        // and so is formatted. At progress 100 the value equals fileSize and null is returned.
        if(this.downloadState == DownloadState.DOWNLOADING && this.downloadProgress > 0) {
            double progress = (double)this.fileSize * this.downloadProgress;
            progress /= 100.0D;
            return (double)this.fileSize > progress?FormatUtil.formatFileSize(progress):null;
        } else {
            return null;
        }
    }

    /**
     * Unlike updateDownloadState, this notifies observers, so the listener uses it for every
     * visible change.
     */
    final void setDownloadState(AdminAttachmentMessage.DownloadState state) {
        this.downloadState = state;
        this.notifyUpdated();
    }

    public final void loadAttachment(ConversationScreen screen) {
        // A DOWNLOADING state falls through both branches, so repeated calls during a fetch do not
        // start a second one.
        if(this.downloadState == DownloadState.DOWNLOADED) {
            if(screen != null) {
                screen.showTitleAndBody(this.getLocalPath(), this.fileName);
            }
        } else if(this.downloadState == DownloadState.DOWNLOAD_NOT_STARTED) {
            // The state is set before fetching so a quick second call is ignored. domain and
            // dispatcher must already be set, for example by bindPlatform.
            this.setDownloadState(DownloadState.DOWNLOADING);
            DownloadRequest request = new DownloadRequest(this.url, this.mimeType, this.fileName, this.isVisible);
            this.domain.getFetcher().fetch(request, Fetcher.Visibility.EXTERNAL_ONLY, new FetchConfig(this.dispatcher, this.domain, this.url), new AttachmentDownloadListener(this));
        }

    }

    private String getLocalPath() {
        if(FileMessage.isContentUri(this.localPath)) {
            // With no domain the content URI is kept, since its readability cannot be checked.
            if(this.domain != null && !this.domain.canReadUri(this.localPath)) {
                this.localPath = null;
                this.downloadState = DownloadState.DOWNLOAD_NOT_STARTED;
            }
        } else if(!FileUtil.fileExists(this.localPath)) {
            this.localPath = null;
            this.downloadState = DownloadState.DOWNLOAD_NOT_STARTED;
        }

        return this.localPath;
    }

    private AdminAttachmentMessage createCopy() {
        return new AdminAttachmentMessage(this);
    }

    @Override
    public final boolean isAttachment() {
        return true;
    }

    public static enum DownloadState {
        DOWNLOAD_NOT_STARTED,
        DOWNLOADING,
        DOWNLOADED
    }
}
