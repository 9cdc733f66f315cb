/*
 * Lists FAQ sections in a vertical RecyclerView. onViewCreated reads the sections and an optional
 * tag filter from the arguments and hands both to a SectionClickListener, which the adapter uses
 * for row clicks. onDestroyView detaches the adapter again before the base class runs. The
 * fragment does not register with the tracker.
 */
package com.helpshift.support.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.helpshift.R;
import com.helpshift.support.TagFilter;
import com.helpshift.support.adapters.SectionAdapter;

import java.util.ArrayList;

public class SectionListFragment extends SupportFragment {

    private RecyclerView sectionList;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.hs__section_list_fragment, container, false);
    }

    @Override
    public final void onViewCreated(View root, Bundle savedInstanceState) {
        super.onViewCreated(root, savedInstanceState);
        ArrayList sections = getArguments().getParcelableArrayList("sections");
        // This is read with a cast, so a value stored under "withTagsMatching" must be a TagFilter
        // or absent (null); any other type throws ClassCastException.
        TagFilter tagsFilter = (TagFilter) getArguments().getSerializable("withTagsMatching");

        sectionList = (RecyclerView) root.findViewById(R.id.section_list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(root.getContext());
        sectionList.setLayoutManager(layoutManager);
        // The listener keeps the same sections list and filter, so each click re-sends exactly
        // what this fragment was opened with.
        SectionClickListener listener = new SectionClickListener(this, sections, tagsFilter);
        SectionAdapter adapter = new SectionAdapter(sections, listener);
        sectionList.setAdapter(adapter);
    }

    @Override
    public final boolean shouldRegister() {
        // False means the base class's onStart and onStop skip the tracker entirely for this
        // fragment.
        return false;
    }

    @Override
    public final void onDestroyView() {
        // Detaching the adapter and clearing the field lets go of the adapter, its listener and
        // the sections before super.onDestroyView().
        sectionList.setAdapter(null);
        sectionList = null;
        super.onDestroyView();
    }
}
