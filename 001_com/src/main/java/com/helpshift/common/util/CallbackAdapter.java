/*
 * Bridges HTTP fetch results to a MessageDispatcher callback and passes the stored tag along with
 * each event. With a null callback every event is ignored.
 */
package com.helpshift.common.util;

import com.helpshift.http.Callback;

final class CallbackAdapter implements Callback {
    final MessageDispatcher.Callback callback;
    final String tag;

    CallbackAdapter(MessageDispatcher.Callback callback, String tag) {
        this.callback = callback;
        this.tag = tag;
    }

    @Override
    public final void onFailure(String url, int code) {
        MessageDispatcher.Callback cb = callback;
        if (cb != null) {
            cb.onDownloadFailed(url, code, tag);
        }
    }

    @Override
    public final void onSuccess(String url, String data, String retryAfter) {
        MessageDispatcher.Callback cb = callback;
        if (cb != null) {
            cb.onDownloadSuccess(data, retryAfter, tag);
        }
    }

    @Override
    public final void onCode(int httpCode) {
    }
}
