package com.helpshift;

import android.app.Application;
import android.content.Context;

import com.helpshift.util.Core;

import java.util.Map;

/**
 * The SDK's entry for the host app: install, user login and the manual lifecycle calls.
 */
public class CoreInternal {
    /**
     * The host's metadata for new issues (custom entries and tags).
     */
    public static com.helpshift.support.MetadataProvider metadataProvider;

    /**
     * Installs once; later calls are ignored.
     */
    public static synchronized void install(Application application, String apiKey, String domain, String appId, Map<String, Object> config) {
        if (Core.installed.get()) {
            return;
        }
        Core.initContext(application);
        Core.init(DefaultSupportApi.class.getName(), apiKey, domain);
        Core.getApi().install(application, appId, config);
        Core.installed.set(true);
    }

    /**
     * Logs in the given user.
     */
    public static void login(User user) {
        if (Core.isReady()) {
            Core.getApi().login(user.identifier, user.email, user.name);
        }
    }

    /**
     * Logs in the user with this identifier only.
     */
    public static void login(Context context, String identifier) {
        if (Core.isReady()) {
            Core.getApi().login(identifier, null, null);
        }
    }

    public static void onAppForeground() {
        if (Core.isReady()) {
            Core.getApi().onAppForeground();
        }
    }

    public static void onAppBackground() {
        if (Core.isReady()) {
            Core.getApi().onAppBackground();
        }
    }
}
