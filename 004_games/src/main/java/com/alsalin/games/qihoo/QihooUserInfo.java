/*
 * The signed-in 360 user: its id and name. Built empty and filled by setId, or parsed from the
 * user JSON ({"id":..,"name":..}) the game server hands back; parseJson gives null for text that
 * is not such an object.
 */
package com.alsalin.games.qihoo;

import org.json.JSONException;
import org.json.JSONObject;

public class QihooUserInfo {
    private String id = "";
    private String name = "";

    public static QihooUserInfo parseJson(String jsonString) {
        if (jsonString == null || jsonString.isEmpty()) {
            return null;
        }
        try {
            JSONObject json = new JSONObject(jsonString);
            QihooUserInfo info = new QihooUserInfo();
            info.setId(json.optString("id"));
            info.name = json.optString("name");
            return info;
        } catch (JSONException e) {
            return null;
        }
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }
}
