/*
 * Opens the FAQ whose id is the clicked view's tag. It looks that FAQ up in the section list's
 * adapter so that its tags can go with the id to the support controller.
 */
package com.helpshift.support.fragment;

import android.view.View;

import com.helpshift.support.Faq;
import com.helpshift.support.adapters.FaqAdapter;

import java.util.ArrayList;

class FaqClickListener implements View.OnClickListener {

    final FaqSectionFragment fragment;

    FaqClickListener(FaqSectionFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        final String faqId = (String) view.getTag();
        final FaqAdapter adapter = (FaqAdapter) this.fragment.recyclerView.getAdapter();

        // Linear search by publishId that stops at the first match. If the adapter has no list or
        // no FAQ matches, tags stay null and the FAQ still opens by id alone.
        Faq faq = null;
        if (adapter.faqs != null) {
            for (Faq f : adapter.faqs) {
                if (f.publishId.equals(faqId)) {
                    faq = f;
                    break;
                }
            }
        }
        ArrayList<String> tags = faq != null ? faq.tags : null;
        this.fragment.getSupportController().openFaq(faqId, tags);
    }
}
