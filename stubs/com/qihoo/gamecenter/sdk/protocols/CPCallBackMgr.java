// Stand-in for the 360 game SDK (not served): holds the callback the SDK uses to tell the game of
// its own events (2091 init done, 258 account switched or logged out).
package com.qihoo.gamecenter.sdk.protocols;

import android.content.Context;

public class CPCallBackMgr {
    public interface MatrixCallBack {
        void execute(Context context, int functionCode, String functionParams);
    }
}
