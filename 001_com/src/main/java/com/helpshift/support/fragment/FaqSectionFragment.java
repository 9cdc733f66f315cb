/*
 * Lists the stored FAQs whose section id equals the sectionPublishId argument and titles the
 * action bar from the matching entry of the sections argument. Each FAQ and the contact us button
 * are wired to listeners that hold this fragment. The controller is looked up through the parent
 * fragment each time it is needed.
 */
package com.helpshift.support.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.helpshift.R;
import com.helpshift.support.Faq;
import com.helpshift.support.Section;
import com.helpshift.support.adapters.FaqAdapter;
import com.helpshift.support.contracts.SupportNavigator;
import com.helpshift.support.controllers.SupportController;

import java.util.ArrayList;
import java.util.Map;

/**
 * One section's FAQs (those that pass the tag filter), with contact us below them.
 */
public class FaqSectionFragment extends SupportFragment {
    RecyclerView recyclerView;
    Map<String, Object> contactUsData;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.hs__faq_section_fragment, container, false);
    }

    @Override
    public void onViewCreated(View root, Bundle savedInstanceState) {
        super.onViewCreated(root, savedInstanceState);
        String sectionId = getArguments().getString("sectionPublishId");
        ArrayList<Faq> faqs = new ArrayList<>();
        // Order follows getFaqs; an id with no FAQs gives an empty list.
        for (Faq faq : getSupportController().getFaqs()) {
            if (faq.sectionPublishId.equals(sectionId)) {
                faqs.add(faq);
            }
        }
        ArrayList<Section> sections = getArguments().getParcelableArrayList("sections");
        // Each matching section sets the title, so with duplicate ids the last one wins; with no
        // match the title is left unchanged.
        for (Section section : sections) {
            if (section.publishId.equals(sectionId)) {
                setActionBarTitle(section.title);
            }
        }
        // The config is read once here and kept on the fragment.
        contactUsData = getSupportController().getConfig();
        recyclerView = (RecyclerView) root.findViewById(R.id.faq_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(root.getContext()));
        recyclerView.setAdapter(new FaqAdapter(faqs, new FaqClickListener(this)));
        root.findViewById(R.id.contact_us_button).setOnClickListener(new ContactClickListener(this));
    }

    public SupportController getSupportController() {
        // The parent has to implement SupportNavigator, or the cast throws ClassCastException.
        return ((SupportNavigator) getParentFragment()).getSupportController();
    }

    @Override
    public boolean shouldRegister() {
        return true;
    }
}
