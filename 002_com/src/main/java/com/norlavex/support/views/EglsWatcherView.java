/*
 * Builds the watcher overlay as a vertical layout: a fixed title bar above a text view that takes
 * the remaining height, on a translucent background.
 */
package com.norlavex.support.views;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The watcher overlay: a title bar above the log text, over the top third of the screen.
 */
public class EglsWatcherView extends LinearLayout {
    private final TextView watcheBar;
    private final TextView watcherContent;

    public EglsWatcherView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        // The colour is ARGB: alpha 0xB0 of 0xFF over black, so the game shows through dimly.
        setBackgroundColor(0xB0000000);
        // Measured once at construction; on a 1920-pixel-tall screen the overlay is 640 pixels
        // high and does not change when the screen rotates.
        int height = context.getResources().getDisplayMetrics().heightPixels / 3;
        // FrameLayout params, so the view is meant for a frame parent such as the activity's
        // content frame, pinned to its top edge.
        setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, height, Gravity.TOP));

        watcheBar = new TextView(context);
        watcheBar.setBackgroundColor(0xFF303F9F);
        watcheBar.setTextColor(Color.WHITE);
        watcheBar.setText("EGLS SDK Watcher");
        addView(watcheBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        watcherContent = new TextView(context);
        watcherContent.setTextColor(0xFF80FF80);
        // Height 0 with weight 1 makes the log text fill whatever height the bar leaves.
        addView(watcherContent, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
    }

    public TextView getWatcherContent() {
        return watcherContent;
    }

    public TextView getWatcherBar() {
        return watcheBar;
    }
}
