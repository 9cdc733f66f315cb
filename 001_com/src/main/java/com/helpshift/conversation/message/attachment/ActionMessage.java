package com.helpshift.conversation.message.attachment;

import com.helpshift.common.download.PlatformContext;
import com.helpshift.common.util.FileUtil;

/**
 * An image the admin sent: its thumbnail and the full image, each downloaded when shown.
 */
public class ActionMessage extends ConversationMessage {
    public String url;
    public String thumbnailUrl;
    public String thumbnailPath;
    public String localPath;
    public int downloadProgress;
    public ImageMessageState imageState = ImageMessageState.DOWNLOAD_NOT_STARTED;

    public ActionMessage(String body, String createdAt, long createdAtEpoch, Author author, String url, String thumbnailUrl) {
        super(body, createdAt, createdAtEpoch, author, false, MessageType.ADMIN_IMAGE_ATTACHMENT);
        this.url = url;
        this.thumbnailUrl = thumbnailUrl;
    }

    /** Takes the platform and works out the state from the files that are there. */
    public void bindPlatform(PlatformContext platform) {
        this.domain = platform;
        if (FileUtil.fileExists(localPath)) {
            imageState = ImageMessageState.IMAGE_DOWNLOADED;
        } else if (FileUtil.fileExists(thumbnailPath)) {
            imageState = ImageMessageState.THUMBNAIL_DOWNLOADED;
        } else {
            imageState = ImageMessageState.DOWNLOAD_NOT_STARTED;
        }
    }

    public void setImageState(ImageMessageState state) {
        this.imageState = state;
        notifyUpdated();
    }

    @Override
    public boolean isAttachment() {
        return true;
    }

    public enum ImageMessageState {
        DOWNLOAD_NOT_STARTED,
        THUMBNAIL_DOWNLOADING,
        THUMBNAIL_DOWNLOADED,
        IMAGE_DOWNLOADING,
        IMAGE_DOWNLOADED
    }
}
