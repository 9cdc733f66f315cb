/*
 * Turns a page view, an error, a social platform action or a custom event into short-keyed JSON,
 * each method building one fresh object. putOpt skips null values, so optional fields are left out
 * rather than sent as null.
 */
package com.qihoo.qpush.report.core;

import android.content.Context;

import com.qihoo.qpush.report.AbTestTag;
import com.qihoo.qpush.report.QHStatAgent;
import com.qihoo.qpush.report.social.PlatformData;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The JSON of each kind of event. Absent values are left out.
 */
public class EventBuilder {

    /** A page: name "p", start "s", end "e", duration "d". */
    public static JSONObject build(String page, long start, long end, long duration, String spiderTag, String referrer, long referrerTime, String extraTags, AbTestTag tag) throws JSONException {
        JSONObject json = new JSONObject();
        json.put("p", page);
        json.put("s", start);
        json.put("e", end);
        json.put("d", duration);
        json.putOpt("st", spiderTag);
        json.putOpt("r", referrer);
        // Zero or a negative referrer time means none, so "rt" is written only for a positive
        // value.
        if (referrerTime > 0) {
            json.put("rt", referrerTime);
        }
        json.putOpt("et", extraTags);
        // The enum's name is sent, e.g. AbTestTag.B gives "ab":"B".
        json.putOpt("ab", tag == null ? null : tag.name());
        return json;
    }

    /** An error: message "m", type "ty" ("error" when none is given). */
    public static JSONObject build(String message, Context context, String type) {
        JSONObject json = new JSONObject();
        try {
            json.put("m", message);
            json.put("ty", type == null ? "error" : type);
            // The time is taken when the object is built, not passed in.
            json.put("t", System.currentTimeMillis());
        } catch (JSONException e) {
            StatLogger.print("EventBuilder", "error", e);
        }
        return json;
    }

    public static JSONObject build(PlatformData data) throws JSONException {
        JSONObject json = new JSONObject();
        json.putOpt("pf", data.platform);
        json.putOpt("at", data.action);
        json.putOpt("l", data.label);
        json.put("t", System.currentTimeMillis());
        return json;
    }

    /** A custom event: name "n", label "l", attributes "a", count "c", time "t". */
    public static JSONObject build(Context context, String name, String label, HashMap attrs, int count, QHStatAgent.DataUploadLevel level, QHStatAgent.SamplingPlan plan, long time) throws JSONException {
        JSONObject json = new JSONObject();
        json.put("n", name);
        json.putOpt("l", label);
        if (attrs != null) {
            JSONObject attributes = new JSONObject();
            // The raw map is read entry by entry; keys go through String.valueOf, so a null key
            // becomes "null", and null values are skipped, e.g. {k=1, x=null} gives "a":{"k":1}.
            for (Object entry : attrs.entrySet()) {
                Map.Entry e = (Map.Entry) entry;
                attributes.putOpt(String.valueOf(e.getKey()), e.getValue());
            }
            json.put("a", attributes);
        }
        json.put("c", count);
        json.put("t", time);
        // Level and plan are sent by enum name and left out when null.
        json.putOpt("ul", level == null ? null : level.name());
        json.putOpt("sp", plan == null ? null : plan.name());
        return json;
    }
}
