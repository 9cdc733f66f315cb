// Stand-in for the Cocos2d-x SDK bridge (engine glue, not served). The native engine is not here:
// the replies and registered events the delegate sends to the engine are recorded (one line each,
// "name|data"), and a run plays the engine's part through callMethodCallback / callMethodString.
package org.cocos2dx.lib;

import java.util.ArrayList;
import java.util.List;

public class Cocos2dxSDKHelper {
    public static SDKProtocal delegate;
    /** Replies to engine calls, "method|data". */
    public static final List<String> replies = new ArrayList<String>();
    /** Registered events sent to the engine, "event|data". */
    public static final List<String> events = new ArrayList<String>();

    public static void Init(SDKProtocal sdk) {
        delegate = sdk;
    }

    public static void nativeSDKCallMethodResp(String method, String data) {
        replies.add(method + "|" + data);
    }

    public static void nativeSDKCallRegisterResp(String event, String data) {
        events.add(event + "|" + data);
    }

    /** The engine calling the delegate. */
    public static void callMethodCallback(String method, String param) {
        delegate.callMethodCallback(method, param);
    }

    public static String callMethodString(String method, String param) {
        return delegate.callMethodString(method, param);
    }
}
