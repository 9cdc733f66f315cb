package com.qihoo.antispam.holmes.config;

/**
 * The SDK's version and this run's instance id.
 */
public class SdkInfo {
    public final String version;
    public final String instanceId;

    public SdkInfo(String version, String instanceId) {
        this.version = version;
        this.instanceId = instanceId;
    }
}
