/*
 * Opens an FAQ when a view is clicked: the FAQ id is read from the clicked view's tag and passed,
 * with no tags, to the support controller of the fragment's parent.
 */
package com.helpshift.support.fragment;

import android.view.View;

import com.helpshift.support.contracts.SupportNavigator;

class ChildClickListener implements View.OnClickListener {

    final FaqFragment fragment;

    ChildClickListener(FaqFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {

        final String faqId = (String) view.getTag();
        ((SupportNavigator) this.fragment.getParentFragment()).getSupportController().openFaq(faqId, null);
    }
}
