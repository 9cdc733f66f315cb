/*
 * Task that runs one config fetch on the dispatcher and turns a thrown RootAPIException into a
 * failure callback before rethrowing it.
 */
package com.helpshift.config.fetch;

import com.helpshift.common.DataEvent;
import com.helpshift.common.task.Task;
import com.helpshift.common.exception.NetworkException;
import com.helpshift.common.exception.RootAPIException;

class FetchRunnable extends Task {
    final ConfigFetcher fetcher;
    final boolean success;

    FetchRunnable(ConfigFetcher fetcher, boolean success) {
        this.fetcher = fetcher;
        this.success = success;
    }

    @Override
    public final void execute() {
        try {
            this.fetcher.doFetch();
        } catch (RootAPIException e) {
            // A retry is scheduled only when the fetch was started with the success flag set, and
            // it passes the exception's code to the registry.
            if (this.success && e.exceptionType != NetworkException.NON_RETRIABLE) {
                // Notify event if exception is retriable
                this.fetcher.sdkContext.retryRegistry.scheduleRetry(DataEvent.Type.CONFIG, e.getCode());
            }
            fetcher.notifyResult(false);
            throw e;
        }
    }
}
