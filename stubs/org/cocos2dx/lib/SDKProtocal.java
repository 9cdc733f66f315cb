// Stand-in for the Cocos2d-x SDK bridge interface (engine glue, not served): the calls the native
// engine makes into the game's SDK delegate.
package org.cocos2dx.lib;

public interface SDKProtocal {
    boolean callMethodBool(String methodName, String methodParam);

    float callMethodFloat(String methodName, String methodParam);

    int callMethodInt(String methodName, String methodParam);

    String callMethodString(String methodName, String methodParam);

    void callMethodCallback(String methodName, String methodParam);
}
