// Stand-in for the game engine's native side (its libraries are not to be had here): a Robolectric
// shadow of AGMHelper's native method. It records each script the bridge asks the engine to run,
// and sendCommand plays the engine sending a command to the game. Use it with
// @Config(shadows = ShadowAGMEngine.class, instrumentedPackages = "com.norlavex.manager").
package com.norlavex.engine;

import com.norlavex.manager.components.AGMHelper;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;

@Implements(AGMHelper.class)
public class ShadowAGMEngine {
    /** Each script run, as "name(args)". */
    public static final List<String> scripts = new ArrayList<String>();

    @Implementation
    protected static void nativeRunScripts(String scriptName, String args) {
        scripts.add(scriptName + "(" + args + ")");
    }

    /** The engine sending a command: entry 0 of the array names it, its fields follow. */
    public static void sendCommand(int commandId, String... commandArray) {
        AGMHelper.onEngineCommand(commandId, commandArray);
    }

    public static String lastScript() {
        return scripts.isEmpty() ? null : scripts.get(scripts.size() - 1);
    }
}
