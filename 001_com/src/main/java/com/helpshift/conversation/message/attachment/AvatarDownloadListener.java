/*
 * Handles the result of a message's avatar download. It updates the shared image cache when
 * shouldCache is set, records the avatar path on the message and saves it, then sets the avatar
 * image state. An unchanged-content response keeps the existing avatar and counts as downloaded.
 * Any other failure stores an empty path and marks the download failed.
 */
package com.helpshift.conversation.message.attachment;

import com.helpshift.common.core.network.CachedImageInfo;
import com.helpshift.common.core.network.StatusCodes;
import com.helpshift.common.download.PlatformContext;
import com.helpshift.common.util.FileUtil;
import com.helpshift.common.util.MessageDispatcher;

final class AvatarDownloadListener implements MessageDispatcher.Callback {
    final boolean shouldCache;
    final PlatformContext domain;
    final String url;
    final ConversationMessage message;

    AvatarDownloadListener(boolean shouldCache, PlatformContext domain, String url, ConversationMessage message) {
        this.shouldCache = shouldCache;
        this.domain = domain;
        this.url = url;
        this.message = message;
    }

    @Override
    public final void onDownloadSuccess(String path, String contentType, String body) {
        if(this.shouldCache) {
            CachedImageInfo imageInfo = new CachedImageInfo(this.url, contentType, System.currentTimeMillis(), true);
            this.domain.getImageCache().put(this.url, imageInfo);
            // The old avatar file is deleted because the new path replaces it.
            FileUtil.deleteFile(this.message.avatar.localPath);
        }

        ImageDownloadHelper.setAvatarPathAndSave(this.domain, path, this.message);
        this.message.setAvatarImageState(ConversationMessage.AvatarImageState.AVATAR_IMAGE_DOWNLOADED);
    }

    @Override
    public final void onDownloadFailed(String url, int httpErrorCode, String serverError) {
        // Content unchanged: the existing file stays valid, so only the cache fetch time is
        // refreshed and no path is written.
        if(httpErrorCode == StatusCodes.CONTENT_UNCHANGED.intValue()) {
            if(this.shouldCache) {
                this.domain.getImageCache().updateFetchTime(url, System.currentTimeMillis(), true);
            }

            this.message.setAvatarImageState(ConversationMessage.AvatarImageState.AVATAR_IMAGE_DOWNLOADED);
        } else {
            if(this.shouldCache) {
                // The failed fetch is still cached, with an empty content type and a false flag,
                // and the old file is removed.
                CachedImageInfo imageInfo = new CachedImageInfo(url, "", System.currentTimeMillis(), false);
                this.domain.getImageCache().put(url, imageInfo);
                FileUtil.deleteFile(this.message.avatar.localPath);
            }

            ImageDownloadHelper.setAvatarPathAndSave(this.domain, "", this.message);
            this.message.setAvatarImageState(ConversationMessage.AvatarImageState.AVATAR_IMAGE_DOWNLOAD_FAILED);
        }
    }
}
