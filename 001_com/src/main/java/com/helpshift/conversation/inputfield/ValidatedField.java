/*
 * Describes a text form field that carries a value and an integer validation type, and checks user
 * input against that type. isValid chooses the rule: type 2 checks email form, type 3 a plain
 * number, and type 4 a long date parsed in the locale from the formatter dispatcher. Any other
 * type accepts every input.
 */
package com.helpshift.conversation.inputfield;

import com.helpshift.common.StringUtils;
import com.helpshift.common.task.TaskDispatcher;
import com.helpshift.common.util.DateUtils;
import com.helpshift.util.LinkPatterns;
import com.helpshift.util.Provider;

import java.text.ParseException;
import java.util.regex.Pattern;

public class ValidatedField extends FormField implements Provider {
    /**
     * Not set by the public constructor, so it must be assigned before isValid runs with type 4,
     * which reads its localeProvider; copies share the same instance.
     */
    public TaskDispatcher formatter;
    public final String value;
    public final int validationType;

    @Override
    public final Object get() {
        return copy();
    }

    public ValidatedField(String name, boolean required, String hint, String description, String value, int validationType) {
        super(name, required, hint, description);
        this.value = value;
        this.validationType = validationType;
    }

    public final ValidatedField copy() {
        return new ValidatedField(this);
    }

    private ValidatedField(ValidatedField validatedField) {
        super(validatedField);
        this.value = validatedField.value;
        this.validationType = validatedField.validationType;
        this.formatter = validatedField.formatter;
    }

    /**
     * For type 3, "+12.5" passes, while "1e5", ".5" and "12." fail, because the pattern needs
     * digits on both sides of an optional single dot and allows only a leading plus.
     */
    public final boolean isValid(String input) {
        boolean valid = false;
        if (this.validationType != 2) {
            if (this.validationType != 3) {
                if (this.validationType != 4) {
                    return true;
                }
                try {
                    // The input is trimmed first, so surrounding spaces alone do not cause a
                    // ParseException.
                    DateUtils.getDateFormatter("EEEE, MMMM dd, yyyy", this.formatter.localeProvider.getLocale()).parse(input.trim());
                    return true;
                } catch (ParseException unused) {
                    return false;
                }
            } else if (!StringUtils.isEmpty(input)) {
                // Number pattern is compiled lazily and cached
                Pattern pattern = LinkPatterns.numberPattern;
                if (pattern == null) {
                    pattern = Pattern.compile("^[+]?\\p{N}+(\\.\\p{N}+)?$");
                    LinkPatterns.numberPattern = pattern;
                }
                valid = pattern.matcher(input).matches();
            }
            return valid;
        } else if (LinkPatterns.isValidEmail(input)) {
            return true;
        } else {
            return false;
        }
    }

    public boolean equals(Object obj) {
        if (!(obj instanceof ValidatedField)) {
            return false;
        }
        ValidatedField validatedField = (ValidatedField) obj;
        // The formatter is left out, so fields that differ only in formatter compare equal.
        return validatedField.validationType == this.validationType && StringUtils.isEqual(validatedField.value, this.value) && super.equals(obj);
    }
}
