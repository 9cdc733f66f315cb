/*
 * Loads the FAQ list from the server and matches a description against it. refresh() replaces the
 * cached JSON array only when the request and parsing both succeed. search() reads whatever array
 * is cached and returns titles whose title or body contains a word of the query.
 */
package com.helpshift.conversation.setup;

import com.helpshift.common.core.network.FailsafeNetwork;
import com.helpshift.common.core.network.GuardedNetwork;
import com.helpshift.common.core.network.NetworkParams;
import com.helpshift.common.core.network.PlatformNetwork;
import com.helpshift.common.core.network.PostNetwork;
import com.helpshift.common.download.PlatformContext;
import com.helpshift.common.exception.RootAPIException;
import com.helpshift.common.platform.network.RequestData;
import com.helpshift.common.task.TaskDispatcher;
import com.helpshift.logger.model.LogOption;
import com.helpshift.sdkinfo.model.ConversationInfo;
import com.helpshift.util.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Locale;

/**
 * The FAQs suggested before a new conversation: those whose title or body holds a word of the
 * description. refresh() loads the FAQs from the server.
 */
public class FaqSearch {
    private final PlatformContext platform;
    private final TaskDispatcher dispatcher;
    private final ConversationInfo user;
    /**
     * It is volatile so a search on another thread sees the array refresh put in place. It starts
     * empty, so a search before any refresh returns nothing.
     */
    private volatile JSONArray faqs = new JSONArray();

    public FaqSearch(PlatformContext platform, TaskDispatcher dispatcher, ConversationInfo user) {
        this.platform = platform;
        this.dispatcher = dispatcher;
        this.user = user;
    }

    public void refresh() {
        try {
            String body = new FailsafeNetwork(new PlatformNetwork(new GuardedNetwork(
                    new PostNetwork("/faqs/", dispatcher, platform)), platform))
                    .makeRequest(new RequestData(NetworkParams.build(user))).body;
            // The cache is replaced only after the body parses as a JSON array.
            faqs = new JSONArray(body);
        } catch (RootAPIException | JSONException e) {
            // On a network or parse failure the previous list stays in place.
            Logger.logWarning("Helpshift_FaqSearch", "FAQ refresh failed", e, (LogOption[]) null);
        }
    }

    /**
     * The matching FAQs' titles, in the server's order.
     */
    public ArrayList<String> search(String query) {
        ArrayList<String> results = new ArrayList<>();
        // A local copy keeps the loop on one array even if refresh replaces the field meanwhile.
        JSONArray all = faqs;
        for (int i = 0; i < all.length(); i++) {
            // Entries that are not JSON objects are skipped.
            JSONObject faq = all.optJSONObject(i);
            if (faq == null) {
                continue;
            }
            String text = (faq.optString("title") + " " + faq.optString("body")).toLowerCase(Locale.ROOT);
            // The query is split on runs of non-word characters; "Can't login!" gives "can", "t"
            // and "login".
            for (String word : query.toLowerCase(Locale.ROOT).split("\\W+")) {
                // Words of two letters or fewer are ignored, so only "login" counts above; the
                // break adds each title at most once.
                if (word.length() > 2 && text.contains(word)) {
                    results.add(faq.optString("title"));
                    break;
                }
            }
        }
        return results;
    }
}
