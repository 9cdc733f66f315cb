/*
 * Describes a form field whose answer is picked from a list of id and label items, shown either as
 * pills or as a picker. The enum maps a type string back to a display style and falls back on the
 * option count. The field and its items both implement Provider by returning new instances from
 * get().
 */
package com.helpshift.conversation.inputfield;

import com.helpshift.util.CopyUtils;
import com.helpshift.util.Provider;

import java.util.List;

public class OptionField extends FormField implements Provider {
    public final OptionInputType inputType;
    public final List<OptionItem> options;

    public enum OptionInputType {
        PILL("pill"),
        PICKER("picker");
        
        private final String optionInputType;

        private OptionInputType(String name) {
            this.optionInputType = name;
        }

        /**
         * Returns the lowercase name given at construction, which getType maps back to the same
         * constant.
         */
        public final String toString() {
            return this.optionInputType;
        }

        /**
         * Null or unknown names fall to the count rule, so count 5 gives PILL and count 6 gives
         * PICKER.
         */
        public static OptionInputType getType(String name, int count) {
            // Matching is exact and case sensitive, so "Pill" or "PICKER" fall through to the
            // count rule.
            if ("pill".equals(name)) {
                return PILL;
            }
            if ("picker".equals(name)) {
                return PICKER;
            }
            // Unknown type: decided by the given count
            if (count <= 5) {
                return PILL;
            }
            return PICKER;
        }
    }

    @Override
    public final Object get() {
        return copy();
    }

    public OptionField(String name, boolean required, String hint, String description, List<OptionItem> options, OptionInputType inputType) {
        super(name, required, hint, description);
        this.options = options;
        this.inputType = inputType;
    }

    public final OptionField copy() {
        return new OptionField(this);
    }

    /**
     * Copies the inherited fields, passes the option list through CopyUtils.copyList and shares
     * the enum constant.
     */
    private OptionField(OptionField optionField) {
        super(optionField);
        this.options = CopyUtils.copyList(optionField.options);
        this.inputType = optionField.inputType;
    }

    public static class OptionItem implements Provider, java.io.Serializable {
        public final String id;
        public final String label;

        public OptionItem(String id, String label) {
            this.id = id;
            this.label = label;
        }

        @Override
        public final Object get() {
            return new OptionItem(this);
        }

        /**
         * Two items are equal only when both id and label match by String.equals.
         */
        public boolean equals(Object o) {
            if (!(o instanceof OptionItem)) {
                return false;
            }
            OptionItem optionItem = (OptionItem) o;
            return optionItem.id.equals(this.id) && optionItem.label.equals(this.label);
        }

        private OptionItem(OptionItem optionItem) {
            this.id = optionItem.id;
            this.label = optionItem.label;
        }
    }
}
