/*
 * Receives a chosen FAQ's publish id and tags; SupportController implements it by opening that
 * FAQ.
 */
package com.helpshift.support.contracts;

import java.util.ArrayList;

public interface FaqSelectionListener {
    void onFaqSelected(String publishId, ArrayList<String> tags);
}
