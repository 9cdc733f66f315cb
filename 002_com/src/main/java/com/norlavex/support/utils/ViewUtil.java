package com.norlavex.support.utils;

import android.app.Activity;
import android.widget.FrameLayout;

public class ViewUtil {

    /** The activity's content frame, the root that overlays are added to. */
    public static FrameLayout getRoot(Activity activity) {
        return (FrameLayout) activity.findViewById(android.R.id.content);
    }
}
