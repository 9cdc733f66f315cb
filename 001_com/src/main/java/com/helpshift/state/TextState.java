/*
 * Observable text that starts as an empty string rather than null; TextStateWriter changes it.
 */
package com.helpshift.state;

public class TextState extends ObservableState {

    protected String text = "";

    protected TextState() {
    }

    public final String getText() {
        return text;
    }

    @Override
    final protected void onStateChanged() {
        notifyChanged(this);
    }

}
