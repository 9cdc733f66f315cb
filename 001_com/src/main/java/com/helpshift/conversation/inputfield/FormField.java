/*
 * Holds the four final attributes shared by form input fields (name, required flag, hint and
 * description) and compares them by value; subclasses build their copies through the protected
 * copy constructor.
 */
package com.helpshift.conversation.inputfield;

import com.helpshift.common.StringUtils;

public class FormField implements java.io.Serializable {
    public final String description;
    public final String hint;
    public final boolean required;
    public final String name;

    public FormField(String name, boolean required, String hint, String description) {
        this.name = name;
        this.required = required;
        this.hint = hint;
        this.description = description;
    }

    /**
     * Used by subclass copy constructors; the strings are immutable, so sharing their references
     * is enough.
     */
    protected FormField(FormField formField) {
        this.name = formField.name;
        this.required = formField.required;
        this.hint = formField.hint;
        this.description = formField.description;
    }

    public boolean equals(Object o) {
        if (!(o instanceof FormField)) {
            return false;
        }
        FormField formField = (FormField) o;
        return formField.required == this.required && StringUtils.isEqual(formField.hint, this.hint) && StringUtils.isEqual(formField.description, this.description) && StringUtils.isEqual(formField.name, this.name);
    }
}
