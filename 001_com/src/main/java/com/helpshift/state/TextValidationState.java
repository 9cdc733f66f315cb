/*
 * Observable input text with a required flag and the last validation result. The text and the
 * result start null. getTrimmedText treats a null text as empty, so callers can compare it without
 * a null check.
 */
package com.helpshift.state;

import java.util.regex.Pattern;

public class TextValidationState extends ObservableState {

    /**
     * Matches one or more consecutive characters other than letters, digits and underscore.
     */
    public static final Pattern NON_WORD_PATTERN = Pattern.compile("\\W+");
    public boolean required;
    protected String text;
    protected ValidationResult validationResult;

    protected TextValidationState(boolean required) {
        this.required = required;
    }

    public final ValidationResult getValidationResult() {
        return validationResult;
    }

    public final String getTrimmedText() {
        return text == null ? "" : text.trim();
    }

    @Override
    final protected void onStateChanged() {
        notifyChanged(this);
    }

    public enum ValidationResult {
        EMPTY,
        LESS_THAN_MINIMUM_LENGTH,
        ONLY_SPECIAL_CHARACTERS,
        INVALID_EMAIL
    }

}
