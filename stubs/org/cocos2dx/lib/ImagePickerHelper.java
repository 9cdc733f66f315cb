// Stand-in for the engine's image picker glue (not served). A picker result for its own request
// code is kept until callLuaFunction hands it on; here it is recorded instead of reaching Lua.
package org.cocos2dx.lib;

import android.app.Activity;
import android.content.Intent;

public class ImagePickerHelper {
    public static final int REQUEST_PICK = 1001;
    public static String picked;
    private static boolean complete;

    public static boolean getIsPickerComplete() {
        return complete;
    }

    public static void handleResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_PICK && resultCode == Activity.RESULT_OK && data != null) {
            picked = String.valueOf(data.getData());
            complete = true;
        }
    }

    public static void callLuaFunction() {
        complete = false;
    }
}
