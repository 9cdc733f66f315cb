/*
 * Pairs an admin action card's text with one image. bindPlatform derives the image state from
 * whether the local file exists, and retryDownload fetches the image again, reporting state
 * changes to observers. attachment and actionCard are the same object, so a path set through
 * either name is seen through both, and both are included when the message is serialized.
 */
package com.helpshift.conversation.message.attachment;

import com.helpshift.common.core.network.FetchConfig;
import com.helpshift.common.download.PlatformContext;
import com.helpshift.common.util.FileUtil;
import com.helpshift.http.Fetcher;
import com.helpshift.http.DownloadRequest;

import java.io.Serializable;

/**
 * An admin action card: text with an image whose file is kept at attachment.localPath.
 */
public class AutoReplyMessage extends ConversationMessage {
    public final Attachment attachment = new Attachment();
    /** The same card, under the name the cleanup uses. */
    public final Attachment actionCard = attachment;
    public ImageAttachmentState imageState = ImageAttachmentState.DOWNLOAD_NOT_STARTED;

    public AutoReplyMessage(String body, String createdAt, long createdAtEpoch, Author author, String imageUrl) {
        super(body, createdAt, createdAtEpoch, author, false, MessageType.ADMIN_ACTION_CARD);
        // Only the url is set here; localPath stays null until something else fills it.
        attachment.url = imageUrl;
    }

    public void bindPlatform(PlatformContext platform) {
        this.domain = platform;
        // Only localPath is checked, and observers are not notified. A missing file resets any
        // earlier state, including IMAGE_DOWNLOADING, to DOWNLOAD_NOT_STARTED.
        imageState = FileUtil.fileExists(attachment.localPath) ? ImageAttachmentState.IMAGE_DOWNLOADED : ImageAttachmentState.DOWNLOAD_NOT_STARTED;
    }

    /** Fetches the card's image again into the app's own files. */
    public void retryDownload(PlatformContext domain) {
        // There is no state guard, so a fetch starts from any state; observers hear
        // IMAGE_DOWNLOADING before the request goes out.
        setImageState(ImageAttachmentState.IMAGE_DOWNLOADING);
        // The passed domain supplies the fetcher and the FetchConfig; the message's own domain
        // field is left unchanged.
        domain.getFetcher().fetch(new DownloadRequest(attachment.url, null, null, false), Fetcher.Visibility.INTERNAL_ONLY,
                new FetchConfig(dispatcher, domain, attachment.url), new ImageDownloadListener(this, domain));
    }

    public void setImageState(ImageAttachmentState state) {
        this.imageState = state;
        notifyUpdated();
    }

    /**
     * Serializable so that copy() and the store can serialize the message with its card.
     */
    public static class Attachment implements Serializable {
        public String url;
        public String localPath;
        public String filePath;
    }

    /**
     * There are no thumbnail states here, unlike the admin image message.
     */
    public enum ImageAttachmentState {
        DOWNLOAD_NOT_STARTED,
        IMAGE_DOWNLOADING,
        IMAGE_DOWNLOADED
    }
}
