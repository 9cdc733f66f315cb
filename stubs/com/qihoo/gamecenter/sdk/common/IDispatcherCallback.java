// Stand-in for the 360 game SDK (not served): the answer callback of one Matrix request.
package com.qihoo.gamecenter.sdk.common;

public interface IDispatcherCallback {
    void onFinished(String data);
}
