/*
 * Clips an ImageView's drawing to a rounded rectangle with 8dp corners, building a path over the
 * current bounds before each draw.
 */
package com.helpshift.support.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An attachment image clipped to the rounded corners of a chat bubble.
 */
public class HSRoundedImageView extends ImageView {
    private final Path clip = new Path();
    private final float radius;

    public HSRoundedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 8dp in pixels: on a density-2 screen the radius is 16px.
        radius = 8 * context.getResources().getDisplayMetrics().density;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Rebuilt on every draw so the clip follows size changes.
        clip.reset();
        clip.addRoundRect(new RectF(0, 0, getWidth(), getHeight()), radius, radius, Path.Direction.CW);
        canvas.clipPath(clip);
        super.onDraw(canvas);
    }
}
