/*
 * Gives an asynchronous result: onSuccess with the value, onFailure with the error.
 */
package com.helpshift.common;

public interface Callback<S, F> {
    void onSuccess(S result);

    void onFailure(F error);
}
