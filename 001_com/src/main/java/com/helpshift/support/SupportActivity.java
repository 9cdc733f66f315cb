package com.helpshift.support;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.helpshift.R;
import com.helpshift.support.fragment.FragmentTracker;
import com.helpshift.support.fragment.SupportHostFragment;
import com.helpshift.util.Core;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Hosts the FAQ screens: one SupportHostFragment, which shows the screen the intent asks for.
 */
public class SupportActivity extends FragmentActivity {
    public static final String EXTRA_MODE = "support_mode";
    public static final String EXTRA_TERM = "search_term";
    public static final String EXTRA_CONFIG = "support_config";
    public static final int MODE_FAQS = 0;
    public static final int MODE_SECTION = 1;
    public static final int MODE_SEARCH = 2;
    public static final int MODE_SECTION_SEARCH = 3;
    /** One FAQ, its publish id the term (a suggestion tapped in a conversation). */
    public static final int MODE_FAQ = 4;

    public final FragmentTracker tracker = new FragmentTracker(this);

    /**
     * Starts the FAQ screen from the host's activity, or from the SDK's context without one.
     */
    public static void show(Activity activity, int mode, String term, Map<String, Object> config) {
        Context context = activity != null ? activity : Core.getContext();
        Intent intent = new Intent(context, SupportActivity.class);
        intent.putExtra(EXTRA_MODE, mode);
        intent.putExtra(EXTRA_TERM, term);
        intent.putExtra(EXTRA_CONFIG, (Serializable) new HashMap<>(config));
        if (activity == null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hs__support_activity);
        setTitle(R.string.hs__help_header);
        if (savedInstanceState == null) {
            SupportHostFragment host = new SupportHostFragment();
            host.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction().add(R.id.support_activity_container, host).commitNow();
        }
    }

    /**
     * Back closes what was put over the FAQ screens (contact us, on this activity's own back stack)
     * first, then goes back through the FAQ screens, then leaves.
     */
    @Override
    public void onBackPressed() {
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            super.onBackPressed();
            return;
        }
        FragmentManager children = getSupportFragmentManager().findFragmentById(R.id.support_activity_container).getChildFragmentManager();
        if (children.getBackStackEntryCount() > 0) {
            children.popBackStack();
        } else {
            super.onBackPressed();
        }
    }
}
