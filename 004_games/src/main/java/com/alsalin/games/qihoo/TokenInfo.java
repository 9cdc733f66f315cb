/*
 * The access token from a 360 login reply's "data" object ({"access_token","expires_in","scope",
 * "refresh_token"}). parseJson gives null for text that is not such an object; a token is valid
 * when its access token is not empty.
 */
package com.alsalin.games.qihoo;

import org.json.JSONException;
import org.json.JSONObject;

public class TokenInfo {
    private String accessToken;
    private String expiresIn;
    private String scope;
    private String refreshToken;

    public static TokenInfo parseJson(String jsonString) {
        if (jsonString == null || jsonString.isEmpty()) {
            return null;
        }
        try {
            JSONObject json = new JSONObject(jsonString);
            TokenInfo info = new TokenInfo();
            info.accessToken = json.optString("access_token");
            info.expiresIn = json.optString("expires_in");
            info.scope = json.optString("scope");
            info.refreshToken = json.optString("refresh_token");
            return info;
        } catch (JSONException e) {
            return null;
        }
    }

    public boolean isValid() {
        return accessToken != null && !accessToken.isEmpty();
    }

    public String getAccessToken() {
        return accessToken;
    }
}
