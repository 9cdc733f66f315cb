package com.helpshift.sync;

import com.helpshift.logger.model.LogOption;
import com.helpshift.util.Logger;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Records the last failed sync per kind with the server's status, and logs it.
 */
public class SyncFailureReporter {
    public final Map<SyncType, Integer> failures = new ConcurrentHashMap<>();

    public void report(SyncType type, int statusCode) {
        failures.put(type, statusCode);
        Logger.logWarning("Helpshift_Sync", "Sync failed: " + type + ", status " + statusCode, (Throwable) null, (LogOption[]) null);
    }
}
