// Stand-in for the engine's speech (voice chat) glue (not served): it records nothing and speaks
// nothing; destroy marks it released.
package org.cocos2dx.lib;

import android.app.Activity;

public class SpeechHelper {
    public boolean destroyed;

    public SpeechHelper(Activity activity) {
    }

    public void destroy() {
        destroyed = true;
    }
}
