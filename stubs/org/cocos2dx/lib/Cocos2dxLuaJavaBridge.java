// Stand-in for the Cocos2d-x Lua bridge (engine glue, not served). There is no Lua engine here:
// each call into Lua is recorded ("id|value" or "name|value") so a run can read what Lua was
// told, and released function ids are kept.
package org.cocos2dx.lib;

import java.util.ArrayList;
import java.util.List;

public class Cocos2dxLuaJavaBridge {
    public static final List<String> calls = new ArrayList<String>();
    public static final List<Integer> released = new ArrayList<Integer>();

    public static int callLuaFunctionWithString(int luaFunctionId, String value) {
        calls.add(luaFunctionId + "|" + value);
        return 0;
    }

    public static int callLuaGlobalFunctionWithString(String luaFunctionName, String value) {
        calls.add(luaFunctionName + "|" + value);
        return 0;
    }

    public static int releaseLuaFunction(int luaFunctionId) {
        released.add(luaFunctionId);
        return 0;
    }
}
