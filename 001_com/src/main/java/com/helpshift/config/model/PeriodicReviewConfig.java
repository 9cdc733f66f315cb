/*
 * Immutable review-prompt settings; the parser supplies false, 0 and null for keys the server
 * leaves out.
 */
package com.helpshift.config.model;

public class PeriodicReviewConfig {
    public final boolean enabled;
    public final int interval;
    public final String type;

    public PeriodicReviewConfig(boolean enabled, int interval, String type) {
        this.enabled = enabled;
        this.interval = interval;
        this.type = type;
    }
}
