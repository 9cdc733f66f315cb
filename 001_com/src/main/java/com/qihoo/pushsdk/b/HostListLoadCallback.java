/*
 * Turns the outcome of a host-list request into one ConfigLoadListener call, passing forceRefresh
 * through unchanged. On success it picks a random host for the network key captured at request
 * time and reports code 0 with that key's HostInfo. A loaded list with no usable host reports code
 * 3, and a failed request reports code 2.
 */
package com.qihoo.pushsdk.b;

class HostListLoadCallback implements HostListManager.LoadCallback {
    final HostListManager outer;
    final String url;
    final HostListManager.ConfigLoadListener listener;
    final boolean forceRefresh;

    HostListLoadCallback(HostListManager outer, String url, HostListManager.ConfigLoadListener listener, boolean forceRefresh) {
        this.outer = outer;
        this.url = url;
        this.listener = listener;
        this.forceRefresh = forceRefresh;
    }

    @Override
    public void onLoaded(boolean success) {
        if (success) {
            HostAddress address = this.outer.pickHost(this.url);
            if (address != null) {
                HostInfo hostInfo = this.outer.hostCache.get(this.url);
                listener.onConfigLoad(hostInfo, address, true, 0, this.forceRefresh);
                return;
            }
            this.listener.onConfigLoad(null, null, false, 3, this.forceRefresh);
            return;
        }
        listener.onConfigLoad(null, null, false, 2, this.forceRefresh);
    }
}
