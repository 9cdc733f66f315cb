/*
 * Toggle state with an extra expanded flag; both flags are set at construction, and enabled keeps
 * the inherited default of true.
 */
package com.helpshift.state;

public class ExpandableToggleState extends ToggleState {
    protected boolean expanded;

    protected ExpandableToggleState(boolean visible, boolean expanded) {
        this.visible = visible;
        this.expanded = expanded;
    }

    public final boolean getExpanded() {
        return expanded;
    }
}
