package com.helpshift.platform.core.config.flags;

/**
 * SDK-wide switches. keepDefaultAnimations keeps the platform's fragment exit animations.
 */
public class SdkConfig {
    public static boolean keepDefaultAnimations;
}
