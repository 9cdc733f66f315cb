/*
 * Changes the attachment state and reports each change to the attached listener. Setting or
 * clearing an attachment also makes the state visible, while any visibility change drops the
 * current attachment.
 */
package com.helpshift.state;

import com.helpshift.conversation.inputfield.FormField;

public class AttachmentStateWriter extends AttachmentState {

    public final void setAttachment(FormField attachment) {
        // A null argument always notifies, even when no attachment was set; a non-null one
        // notifies only when it differs by equals.
        if (attachment == null || !attachment.equals(this.attachment)) {
            this.visible = true;
            this.attachment = attachment;
            notifyChanged(this);
        }
    }

    public final void clearAttachment() {
        // Does nothing when there is no attachment and the state is already visible.
        if (this.attachment != null || !this.visible) {
            this.attachment = null;
            this.visible = true;
            notifyChanged(this);
        }
    }

    public final void setVisible(boolean visible) {
        if(visible != this.visible) {
            this.visible = visible;
            this.attachment = null;
            notifyChanged(this);
        }
    }
}
