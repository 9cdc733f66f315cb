package com.helpshift.support.fragment;

import android.app.Activity;
import android.content.Context;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.helpshift.R;
import com.helpshift.platform.core.config.flags.SdkConfig;
import com.helpshift.support.util.ProgressTintUtils;
import com.helpshift.support.util.TrackerRegistry;
import com.helpshift.util.ContextUtils;
import com.helpshift.util.Core;
import com.helpshift.util.Logger;

import java.lang.reflect.Field;

/**
 * Base class for Support fragments to handle certain API
 * compatibility issues and tracking calls.
 */
public abstract class SupportFragment extends Fragment {

    /**
     * Log entries from this class are tagged with the FragmentTracker class name.
     */
    private static final String TAG = FragmentTracker.class.getSimpleName();
    /**
     * Static, so one failure in any instance sends every SupportFragment through the cached path
     * for the rest of the process.
     */
    private static boolean fieldInjectionFailed;
    /**
     * Runtime name of the concrete subclass, used as the key added to and removed from the
     * tracker's active fragments.
     */
    protected String className = this.getClass().getName();
    private FragmentManager cachedFragmentManager;
    private boolean configChanging;
    private boolean wideLayout;

    /**
     * Returns the child fragment manager. Once field injection has failed,
     * the first result is cached and returned in all later calls.
     */
    public final FragmentManager getFragmentManagerCompat() {

        if(fieldInjectionFailed) {
            //lazily initialize the fragment manager here and supply it in subsequent calls.

            if(cachedFragmentManager == null) {
                // Filled only here, so the instance keeps the first result and later calls
                // do not see a different one.
                cachedFragmentManager = getChildFragmentManager();
            }

            return cachedFragmentManager;
        }

        return getChildFragmentManager();
    }

    /**
     * @return whether the hosting activity was changing configurations when last checked
     */
    public final boolean isConfigChanging() {
        return configChanging;
    }

    @Override
    public final Context getContext() {
        Context context = super.getContext();

        // Falls back to the context kept by Core when the fragment has none.
        if (context != null) {
            return context;
        }
        return Core.getContext();
    }

    @Override
    public void onAttach(Context context) {

        super.onAttach(ContextUtils.wrapContext(context));

        try {
            // Any exception is swallowed, and only the static flag records it.
            setRetainInstance(true);
        } catch (Exception nsfl) {
            //remember the failure so that the cached fragment manager gets injected below
            fieldInjectionFailed = true;
        }

        // Only the first attach in the process sets Core's context, and it stores the application
        // context rather than the activity.
        if(Core.getContext() == null) {
            Core.initContext(context.getApplicationContext());
        }

        // Computed once per attach, and isWideLayout() returns this value until the next attach.
        wideLayout = ProgressTintUtils.isWideLayout(getContext());

        // The cache is filled only by getFragmentManagerCompat(), so an instance that never called
        // it gets nothing injected.
        if(fieldInjectionFailed && cachedFragmentManager != null) {
            //in this case we explicitly inject the cached fragment manager.
            try {
                Field mFragmentManagerField = Fragment.class.getDeclaredField("mChildFragmentManager");
                mFragmentManagerField.setAccessible(true);
                mFragmentManagerField.set(this, cachedFragmentManager);
            } catch (NoSuchFieldException nsfe) {
                Logger.logVerbose(TAG, "NoSuchFieldException", nsfe, null);
            } catch (IllegalAccessException iae) {
                Logger.logVerbose(TAG, "IllegalAccessException", iae, null);
            }
        }
    }

    @Override
    public final Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {

        // Only exit animations are replaced, and only when default animations are not kept and the
        // fragment is not being removed itself (its parent is).
        if (!SdkConfig.keepDefaultAnimations && !enter && !isRemoving()) {
            //supply a blank animation that keeps the current fragment fully visible
            final Animation animation = new AlphaAnimation(1f, 1f);
            // The duration comes from hs_animation_duration, so this fragment stays fully visible
            // for that long.
            animation.setDuration(requireContext().getResources().
                    getInteger(R.integer.hs_animation_duration));
            return animation;
        }

        return super.onCreateAnimation(transit, enter, nextAnim);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Fragments whose shouldRegister() returns false never touch the tracker here or in onStop().
        if(shouldRegister()) {
            FragmentTracker tracker = TrackerRegistry.getTracker(this);
            if(tracker != null) {
                tracker.activeFragments.add(this.className);
                // Refresh runs after the add, so it sees this fragment's entry.
                tracker.refresh();
            }
        }
    }

    @Override
    public void onPause() {

        // Recorded before super.onPause() runs, and this throws if findActivity returns null.
        this.configChanging = findActivity(this).isChangingConfigurations();

        super.onPause();
    }

    @Override
    public void onStop() {
        if(shouldRegister()) {
            FragmentTracker tracker = TrackerRegistry.getTracker(this);
            if(tracker != null) {
                // Removed before super.onStop() runs, undoing the add made in onStart().
                tracker.activeFragments.remove(this.className);
            }
        }
        super.onStop();
    }

    /**
     * Find the hosting activity by climbing the fragment hierarchy
     * up to the root fragment.
     */
    public static Activity findActivity(Fragment fragment) {
        Fragment root = fragment;
        // Climbs until a fragment has no parent, then returns that root's activity.
        while(root.getParentFragment() != null) {
            root = root.getParentFragment();
        }
        return root.getActivity();
    }

    /**
     *
     * @return Is layout wide
     */
    public final boolean isWideLayout() {
        return wideLayout;
    }

    /**
     * Should be implemented by subclasses if they want to register themselves
     * at the {@link FragmentTracker}.
     */
    public abstract boolean shouldRegister();

    /**
     * Sets the title via the {@link FragmentTracker}.
     * @param title
     */
    public final void setActionBarTitle(final String title) {
        FragmentTracker tracker = TrackerRegistry.getTracker(this);
        // Without a tracker the title is silently dropped.
        if (tracker != null) {
            tracker.setTitle(title);
        }
    }
}
