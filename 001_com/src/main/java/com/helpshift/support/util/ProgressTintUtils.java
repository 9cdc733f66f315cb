package com.helpshift.support.util;

import android.content.Context;
import android.content.res.Configuration;

public class ProgressTintUtils {
    /**
     * True on large and extra-large screens.
     */
    public static boolean isWideLayout(Context context) {
        int size = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        return size >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }
}
