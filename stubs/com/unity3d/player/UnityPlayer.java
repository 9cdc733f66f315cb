// Stand-in for Unity's player view (engine, not served). It renders nothing; quit() is recorded.
package com.unity3d.player;

import android.content.Context;
import android.widget.FrameLayout;

public class UnityPlayer extends FrameLayout {
    public boolean quit;

    public UnityPlayer(Context context) {
        super(context);
    }

    public void quit() {
        quit = true;
    }
}
