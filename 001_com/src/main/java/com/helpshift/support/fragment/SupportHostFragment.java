/*
 * Hosts the FAQ screens. onViewCreated builds a SupportController from this fragment, the shared
 * FAQ manager and the arguments, and the child screens reach it through getSupportController. The
 * no-results contact us button opens contact us with the controller's current config.
 */
package com.helpshift.support.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.helpshift.DefaultSupportApi;
import com.helpshift.R;
import com.helpshift.support.contracts.SupportNavigator;
import com.helpshift.support.controllers.SupportController;
import com.helpshift.util.Core;

/**
 * Parent of the FAQ screens: they reach the controller through it. Its contact us button is
 * shown when a search finds nothing.
 */
public class SupportHostFragment extends Fragment implements SupportNavigator {
    private SupportController controller;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.hs__support_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        controller = new SupportController(this, ((DefaultSupportApi) Core.getApi()).faqManager, getArguments());
        view.findViewById(R.id.no_results_contact_us).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                controller.openContactUs(controller.getConfig());
            }
        });
        // Start only on first creation; after a restore from saved state, the controller is built
        // again but not started.
        if (savedInstanceState == null) {
            controller.start();
        }
    }

    @Override
    public SupportController getSupportController() {
        return controller;
    }
}
