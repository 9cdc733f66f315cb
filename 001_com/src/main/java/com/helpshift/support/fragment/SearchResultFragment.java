/*
 * Shows up to three FAQ search results in a vertical list. The results come from the arguments
 * Bundle under "search_fragment_results". onViewCreated sets up the list and its two click
 * listeners. Each time the fragment resumes, onResume sets the action bar title through the
 * tracker and builds a fresh adapter from the arguments.
 */
package com.helpshift.support.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.helpshift.R;
import com.helpshift.support.adapters.SearchResultAdapter;
import com.helpshift.support.contracts.FaqSelectionListener;

import java.util.List;

public class SearchResultFragment extends SupportFragment {

    public FaqSelectionListener listener;
    RecyclerView recyclerView;
    private View.OnClickListener faqClickListener;
    private View.OnClickListener tagClickListener;

    /**
     * The listener is kept in a field, not in the Bundle, so it lasts only as long as this
     * instance.
     */
    public static SearchResultFragment newInstance(Bundle bundle, FaqSelectionListener listener) {
        SearchResultFragment fragment = new SearchResultFragment();
        fragment.setArguments(bundle);
        fragment.listener = listener;
        return fragment;
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.hs__search_result_fragment, container, false);
    }

    @Override
    public final void onViewCreated(View root, Bundle savedInstanceState) {
        super.onViewCreated(root, savedInstanceState);
        recyclerView = (RecyclerView) root.findViewById(R.id.search_result);

        LinearLayoutManager layoutManager = new LinearLayoutManager(root.getContext());
        recyclerView.setLayoutManager(layoutManager);
        // These listeners reach the adapter only in onResume(), so onResume() has to run after onViewCreated.
        faqClickListener = new SearchResultClickListener(SearchResultFragment.this);
        tagClickListener = new SearchResultTagClickListener(SearchResultFragment.this);
    }

    @Override
    public final void onResume() {
        super.onResume();
        setActionBarTitle(getString(R.string.hs__search_result_title));
        // If no results were stored, this is null and goes to the adapter as is.
        final List faqs = getArguments().getParcelableArrayList("search_fragment_results");

        List result;

        //show at most the first three results
        if(faqs != null && faqs.size() > 3) {
            // A list of five results yields its first three (indexes 0 to 2). Three or fewer
            // results, or null, pass through unchanged.
            result = faqs.subList(0, 3);
        } else {
            result = faqs;
        }

        SearchResultAdapter searchResultAdapter = new SearchResultAdapter(result, faqClickListener, tagClickListener);
        recyclerView.setAdapter(searchResultAdapter);
    }

    @Override
    public final boolean shouldRegister() {
        // Returning true makes the base class add this fragment's class name to the tracker in
        // onStart and remove it in onStop.
        return true;
    }
}
