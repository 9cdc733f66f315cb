package com.helpshift.support.util;

import androidx.fragment.app.Fragment;

import com.helpshift.support.SupportActivity;
import com.helpshift.support.fragment.FragmentTracker;

/**
 * Finds the tracker of the activity that hosts a FAQ screen; null outside the support activity.
 */
public class TrackerRegistry {
    public static FragmentTracker getTracker(Fragment fragment) {
        return fragment.getActivity() instanceof SupportActivity ? ((SupportActivity) fragment.getActivity()).tracker : null;
    }
}
