/*
 * Handles a successful host-list reply by parsing it into the manager's cache and then reporting
 * onLoaded(true). If parsing throws, the error is reported and the callback is never invoked.
 */
package com.qihoo.pushsdk.b;

import com.qihoo.pushsdk.volley.Response;
import com.qihoo.qdas.QDasManager;

class HostListResponseListener implements Response.Listener<String> {
    final HostListManager outer;
    final HostListManager.LoadCallback callback;

    HostListResponseListener(HostListManager outer, HostListManager.LoadCallback loadCallback) {
        this.outer = outer;
        this.callback = loadCallback;
    }

    @Override
    public void onResponse(String response) {
        try {
            this.outer.parseHostList(response);
            callback.onLoaded(true);
        } catch (Throwable e) {
            QDasManager.onError(outer.context, e, "");
        }
    }
}
