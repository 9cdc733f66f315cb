package com.sellerex.titan;

import android.content.Context;
import android.graphics.Typeface;

/**
 * Loads a font by path: from the app's assets, else from a file; null when neither loads.
 */
class FontLoader {
    static Typeface loadTypeface(Context context, String path) {
        try {
            return Typeface.createFromAsset(context.getAssets(), path);
        } catch (RuntimeException notAnAsset) {
            try {
                return Typeface.createFromFile(path);
            } catch (RuntimeException notAFile) {
                return null;
            }
        }
    }
}
