/*
 * Does the same lookup as for section FAQs, but over the search result adapter. The id and any
 * tags go to the fragment's FaqSelectionListener instead of a support controller.
 */
package com.helpshift.support.fragment;

import android.view.View;

import com.helpshift.support.Faq;
import com.helpshift.support.adapters.SearchResultAdapter;

import java.util.ArrayList;

class SearchResultClickListener implements View.OnClickListener {

    final SearchResultFragment fragment;

    SearchResultClickListener(SearchResultFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        final String faqId = (String) view.getTag();
        final SearchResultAdapter adapter = (SearchResultAdapter) this.fragment.recyclerView.getAdapter();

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
        // The selection goes to whatever listener the fragment holds; newInstance sets that
        // listener directly rather than through the arguments Bundle.
        this.fragment.listener.onFaqSelected(faqId, tags);
    }
}
