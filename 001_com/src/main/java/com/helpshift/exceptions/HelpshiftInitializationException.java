/*
 * An unchecked exception carrying only a message, so callers need not declare it.
 */
package com.helpshift.exceptions;

public class HelpshiftInitializationException extends RuntimeException {
    public HelpshiftInitializationException(String message) {
        super(message);
    }
}
