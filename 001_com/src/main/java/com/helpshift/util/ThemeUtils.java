/*
 * Resolves theme attributes to colours, tints drawables and backgrounds with them, and converts dp
 * to pixels; getColor is the base the tint methods build on.
 */
package com.helpshift.util;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.View;

/**
 * Colours of the conversation rows, read from the theme's attributes.
 */
public class ThemeUtils {
    public static int getColor(Context context, int attr) {
        TypedValue value = new TypedValue();
        context.getTheme().resolveAttribute(attr, value, true);
        // When the attribute points at a resource that is not an inline colour, such as a colour
        // state list, the colour is loaded from resources; otherwise data already holds the ARGB
        // value.
        return value.resourceId != 0 && value.type < TypedValue.TYPE_FIRST_COLOR_INT
                ? context.getResources().getColor(value.resourceId, context.getTheme()) : value.data;
    }

    public static int getColorAttr(Context context, int attr) {
        return getColor(context, attr);
    }

    public static void setDrawableColor(Context context, Drawable drawable, int attr) {
        if (drawable != null) {
            // SRC_IN paints the colour wherever the drawable has pixels and keeps only its alpha
            // shape.
            drawable.setColorFilter(getColor(context, attr), PorterDuff.Mode.SRC_IN);
        }
    }

    public static void tintDrawable(Context context, Drawable drawable, int attr) {
        setDrawableColor(context, drawable, attr);
    }

    /**
     * The drawable, tinted with the attribute's colour, becomes the view's background.
     */
    public static void applyBackgroundAttr(Context context, View view, int drawableRes, int colorAttr) {
        // mutate() keeps the tint off other drawables loaded from the same resource, which would
        // otherwise share one state.
        Drawable drawable = context.getResources().getDrawable(drawableRes, context.getTheme()).mutate();
        setDrawableColor(context, drawable, colorAttr);
        view.setBackground(drawable);
    }

    public static float dpToPx(Context context, float dp) {
        // At density 2.0, 16 dp gives 32 px.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }
}
