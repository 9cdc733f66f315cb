/*
 * Opens one FAQ section when a section row is clicked. The section id comes from the view's tag.
 * The full section list and the tag filter this listener was built with are packed, together with
 * that id, into a new Bundle for the parent fragment's support controller.
 */
package com.helpshift.support.fragment;

import android.os.Bundle;
import android.view.View;

import com.helpshift.support.TagFilter;
import com.helpshift.support.contracts.SupportNavigator;

import java.util.ArrayList;

class SectionClickListener implements View.OnClickListener {

    final SectionListFragment fragment;
    final ArrayList sections;
    final TagFilter tagsFilter;

    SectionClickListener(SectionListFragment fragment, ArrayList sections, TagFilter tagsFilter) {
        this.fragment = fragment;
        this.sections = sections;
        this.tagsFilter = tagsFilter;
    }

    @Override
    public void onClick(View view) {
        final String sectionId = (String) view.getTag();
        final Bundle configuration = new Bundle();
        // These keys match the ones SectionListFragment reads from its own arguments, with
        // sectionPublishId added for the chosen section.
        configuration.putParcelableArrayList("sections", sections);
        configuration.putString("sectionPublishId", sectionId);
        configuration.putSerializable("withTagsMatching", tagsFilter);
        ((SupportNavigator) fragment.getParentFragment()).getSupportController().openSection(configuration);
    }
}
