/*
 * Static entry points for image downloads that are not tied to a message attachment.
 * downloadAvatar marks a message's avatar as downloading and fetches it through MessageDispatcher.
 * AvatarDownloadListener then calls setAvatarPathAndSave to store the outcome. The three fallback
 * and header methods each read a URL from the SDK config held by the dispatcher. They fetch it
 * under a fixed key, and ImageUrlDownloadListener writes the result back into that config.
 */
package com.helpshift.conversation.message.attachment;

import com.helpshift.common.task.TaskDispatcher;
import com.helpshift.common.core.network.CachedImageInfo;
import com.helpshift.common.download.PlatformContext;
import com.helpshift.common.util.MessageDispatcher;
import com.helpshift.config.fetch.SdkConfigStore;

public class ImageDownloadHelper {

    public static void downloadAvatar(PlatformContext domain, TaskDispatcher dispatcher,
                                      String imageUrl, CachedImageInfo imageInfo, boolean cacheUrl, ConversationMessage message) {
        // The state is set before the download begins, so observers see DOWNLOADING while the
        // request runs.
        message.setAvatarImageState(ConversationMessage.AvatarImageState.AVATAR_IMAGE_DOWNLOADING);
        // The etag of an existing cache entry is passed when there is one; otherwise an empty
        // string is passed.
        String defaultFileName = imageInfo != null ? imageInfo.etag : "";
        MessageDispatcher.downloadCachedImage(domain, dispatcher, cacheUrl, imageUrl, imageUrl, defaultFileName,
                new AvatarDownloadListener(cacheUrl, domain, imageUrl, message));
    }

    /**
     * Sets the path of avatar to message and saves it
     */
    public static void setAvatarPathAndSave(PlatformContext domain, String path, ConversationMessage message) {
        // The message object is changed first and then saved, so the stored record holds the new
        // path.
        message.avatar.localPath = path;
        domain.getConversationDao().saveMessage(message);
    }

    public static void downloadAgentFallbackImage(PlatformContext domain, TaskDispatcher dispatcher) {
        SdkConfigStore config = dispatcher.sdkConfig;
        String url = config.getAgentFallbackImageUrl();
        // The key string identifies which config image this fetch is for; the three callers differ
        // only in URL getter and key.
        downloadConfigImage(domain, dispatcher, config, url, "agentFallbackImageUrl");
    }

    public static void downloadBotFallbackImage(PlatformContext domain, TaskDispatcher dispatcher) {
        SdkConfigStore config = dispatcher.sdkConfig;
        String url = config.getBotFallbackImageUrl();
        downloadConfigImage(domain, dispatcher, config, url, "botFallbackImageUrl");
    }

    public static void downloadHeaderImage(PlatformContext domain, TaskDispatcher dispatcher) {
        SdkConfigStore config = dispatcher.sdkConfig;
        String url = config.getHeaderImageUrl();
        downloadConfigImage(domain, dispatcher, config, url, "headerImageUrl");
    }

    private static void downloadConfigImage(PlatformContext domain, TaskDispatcher dispatcher,
                            SdkConfigStore config, String imageUrl, String key) {
        // All config images share one listener type, which writes the outcome into the given
        // config.
        MessageDispatcher.downloadImage(domain, dispatcher, imageUrl, key, new ImageUrlDownloadListener(config));
    }
}
