package com.helpshift.common.reporting;

import com.helpshift.logger.model.LogOption;
import com.helpshift.util.Logger;

/**
 * Logs a failed background job with its category and reason.
 */
public class ErrorReporter {
    public void report(ErrorCategory category, String reason) {
        Logger.logWarning("Helpshift_Errors", category + ": " + reason, (Throwable) null, (LogOption[]) null);
    }
}
