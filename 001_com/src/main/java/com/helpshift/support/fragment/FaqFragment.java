/*
 * Shows one FAQ, picked by the publish id in the fragment arguments. onViewCreated fills the title
 * and body from the controller's stored FAQs and lists the other stored FAQs that share at least
 * one of the given tags. It then asks the FAQ manager for a fresh copy: a successful fetch
 * overwrites the text through show, and a 404 or 410 replaces it with the removed notice.
 */
package com.helpshift.support.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.helpshift.R;
import com.helpshift.common.Callback;
import com.helpshift.support.Faq;
import com.helpshift.support.adapters.FaqAdapter;
import com.helpshift.support.contracts.SupportNavigator;
import com.helpshift.support.controllers.SupportController;

import java.util.ArrayList;

/**
 * One FAQ: its title and body, as stored and then as fetched again from the server, and below
 * them the other FAQs that share a tag it was opened with. A FAQ the server no longer has is
 * dropped from the store and shown as gone.
 */
public class FaqFragment extends SupportFragment {
    private TextView title;
    private TextView body;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.hs__faq_fragment, container, false);
    }

    @Override
    public void onViewCreated(View root, Bundle savedInstanceState) {
        super.onViewCreated(root, savedInstanceState);
        title = (TextView) root.findViewById(R.id.faq_title);
        body = (TextView) root.findViewById(R.id.faq_body);
        String publishId = getArguments().getString("faqPublishId");
        ArrayList<String> tags = getArguments().getStringArrayList("faqTags");
        SupportController controller = ((SupportNavigator) getParentFragment()).getSupportController();
        ArrayList<Faq> related = new ArrayList<>();
        // A single pass both finds the FAQ to show and gathers the related ones. Related FAQs need
        // both tag lists non-null, so missing tags give an empty list. If no stored FAQ matches,
        // the views stay empty until the fetch answers.
        for (Faq faq : controller.getFaqs()) {
            if (faq.publishId.equals(publishId)) {
                show(faq);
            } else if (tags != null && faq.tags != null && !java.util.Collections.disjoint(tags, faq.tags)) {
                related.add(faq);
            }
        }
        RecyclerView relatedList = (RecyclerView) root.findViewById(R.id.related_faqs);
        relatedList.setLayoutManager(new LinearLayoutManager(root.getContext()));
        relatedList.setAdapter(new FaqAdapter(related, new ChildClickListener(this)));
        controller.faqManager.fetchFaq(publishId, new Callback<Faq, Integer>() {
            @Override
            public void onSuccess(Faq faq) {
                // The answer can arrive after the fragment is detached; isAdded keeps it from
                // updating the views of a screen that is gone.
                if (isAdded()) {
                    show(faq);
                }
            }

            @Override
            public void onFailure(Integer status) {
                // Any other failure code leaves the stored copy on screen.
                if (isAdded() && (status == 404 || status == 410)) {
                    title.setText(R.string.hs__faq_removed);
                    body.setText("");
                }
            }
        });
    }

    /**
     * Also sets the action bar title, so the stored copy and the fetched copy both update it.
     */
    void show(Faq faq) {
        title.setText(faq.title);
        body.setText(faq.body);
        setActionBarTitle(faq.title);
    }

    @Override
    public boolean shouldRegister() {
        return true;
    }
}
