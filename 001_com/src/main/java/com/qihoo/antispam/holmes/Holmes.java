/*
 * Wires the SDK together at start: builds the runtime config, the cloud-config manager and the
 * uploader, and queues a first config load on the upload executor. It then starts the uploader
 * straight away. A screen/tick dispatcher retries the load while the config is not ready and
 * starts the uploader again on every event.
 */
package com.qihoo.antispam.holmes;

import android.content.Context;
import android.content.pm.PackageManager;

import com.qihoo.antispam.holmes.config.Config;
import com.qihoo.antispam.holmes.config.HolmesConfig;
import com.qihoo.antispam.holmes.config.HolmesRuntimeConfig;
import com.qihoo.antispam.holmes.config.SdkInfo;
import com.qihoo.antispam.holmes.core.CloudConfigManager;
import com.qihoo.antispam.holmes.core.ExecutorProvider;
import com.qihoo.antispam.holmes.interfaces.AesEncryptionHandler;
import com.qihoo.antispam.holmes.upload.LogUploader;
import com.qihoo.antispam.holmes.upload.ScreenTickDispatcher;

import java.util.UUID;

/**
 * The SDK's entry: loads the cloud config, then uploads when due, and checks again on each screen-on
 * and minute tick.
 */
public class Holmes {
    public static LogUploader init(Context context, HolmesConfig holmesConfig) throws PackageManager.NameNotFoundException {
        // A new random UUID on every init call, so each call gets its own instance id.
        HolmesRuntimeConfig config = new HolmesRuntimeConfig(context, holmesConfig,
                new SdkInfo(Config.sdkVersion, UUID.randomUUID().toString()));
        final CloudConfigManager cloudConfig = new CloudConfigManager(config);
        final LogUploader uploader = new LogUploader(cloudConfig, config, new AesEncryptionHandler());
        // The upload executor has a single thread, so work submitted to it later runs after this
        // load.
        ExecutorProvider.uploadExecutor().submit(new Runnable() {
            @Override
            public void run() {
                cloudConfig.load();
            }
        });
        // Started without waiting, so the config may still be loading or may have failed.
        uploader.start();
        ScreenTickDispatcher dispatcher = new ScreenTickDispatcher();
        dispatcher.addListener(new ScreenTickDispatcher.Listener() {
            @Override
            public void onAction(int state) {
                // This retry runs directly in the listener callback, not on the upload executor,
                // and only while no load has succeeded.
                if (!cloudConfig.isReady()) {
                    cloudConfig.load();
                }
                uploader.start();
            }
        });
        dispatcher.register(context);
        return uploader;
    }
}
