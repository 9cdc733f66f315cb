/*
 * Each setter stores its flag and notifies only on an actual change, so setting the same value
 * twice posts at most one notification.
 */
package com.helpshift.state;

public class ToggleStateWriter extends ToggleState {
    public final void setEnabled(boolean enabled) {
        if (enabled != this.enabled) {
            this.enabled = enabled;
            notifyChanged(this);
        }
    }

    public final void setVisible(boolean visible) {
        if (visible != this.visible) {
            this.visible = visible;
            notifyChanged(this);
        }
    }
}
