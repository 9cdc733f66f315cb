/*
 * Receives the value passed to notifyChanged; the state classes here pass themselves.
 */
package com.helpshift.state;

public interface StateListener {
    void onChanged(Object state);
}
