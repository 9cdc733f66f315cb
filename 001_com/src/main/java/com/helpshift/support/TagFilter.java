package com.helpshift.support;

import java.io.Serializable;
import java.util.List;

/**
 * Which FAQs the screens show, by tag: "and" keeps FAQs with every tag, "or" with any of them,
 * "not" with none of them.
 */
public class TagFilter implements Serializable {
    public final String operator;
    public final String[] tags;

    public TagFilter(String operator, String[] tags) {
        this.operator = operator;
        this.tags = tags;
    }

    public boolean matches(Faq faq) {
        List<String> faqTags = faq.tags;
        int found = 0;
        for (String tag : tags) {
            if (faqTags != null && faqTags.contains(tag)) {
                found++;
            }
        }
        switch (operator) {
            case "and":
                return found == tags.length;
            case "not":
                return found == 0;
            default:
                return found > 0;
        }
    }
}
