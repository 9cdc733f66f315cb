package com.helpshift.conversation.message.attachment;

import com.helpshift.common.core.network.FetchConfig;
import com.helpshift.http.Fetcher;
import com.helpshift.http.DownloadRequest;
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
    public long size;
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

    /** Fetches the thumbnail into the app's own files; the row shows it once it is there. */
    public void downloadThumbnail() {
        if (imageState == ImageMessageState.DOWNLOAD_NOT_STARTED) {
            setImageState(ImageMessageState.THUMBNAIL_DOWNLOADING);
            domain.getFetcher().fetch(new DownloadRequest(thumbnailUrl, null, null, false), Fetcher.Visibility.INTERNAL_ONLY,
                    new FetchConfig(dispatcher, domain, thumbnailUrl), new ThumbnailDownloadListener(this, domain));
        }
    }

    /** Fetches the full image; its progress and end come back to the row. */
    public void downloadImage() {
        if (imageState == ImageMessageState.DOWNLOAD_NOT_STARTED || imageState == ImageMessageState.THUMBNAIL_DOWNLOADED) {
            setImageState(ImageMessageState.IMAGE_DOWNLOADING);
            domain.getFetcher().fetch(new DownloadRequest(url, null, null, false), Fetcher.Visibility.INTERNAL_ONLY,
                    new FetchConfig(dispatcher, domain, url), new ImageMessageDownloadListener(this));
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

    public String getFormattedFileSize() {
        return com.helpshift.util.FormatUtil.formatFileSize(size);
    }

    /** The size downloaded so far while the image downloads, else null. */
    public String getDownloadProgressText() {
        if (imageState == ImageMessageState.IMAGE_DOWNLOADING && downloadProgress > 0 && downloadProgress < 100) {
            return com.helpshift.util.FormatUtil.formatFileSize((double) size * downloadProgress / 100.0);
        }
        return null;
    }

    public String getThumbnailFilePath() {
        return thumbnailPath;
    }

    public String getImageFilePath() {
        return localPath;
    }

    public enum ImageMessageState {
        DOWNLOAD_NOT_STARTED,
        THUMBNAIL_DOWNLOADING,
        THUMBNAIL_DOWNLOADED,
        IMAGE_DOWNLOADING,
        IMAGE_DOWNLOADED
    }
}
