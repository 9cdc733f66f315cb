/*
 * Forwards a click to the section fragment's support controller, which opens contact-us with the
 * fragment's contactUsData as it stands at click time.
 */
package com.helpshift.support.fragment;

import android.view.View;

class ContactClickListener implements View.OnClickListener {

    final FaqSectionFragment fragment;

    ContactClickListener(FaqSectionFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        this.fragment.getSupportController().openContactUs(this.fragment.contactUsData);
    }
}
