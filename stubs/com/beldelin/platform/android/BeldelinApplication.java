package com.beldelin.platform.android;

import android.app.Application;

/**
 * Stand-in for the Beldelin SDK's Application base: keeps the application for the SDK.
 */
public class BeldelinApplication extends Application {
    static Application application;

    @Override
    public void onCreate() {
        super.onCreate();
        application = this;
    }
}
