/*
 * Wraps another Task so that its API failures are sent, under the CONVERSATION category, to the
 * error reporter of the manager's dispatcher before they escape.
 */
package com.helpshift.conversation.manager;

import com.helpshift.common.exception.ExceptionType;
import com.helpshift.common.exception.NetworkException;
import com.helpshift.common.exception.RootAPIException;
import com.helpshift.common.reporting.ErrorCategory;
import com.helpshift.common.task.Task;

// Runs a delegate task; non-retriable and user-precondition failures are swallowed,
// every other RootAPIException is reported and rethrown.
class ReportingTask extends Task {
    final Task delegate;
    final ConversationManager manager;

    ReportingTask(ConversationManager manager, Task delegate) {
        this.manager = manager;
        this.delegate = delegate;
    }
    @Override
    public final void run() {
        try {
            delegate.run();
        } catch (RootAPIException e) {
            ExceptionType exceptionType = e.exceptionType;
            // For the two excluded types the catch ends without rethrowing, so run returns
            // normally; exceptions other than RootAPIException are neither caught nor reported.
            if (exceptionType != NetworkException.NON_RETRIABLE && exceptionType != NetworkException.USER_PRE_CONDITION_FAILED) {
                // Reporting happens before the rethrow, so it is recorded even if the caller drops
                // the exception.
                manager.dispatcher.errorReporter.report(ErrorCategory.CONVERSATION, e.getReason());
                throw e;
            }
        }
    }
}
