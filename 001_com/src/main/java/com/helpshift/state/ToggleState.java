/*
 * Observable visibility and enabled flags, both true until ToggleStateWriter changes them.
 */
package com.helpshift.state;

public class ToggleState extends ObservableState {
    protected boolean visible = true;
    protected boolean enabled = true;

    public final boolean getVisible() {
        return visible;
    }

    public final boolean getEnabled() {
        return enabled;
    }

    @Override
    final protected void onStateChanged() {
        notifyChanged(this);
    }

}
