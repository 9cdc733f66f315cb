// Stand-in for the channel SDK's relocated copy of gson (com.google.gson.ln): the object type the
// SDK hands its platforms, over the real gson's JsonObject (which is final, so it is wrapped).
package com.google.gson.ln;

import com.google.gson.JsonElement;

public class JsonObject {
    private final com.google.gson.JsonObject json;

    public JsonObject(com.google.gson.JsonObject json) {
        this.json = json;
    }

    public JsonElement get(String memberName) {
        return json.get(memberName);
    }
}
