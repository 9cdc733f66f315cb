/*
 * Background task that settles a message author's avatar. It builds the remote URL from a
 * configured template and compares the cached image's age with a configured expiry. Depending on
 * the result, it passes the work to the image download helper or sets the message's avatar state
 * directly. When no remote URL can be formed, the message's local avatar path is saved and the
 * avatar counts as downloaded.
 */
package com.helpshift.conversation.manager;

import com.helpshift.common.StringUtils;
import com.helpshift.common.task.Task;
import com.helpshift.common.task.TaskDispatcher;
import com.helpshift.common.core.network.CachedImageInfo;
import com.helpshift.common.download.PlatformContext;
import com.helpshift.conversation.message.attachment.Author;
import com.helpshift.conversation.message.attachment.ConversationMessage;
import com.helpshift.conversation.message.attachment.ImageDownloadHelper;
import com.helpshift.config.fetch.SdkConfigStore;

public class AvatarTask extends Task {
    final ConversationManager manager;
    final ConversationMessage message;

    public AvatarTask(ConversationManager manager, ConversationMessage message) {
        this.manager = manager;
        this.message = message;
    }

    @Override
    public final void run() {
        PlatformContext platform = manager.platform;
        TaskDispatcher dispatcher = manager.dispatcher;
        ConversationMessage message = this.message;
        Author author = message.author;
        SdkConfigStore config = dispatcher.configStore;

        String remoteAvatarId = author.avatarId;
        String avatarTemplateUrl = (String) config.kvStore.get("avatarTemplateUrl");
        // The template marker is replaced by the author's avatar id. When there is no template,
        // the URL is empty and the local-path branch runs.
        String remoteAvatarUrl = StringUtils.isNotEmpty(avatarTemplateUrl) ? avatarTemplateUrl.replace("{{avatar_id}}", remoteAvatarId) : "";
        if (StringUtils.isNotEmpty(remoteAvatarUrl)) {
            CachedImageInfo cache = platform.getImageCache().get(remoteAvatarUrl);
            // Without a cache entry the timestamp is 0, so the age equals the current epoch time
            // and exceeds any ordinary expiry, which forces the expired branch.
            long createdTimestamp = cache != null ? cache.fetchTime : 0L;
            boolean isDownloaded = cache != null && cache.successful;
            long avatarAge = System.currentTimeMillis() - createdTimestamp;
            // The second argument is the fallback used when the key is absent.
            long minExpiration = (Long) config.kvStore.get("avatarCacheExpiry", 14400000L);
            // Example: an image fetched one hour ago has an age of 3600000 ms, which is under the
            // 14400000 fallback. A successful cache entry is then passed on with false, and an
            // unsuccessful one marks the avatar failed.
            if (avatarAge > minExpiration) { // 缓存过期时间默认为4个小时
                ImageDownloadHelper.downloadAvatar(platform, dispatcher, remoteAvatarUrl, cache, true, message);
            } else if (isDownloaded) {
                ImageDownloadHelper.downloadAvatar(platform, dispatcher, remoteAvatarUrl, cache, false, message);
            } else {
                message.setAvatarImageState(ConversationMessage.AvatarImageState.AVATAR_IMAGE_DOWNLOAD_FAILED);
            }
        } else {
            ImageDownloadHelper.setAvatarPathAndSave(platform, message.getAvatarPath(), message);
            message.setAvatarImageState(ConversationMessage.AvatarImageState.AVATAR_IMAGE_DOWNLOADED);
        }

    }
}
