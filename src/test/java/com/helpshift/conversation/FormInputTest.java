/*
 * Unit tests of field validation and the expandable toggle: each ValidatedField is built with a
 * required flag, texts and a type code, and gets a TaskDispatcher as formatter before isValid is
 * called.
 */
package com.helpshift.conversation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.helpshift.common.task.TaskDispatcher;
import com.helpshift.conversation.inputfield.OptionField;
import com.helpshift.conversation.inputfield.ValidatedField;
import com.helpshift.state.ExpandedToggleWriter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class FormInputTest {
    private static ValidatedField field(int type) {
        ValidatedField field = new ValidatedField("f", true, "hint", "desc", "", type);
        field.formatter = new TaskDispatcher();
        return field;
    }

    @Test
    public void emailNumberAndDateInputValidated() {
        // Date input is checked in the default locale, so US is set first; the long US form passes
        // and an ISO date fails.
        Locale.setDefault(Locale.US);
        assertTrue(field(2).isValid("a.b@example.org"));
        assertFalse(field(2).isValid("not an email"));
        assertTrue(field(3).isValid("+12.5"));
        assertFalse(field(3).isValid("1."));
        assertTrue(field(4).isValid("Friday, December 18, 2026"));
        assertFalse(field(4).isValid("2026-12-18"));
        ValidatedField copy = field(4).copy();
        // A copy still validates with surrounding spaces ignored, and copies compare equal to a
        // new field of the same type.
        assertTrue(copy.isValid(" Friday, December 18, 2026 "));
        assertEquals(field(2), field(2).copy());
        assertEquals(OptionField.OptionInputType.PICKER, OptionField.OptionInputType.getType(null, 6));
    }

    @Test
    public void anExpandableToggleStartsAsAsked() {
        // The two flags set visible and expanded, and false, false leaves the toggle hidden.
        ExpandedToggleWriter toggle = new ExpandedToggleWriter(true, true);
        assertTrue(toggle.getVisible());
        assertTrue(toggle.getExpanded());
        assertFalse(new ExpandedToggleWriter(false, false).getVisible());
    }
}
