/*
 * Drives the FAQ screens in the host fragment's child container, built from the FAQs the
 * FaqManager stores and filtered by the config's optional tag filter. The constructor reads the
 * mode, term and config that SupportActivity.show packed. start then opens the first screen
 * exactly once: at once from stored FAQs, or else after the manager's refresh. Later screens open
 * through openSection, openFaq and onFaqSelected, and each one replaces the container's fragment
 * through show.
 */
package com.helpshift.support.controllers;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.helpshift.R;
import com.helpshift.faqs.tasks.FaqManager;
import com.helpshift.support.Faq;
import com.helpshift.support.Section;
import com.helpshift.support.SupportActivity;
import com.helpshift.support.TagFilter;
import com.helpshift.support.contracts.FaqSelectionListener;
import com.helpshift.support.fragment.FaqFragment;
import com.helpshift.support.fragment.FaqSectionFragment;
import com.helpshift.support.fragment.SearchResultFragment;
import com.helpshift.support.fragment.SectionListFragment;
import com.helpshift.support.fragment.SupportHostFragment;
import com.helpshift.util.Core;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Opens the FAQ screens inside the host fragment, from the FAQs the FaqManager keeps on the
 * device: the first screen once after the host starts, the others on the user's clicks.
 */
public class SupportController implements FaqSelectionListener {
    final SupportHostFragment host;
    public final FaqManager faqManager;
    final int mode;
    final String term;
    final HashMap<String, Object> config;
    /**
     * Set by showFirstScreen, so the refresh callback in start opens the first screen only when
     * the stored FAQs were empty at start.
     */
    private boolean started;

    @SuppressWarnings("unchecked")
    public SupportController(SupportHostFragment host, FaqManager faqManager, Bundle arguments) {
        this.host = host;
        this.faqManager = faqManager;
        // A missing mode reads as 0, which is MODE_FAQS and lands in showFirstScreen's default
        // branch.
        this.mode = arguments.getInt(SupportActivity.EXTRA_MODE);
        this.term = arguments.getString(SupportActivity.EXTRA_TERM);
        // SupportActivity.show always packs a HashMap copy here. showFirstScreen and getTagFilter
        // read it with no null check.
        this.config = (HashMap<String, Object>) arguments.getSerializable(SupportActivity.EXTRA_CONFIG);
    }

    /**
     * Shows the stored FAQs at once when there are any, refreshes them from the server, and shows
     * them after the refresh when nothing was shown before.
     */
    public void start() {
        if (!getFaqs().isEmpty()) {
            showFirstScreen();
        }
        // Runs even after the early showFirstScreen above, so stored FAQs still get refreshed, and
        // its callback then skips the screen it would repeat.
        faqManager.refresh(true, new Runnable() {
            @Override
            public void run() {
                // isAdded skips a host that was removed while the refresh ran, since show needs
                // the host's view and child fragment manager.
                if (!started && host.isAdded()) {
                    showFirstScreen();
                }
            }
        });
    }

    void showFirstScreen() {
        // Set before the branch, so a later refresh callback cannot open a second first screen.
        started = true;
        String sectionId = (String) config.get("sectionPublishId");
        switch (mode) {
            case SupportActivity.MODE_SECTION:
                openSection(sectionBundle(sectionId), false);
                break;
            case SupportActivity.MODE_SEARCH:
                search(term, null);
                break;
            case SupportActivity.MODE_SECTION_SEARCH:
                search(term, sectionId);
                break;
            // In this mode the term carries a FAQ publish id, as sent by a suggestion tap in a
            // conversation.
            case SupportActivity.MODE_FAQ:
                openFaq(term, null, false);
                break;
            // MODE_FAQS and any unknown mode land here and show the full section list.
            default:
                Bundle bundle = new Bundle();
                bundle.putParcelableArrayList("sections", getSections());
                bundle.putSerializable("withTagsMatching", getTagFilter());
                SectionListFragment fragment = new SectionListFragment();
                fragment.setArguments(bundle);
                show(fragment, false);
        }
    }

    public TagFilter getTagFilter() {
        return (TagFilter) config.get("withTagsMatching");
    }

    /**
     * The stored FAQs that pass the tag filter.
     */
    public ArrayList<Faq> getFaqs() {
        TagFilter filter = getTagFilter();
        ArrayList<Faq> faqs = new ArrayList<>();
        // A null filter keeps every stored FAQ for the manager's current language.
        for (Faq faq : faqManager.platform.getFaqDao().getFaqs(faqManager.getLanguage())) {
            if (filter == null || filter.matches(faq)) {
                faqs.add(faq);
            }
        }
        return faqs;
    }

    /**
     * The sections of the shown FAQs, in the order the FAQs come.
     */
    public ArrayList<Section> getSections() {
        // Keyed by section publish id in first-seen order: FAQs in sections A, B, A give [A, B],
        // each section titled from its first FAQ.
        Map<String, Section> sections = new LinkedHashMap<>();
        for (Faq faq : getFaqs()) {
            if (!sections.containsKey(faq.sectionPublishId)) {
                sections.put(faq.sectionPublishId, new Section(faq.sectionPublishId, faq.sectionTitle));
            }
        }
        return new ArrayList<>(sections.values());
    }

    public Bundle sectionBundle(String sectionId) {
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("sections", getSections());
        bundle.putString("sectionPublishId", sectionId);
        bundle.putSerializable("withTagsMatching", getTagFilter());
        return bundle;
    }

    /**
     * Shows the FAQs whose title or body holds every word of the query, within a section when
     * one is given. Without a match, contact us is offered.
     */
    public void search(String query, String sectionId) {
        // Trimmed, lowercased with Locale.ROOT like the text, and split on whitespace. For
        // example, "  Reset  PASSWORD " gives ["reset", "password"]. A null query gives no words,
        // so every FAQ in scope matches, and an empty query gives [""], which every text contains.
        String[] words = query == null ? new String[0] : query.toLowerCase(Locale.ROOT).trim().split("\\s+");
        ArrayList<Faq> results = new ArrayList<>();
        for (Faq faq : getFaqs()) {
            String text = (faq.title + " " + faq.body).toLowerCase(Locale.ROOT);
            // The section test seeds the flag and each word is ANDed into it, so one missing word
            // drops the FAQ.
            boolean found = sectionId == null || sectionId.equals(faq.sectionPublishId);
            for (String word : words) {
                found &= text.contains(word);
            }
            if (found) {
                results.add(faq);
            }
        }
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("search_fragment_results", results);
        show(SearchResultFragment.newInstance(bundle, this), false);
        // Must come after show, which hides this view on every screen change.
        host.getView().findViewById(R.id.no_results_contact_us).setVisibility(results.isEmpty() ? View.VISIBLE : View.GONE);
    }

    public void openSection(Bundle bundle) {
        // Screens opened by clicks go on the child back stack, so Back pops to the previous
        // screen; first screens pass false, so Back from them leaves.
        openSection(bundle, true);
    }

    void openSection(Bundle bundle, boolean addToBackStack) {
        FaqSectionFragment fragment = new FaqSectionFragment();
        fragment.setArguments(bundle);
        show(fragment, addToBackStack);
    }

    public void openFaq(String publishId, ArrayList<String> tags) {
        openFaq(publishId, tags, true);
    }

    void openFaq(String publishId, ArrayList<String> tags, boolean addToBackStack) {
        Bundle bundle = new Bundle();
        bundle.putString("faqPublishId", publishId);
        bundle.putStringArrayList("faqTags", tags);
        FaqFragment fragment = new FaqFragment();
        fragment.setArguments(bundle);
        show(fragment, addToBackStack);
    }

    /**
     * The new-conversation screen is not in the SDK yet: the request goes to the facade's
     * show-conversation call.
     */
    public void openContactUs(Map<String, Object> contactUsData) {
        Core.getApi().showConversation(host.getActivity(), contactUsData);
    }

    @Override
    public void onFaqSelected(String publishId, ArrayList<String> tags) {
        openFaq(publishId, tags);
    }

    public Map<String, Object> getConfig() {
        return config;
    }

    void show(Fragment fragment, boolean addToBackStack) {
        // Reset here, so a no-results notice never outlives the search screen that showed it.
        host.getView().findViewById(R.id.no_results_contact_us).setVisibility(View.GONE);
        FragmentTransaction transaction = host.getChildFragmentManager().beginTransaction()
                .replace(R.id.support_fragment_container, fragment);
        if (addToBackStack) {
            // commitNow refuses a back-stack entry, so this commits and then runs pending
            // transactions to have the fragment in place on return.
            transaction.addToBackStack(null).commit();
            host.getChildFragmentManager().executePendingTransactions();
        } else {
            transaction.commitNow();
        }
    }
}
