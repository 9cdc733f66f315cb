package com.qihoo.qpush.report.social;

/**
 * One social action of the user (a share, a login through a platform...), given to
 * QHStatAgent.onSocialEvent and sent as a "social" event.
 */
public class PlatformData {

    public final String platform;
    public final String action;
    public final String label;

    public PlatformData(String platform, String action, String label) {
        this.platform = platform;
        this.action = action;
        this.label = label;
    }
}
