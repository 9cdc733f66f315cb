/*
 * Refreshes FAQ sections for one language through the manager's fetchFaqs. A RootAPIException that
 * is not NON_RETRIABLE schedules a retry with the same language and clearCache, reports an FAQ
 * sync failure with the status code, and is rethrown; a NON_RETRIABLE one is swallowed.
 */
package com.helpshift.faqs.tasks;

import com.helpshift.common.task.Task;
import com.helpshift.common.exception.ExceptionType;
import com.helpshift.common.exception.RootAPIException;
import com.helpshift.sync.SyncType;

public class SectionRefreshTask extends Task {
    final FaqManager store;
    final String language;
    final boolean clearCache;

    public SectionRefreshTask(final FaqManager store, final String language, final boolean clearCache) {
        this.store = store;
        this.language = language;
        this.clearCache = clearCache;
    }

    @Override
    public final void run() {
        try {
            store.fetchFaqs(language, clearCache);
        } catch (final RootAPIException e) {
            if (e.exceptionType != ExceptionType.NON_RETRIABLE) {
                store.retryScheduler.schedule(language, clearCache);
                store.domain.syncFailureReporter.report(SyncType.FAQ, e.getStatusCode());
                throw e;
            }
        }
    }
}
