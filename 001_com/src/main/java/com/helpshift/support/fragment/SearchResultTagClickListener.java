/*
 * Handles a tap on a search result's section label. It matches the tapped view's tag, a FAQ
 * publish id, against the results adapter's FAQs and opens that FAQ's section through the parent's
 * controller.
 */
package com.helpshift.support.fragment;

import android.view.View;

import com.helpshift.support.Faq;
import com.helpshift.support.adapters.SearchResultAdapter;
import com.helpshift.support.contracts.SupportNavigator;
import com.helpshift.support.controllers.SupportController;

/**
 * A result's section label: opens that FAQ's section.
 */
class SearchResultTagClickListener implements View.OnClickListener {
    final SearchResultFragment fragment;

    SearchResultTagClickListener(SearchResultFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        String faqId = (String) view.getTag();
        SupportController controller = ((SupportNavigator) fragment.getParentFragment()).getSupportController();
        // A tag not found in the adapter's current list opens nothing; duplicate ids would open
        // the section once per match.
        for (Faq faq : ((SearchResultAdapter) fragment.recyclerView.getAdapter()).faqs) {
            if (faq.publishId.equals(faqId)) {
                controller.openSection(controller.sectionBundle(faq.sectionPublishId));
            }
        }
    }
}
