/*
 * Turns configuration data entries into JSON and reports any JSON error as a generic
 * RootAPIException with status 0.
 */
package com.helpshift.common.platform;

import com.helpshift.common.exception.GenericFailureReason;
import com.helpshift.common.exception.RootAPIException;
import com.helpshift.configdata.model.DataEntry;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

public class Jsonifier {

    /**
     * {type: {"type": action, "value": [values]}} for each entry.
     */
    public Object jsonifyDataEntries(ArrayList<DataEntry> entries) throws RootAPIException {
        try {
            JSONObject json = new JSONObject();
            for (DataEntry entry : entries) {
                JSONObject field = new JSONObject();
                field.put("type", entry.action);
                field.put("value", new JSONArray(entry.values));
                // Entries are keyed by type, so a later entry with the same type replaces an
                // earlier one. Example: type "tags", action "add" and values ["a"] give
                // {"tags":{"type":"add","value":["a"]}}.
                json.put(entry.type, field);
            }
            return json;
        } catch (JSONException e) {
            throw new RootAPIException(GenericFailureReason.GENERIC, e.getMessage(), 0, e);
        }
    }
}
