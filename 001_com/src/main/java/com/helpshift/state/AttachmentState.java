/*
 * Read-only visibility state that also carries the form field chosen as the attachment;
 * AttachmentStateWriter changes it.
 */
package com.helpshift.state;

import com.helpshift.conversation.inputfield.FormField;

public class AttachmentState extends ToggleState {
    protected FormField attachment;

    public final FormField getAttachment() {
        return attachment;
    }
}
