package com.qihoo.antispam.holmes.interfaces;

import android.content.Context;

import org.json.JSONObject;

/**
 * Turns the upload options into the encrypted fields of out.
 */
public interface EncryptionHandler {
    void buildEncryptData(Context context, JSONObject options, JSONObject out) throws Exception;
}
