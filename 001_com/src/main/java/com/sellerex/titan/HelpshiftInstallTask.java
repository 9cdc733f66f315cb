package com.sellerex.titan;

import android.app.Application;
import android.content.res.Resources;

import androidx.lifecycle.ProcessLifecycleOwner;

import com.helpshift.CoreInternal;
import com.helpshift.InstallConfig;

import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;

/**
 * Installs the Helpshift SDK with the given key, domain and app id, then wires up the game's
 * hooks. It first sets the unread-count message handler, then builds the install config. After
 * install it hands on any pending custom issue fields, signals foreground, sets a proxy delegate
 * and requests the unread count. A lifecycle observer is registered last. Any exception stops the
 * remaining steps and goes to GameApp.debuggerException.
 */
class HelpshiftInstallTask implements Runnable {
    final String apiKey;
    final String domain;
    final String appId;

    HelpshiftInstallTask(String apiKey, String domain, String appId) {
        this.apiKey = apiKey;
        this.domain = domain;
        this.appId = appId;
    }

    @Override
    public void run() {
        // Set before install so unread-count replies requested later in run() already have a
        // handler to receive them.
        HelpshiftTitan.messageHandler = new HelpshiftMessageHandler(this);
        try {
            InstallConfig.Builder builder = new InstallConfig.Builder();
            builder.enableInAppNotification = true;
            try {
                // getIdentifier returns 0 when no drawable named ic_notification exists, so the
                // builder's default icon is kept in that case.
                int identifier = GameApp.getInstance().getResources().getIdentifier("ic_notification", "drawable", GameApp.getInstance().getPackageName());
                if (identifier != 0) {
                    builder.notificationIcon = identifier;
                }
            } catch (Resources.NotFoundException ignored) {
            }
            HelpshiftTitan.setMetadataProvider();
            Map<String, Object> extras = new HashMap<>();
            // Lifecycle is reported manually, through the onAppForeground call below and the
            // observer registered at the end of run().
            extras.put("manualLifecycleTracking", true);
            builder.extras = extras;
            builder.enableLogging = false;

            // The builder's fields go into an InstallConfig in this constructor order, which is
            // converted to a map and copied into a new HashMap for install.
            CoreInternal.install(GameApp.getInstance().getApplication(), apiKey, domain, appId, new HashMap(new InstallConfig(builder.enableInAppNotification, builder.notificationIcon, builder.c, builder.d, builder.f, builder.e, builder.g, builder.enableLogging, builder.k, builder.i, builder.j, builder.extras).toMap()));
            // The custom issue fields the engine set before install, which setCustomIssueField
            // could not hand on while the SDK was not ready.
            if (!HelpshiftTitan.customIssueFields.isEmpty()) {
                // A copy is passed so the SDK does not hold the shared map.
                com.helpshift.util.Core.getApi().setCustomIssueFields(new HashMap<>(HelpshiftTitan.customIssueFields));
            }
            try {
                // Called by reflection so that, if the method is absent or fails, the error is
                // ignored and install still goes on.
                Class.forName("com.helpshift.CoreInternal").getMethod("onAppForeground").invoke(null);
            } catch (Exception ignored) {
            }
            // The proxy is built only once per process. Its delegate is handed to the SDK only if
            // the SDK reports ready, so a not-ready SDK gets no delegate.
            if (HelpshiftTitan.proxyHandler == null) {
                HelpshiftTitan.proxyHandler = new HelpshiftTitan.ProxyHandler();
                com.helpshift.support.Support.Delegate delegate = (com.helpshift.support.Support.Delegate) Proxy.newProxyInstance(com.helpshift.support.Support.Delegate.class.getClassLoader(), new Class[]{com.helpshift.support.Support.Delegate.class}, HelpshiftTitan.proxyHandler);
                if (com.helpshift.util.Core.isReady()) {
                    com.helpshift.util.concurrent.executors.ExecutorHolder.worker.execute(new com.helpshift.support.SetDelegateTask(delegate));
                }
            }
            HelpshiftTitan.fetchUnreadCount();
            // Added only once, so repeated installs do not register duplicate observers.
            if (HelpshiftTitan.lifecycleObserver == null) {
                HelpshiftTitan.lifecycleObserver = new HelpshiftLifecycleObserver(this);
                ProcessLifecycleOwner.get().getLifecycle().addObserver(HelpshiftTitan.lifecycleObserver);
            }
        } catch (Exception e) {
            GameApp.debuggerException(e);
        }
    }
}
