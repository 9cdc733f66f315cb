/*
 * Changes visibility and expansion independently. Each setter notifies only when its value
 * actually changes, so repeated calls with the same value post nothing.
 */
package com.helpshift.state;

public class ExpandedToggleWriter extends ExpandableToggleState {
    public ExpandedToggleWriter(boolean visible, boolean expanded) {
        super(visible, expanded);
    }

    public final void setVisible(boolean visible) {
        if (this.visible != visible) {
            this.visible = visible;
            notifyChanged(this);
        }
    }

    public final void setExpanded(boolean expanded) {
        if (this.expanded != expanded) {
            this.expanded = expanded;
            notifyChanged(this);
        }
    }
}
