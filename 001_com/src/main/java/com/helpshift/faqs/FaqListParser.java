/*
 * Turns a response body holding a JSON array of FAQ objects into an ArrayList of Faq. A body that
 * is not an array, or an element that is not an object or lacks publish_id, becomes a
 * non-retriable RootAPIException.
 */
package com.helpshift.faqs;

import com.helpshift.common.exception.NetworkException;
import com.helpshift.common.exception.RootAPIException;
import com.helpshift.support.Faq;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Reads the server's FAQ JSON: a list of FAQ objects, or one.
 */
public class FaqListParser {

    public Object parseFaqList(String body) {
        try {
            JSONArray array = new JSONArray(body);
            ArrayList<Faq> faqs = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                faqs.add(parseFaq(array.getJSONObject(i)));
            }
            return faqs;
        } catch (JSONException e) {
            throw new RootAPIException(NetworkException.NON_RETRIABLE, "Bad FAQ list", 0, e);
        }
    }

    /**
     * publish_id is required, and getString throws JSONException without it. Section id, section
     * title, title and body default to empty strings, and a missing tags array gives an empty
     * list.
     */
    public static Faq parseFaq(JSONObject json) throws JSONException {
        ArrayList<String> tags = new ArrayList<>();
        JSONArray tagArray = json.optJSONArray("tags");
        for (int i = 0; tagArray != null && i < tagArray.length(); i++) {
            tags.add(tagArray.getString(i));
        }
        return new Faq(json.getString("publish_id"), json.optString("section_publish_id", ""),
                json.optString("section_title", ""), json.optString("title", ""), json.optString("body", ""), tags);
    }
}
