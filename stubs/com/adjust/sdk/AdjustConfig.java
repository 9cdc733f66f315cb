// Stand-in for the analytics SDK's (Adjust fork) configuration: holds what the app sets.
package com.adjust.sdk;

import android.content.Context;

public class AdjustConfig {
    final Context context;
    final String appToken;
    final String environment;
    LogLevel logLevel = LogLevel.INFO;
    Integer brirodexLabel;
    OnObservationPackageListener listener;

    public AdjustConfig(Context context, String appToken, String environment) {
        this.context = context;
        this.appToken = appToken;
        this.environment = environment;
    }

    public void setLogLevel(LogLevel logLevel) {
        this.logLevel = logLevel;
    }

    public void setBrirodexLabel(Integer label) {
        this.brirodexLabel = label;
    }

    public void setOnObservationPackageListener(OnObservationPackageListener listener) {
        this.listener = listener;
    }
}
