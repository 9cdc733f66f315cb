package com.helpshift.common.core.network;

import com.helpshift.common.download.PlatformContext;
import com.helpshift.common.task.TaskDispatcher;

/**
 * Who asked for a download: the domain, the platform and the URL.
 */
public class FetchConfig {
    public final TaskDispatcher dispatcher;
    public final PlatformContext platform;
    public final String url;

    public FetchConfig(TaskDispatcher dispatcher, PlatformContext platform, String url) {
        this.dispatcher = dispatcher;
        this.platform = platform;
        this.url = url;
    }
}
