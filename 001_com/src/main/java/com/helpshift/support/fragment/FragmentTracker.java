package com.helpshift.support.fragment;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps which FAQ screens are showing and sets the hosting activity's title.
 */
public class FragmentTracker {
    public final List<String> activeFragments = new ArrayList<>();
    private final Activity activity;

    public FragmentTracker(Activity activity) {
        this.activity = activity;
    }

    public void refresh() {
        activity.invalidateOptionsMenu();
    }

    public void setTitle(String title) {
        activity.setTitle(title);
    }
}
