package com.helpshift.config.defaults;

public class ConfigDefaults {
    /** The shortest time, in seconds, before an unanswered pre-issue is reset: one day. */
    public static final Long MIN_PREISSUE_RESET_INTERVAL = 24L * 60 * 60;
}
