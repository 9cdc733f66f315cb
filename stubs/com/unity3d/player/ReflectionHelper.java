// Stand-in for the engine's native bridge into Lua (engine, not served). There is no Lua engine
// here: each call is recorded as "functionId|value" so a run can read what Lua was told.
package com.unity3d.player;

import java.util.ArrayList;
import java.util.List;

public class ReflectionHelper {
    public static final List<String> calls = new ArrayList<String>();

    public static void nativeCallLuaFunctionWithString(int luaFunctionId, String value) {
        calls.add(luaFunctionId + "|" + value);
    }
}
