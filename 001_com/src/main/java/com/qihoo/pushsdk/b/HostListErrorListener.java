/*
 * Handles a Volley error for a host-list request by reporting onLoaded(false) to the load
 * callback. An exception thrown by that callback goes to the error reporter and is not rethrown.
 */
package com.qihoo.pushsdk.b;

import com.qihoo.pushsdk.volley.Response;
import com.qihoo.pushsdk.volley.VolleyError;
import com.qihoo.qdas.QDasManager;

class HostListErrorListener implements Response.ErrorListener {
    final HostListManager outer;
    final HostListManager.LoadCallback callback;

    HostListErrorListener(HostListManager outer, HostListManager.LoadCallback loadCallback) {
        this.outer = outer;
        this.callback = loadCallback;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        try {
            this.callback.onLoaded(false);
        } catch (Throwable e) {
            QDasManager.onError(outer.context, e, "");
        }
    }
}
