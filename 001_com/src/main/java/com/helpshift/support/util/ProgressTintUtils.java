/*
 * Static theme helpers: one reads the screen size class, and the rest resolve theme colours or
 * tint drawables through ThemeUtils. Every tint helper applies the accent colour except the admin
 * bubble one.
 */
package com.helpshift.support.util;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;

import com.helpshift.R;
import com.helpshift.util.ThemeUtils;

public class ProgressTintUtils {
    /**
     * True on large and extra-large screens.
     */
    public static boolean isWideLayout(Context context) {
        // Masking keeps only the size bits. Large and xlarge are the top size values, so >= LARGE
        // covers both, while small and normal return false.
        int size = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        return size >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public static int getColor(Context context, int attr) {
        return ThemeUtils.getColor(context, attr);
    }

    /**
     * Identical to getColor; both pass straight to ThemeUtils.
     */
    public static int getThemeColor(Context context, int attr) {
        return ThemeUtils.getColor(context, attr);
    }

    /**
     * Progress spinners and icons take the accent colour.
     */
    public static void setAccentColor(Context context, Drawable drawable) {
        ThemeUtils.setDrawableColor(context, drawable, R.attr.colorAccent);
    }

    public static void tintDrawable(Context context, Drawable drawable) {
        setAccentColor(context, drawable);
    }

    public static void tintProgressDrawable(Context context, Drawable drawable) {
        setAccentColor(context, drawable);
    }

    public static void setAdminChatBubbleColor(Context context, Drawable drawable) {
        ThemeUtils.setDrawableColor(context, drawable, R.attr.hs__chatBubbleAdminBackgroundColor);
    }
}
