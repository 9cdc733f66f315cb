// Stand-in for the Cocos2d-x video player glue (engine, not served): keeps the activity that
// would host the video view; it plays nothing.
package org.cocos2dx.lib;

import android.app.Activity;

public class Cocos2dxPlayVideo {
    private static Cocos2dxPlayVideo instance;
    public static Activity activity;

    public static Cocos2dxPlayVideo shareInstance() {
        if (instance == null) {
            instance = new Cocos2dxPlayVideo();
        }
        return instance;
    }

    public static void SetActivity(Activity act) {
        activity = act;
    }
}
