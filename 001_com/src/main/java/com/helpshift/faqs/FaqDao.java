/*
 * Stores FAQ lists in the key-value store under "faqs:" followed by the language, one list per
 * language. Saving or removing a single FAQ reads the whole list, changes it and writes the whole
 * list back. Every public method is synchronized on the DAO, so these read-modify-write steps do
 * not interleave with each other.
 */
package com.helpshift.faqs;

import com.helpshift.common.platform.KeyValueStore;
import com.helpshift.support.Faq;

import java.util.ArrayList;

/**
 * The FAQs kept on the device, one list per language, in the key-value store.
 */
public class FaqDao {
    private final KeyValueStore kvStore;

    public FaqDao(KeyValueStore kvStore) {
        this.kvStore = kvStore;
    }

    @SuppressWarnings("unchecked")
    public synchronized ArrayList<Faq> getFaqs(String language) {
        ArrayList<Faq> faqs = (ArrayList<Faq>) kvStore.get("faqs:" + language);
        // A language with nothing stored gives a new empty list, never null, so callers can
        // iterate the result directly.
        return faqs == null ? new ArrayList<Faq>() : faqs;
    }

    public synchronized void saveFaqs(ArrayList<Faq> faqs, String language) {
        kvStore.set("faqs:" + language, faqs);
    }

    public synchronized Faq getFaq(String publishId, String language) {
        ArrayList<Faq> faqs = getFaqs(language);
        int index = indexOf(faqs, publishId);
        return index < 0 ? null : faqs.get(index);
    }

    /**
     * A linear scan by publishId; the first match wins, and -1 means it is absent.
     */
    private static int indexOf(ArrayList<Faq> faqs, String publishId) {
        for (int i = 0; i < faqs.size(); i++) {
            if (faqs.get(i).publishId.equals(publishId)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Puts the FAQ in place of the stored one with its id, or at the end.
     */
    public synchronized void saveFaq(Faq faq, String language) {
        ArrayList<Faq> faqs = getFaqs(language);
        int index = indexOf(faqs, faq.publishId);
        if (index < 0) {
            faqs.add(faq);
        } else {
            faqs.set(index, faq);
        }
        saveFaqs(faqs, language);
    }

    public synchronized void removeFaq(String publishId, String language) {
        ArrayList<Faq> faqs = getFaqs(language);
        int index = indexOf(faqs, publishId);
        // Nothing is written back when the id is not found.
        if (index >= 0) {
            faqs.remove(index);
            saveFaqs(faqs, language);
        }
    }
}
