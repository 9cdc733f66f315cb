/*
 * Each public entry point drops an empty URL and builds a download request. It passes the request
 * to one helper, which wraps the caller's callback and tag in an adapter and submits the request
 * to the platform fetcher.
 */
package com.helpshift.common.util;

import com.helpshift.common.StringUtils;
import com.helpshift.common.download.PlatformContext;
import com.helpshift.common.task.TaskDispatcher;
import com.helpshift.common.core.network.FetchConfig;
import com.helpshift.http.Fetcher;
import com.helpshift.http.DownloadRequest;

/**
 * 以 INTERNAL_ONLY 方式发起请求，并将结果回调给 {@link Callback}。
 */
public class MessageDispatcher {
    public static void downloadImage(PlatformContext platform, TaskDispatcher dispatcher, String message,
            String tag, Callback callback) {
        // An empty message means no request and no callback at all.
        if (StringUtils.isEmpty(message)) {
            return;
        }

        // The message text is passed as both of the first two request arguments.
        DownloadRequest request = new DownloadRequest(message, message, null, false);
        dispatchRequest(platform, dispatcher, request, tag, callback);
    }

    public static void downloadCachedImage(PlatformContext platform, TaskDispatcher dispatcher, boolean restrictData,
            String tag, String url, String postData, Callback callback) {
        if (StringUtils.isEmpty(url)) {
            return;
        }

        // Unlike downloadImage, this request also carries the post data and the restrictData flag.
        DownloadRequest request = new DownloadRequest(url, url, null, false, postData, restrictData);
        dispatchRequest(platform, dispatcher, request, tag, callback);
    }

    private static void dispatchRequest(final PlatformContext platform, TaskDispatcher dispatcher, DownloadRequest request,
            String tag, Callback callback) {

        Fetcher fetcher = platform.getFetcher();
        // The fetch configuration is built from the dispatcher, the platform and the request's
        // URL.
        FetchConfig config = new FetchConfig(dispatcher, platform, request.url);
        CallbackAdapter callbackAdapter = new CallbackAdapter(callback, tag);
        fetcher.fetch(request, Fetcher.Visibility.INTERNAL_ONLY, config, callbackAdapter);
    }


    public interface Callback {
        void onDownloadSuccess(String command, String response, String message);
        void onDownloadFailed(String command, int code, String message);
    }
}
