package com.helpshift.analytics;

import com.helpshift.logger.model.LogOption;
import com.helpshift.util.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's actions that the SDK reports, in order.
 */
public class Analytics {
    public final List<String> actions = new ArrayList<>();

    public synchronized void track(String action) {
        actions.add(action);
        Logger.logVerbose("Helpshift_Analytics", action, (Throwable) null, (LogOption[]) null);
    }
}
