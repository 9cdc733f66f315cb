package com.qihoo.antispam.holmes.interfaces;

import android.content.Context;
import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONObject;

/**
 * AES/CBC/PKCS5 with the key the cloud config gives ("aes_key", hashed with SHA-256 to 32 bytes)
 * and a random IV. out gets "iv" and "data" (Base64); the key itself is not sent. Without a key
 * nothing is encrypted and an exception is thrown.
 */
public class AesEncryptionHandler implements EncryptionHandler {
    @Override
    public void buildEncryptData(Context context, JSONObject options, JSONObject out) throws Exception {
        String aesKey = options.optString("aes_key", "");
        if (aesKey.isEmpty()) {
            throw new IllegalStateException("no aes key");
        }
        JSONObject plain = new JSONObject(options.toString());
        plain.remove("aes_key");
        byte[] key = MessageDigest.getInstance("SHA-256").digest(aesKey.getBytes(StandardCharsets.UTF_8));
        byte[] iv = new byte[16];
        new SecureRandom().nextBytes(iv);
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
        byte[] data = cipher.doFinal(plain.toString().getBytes(StandardCharsets.UTF_8));
        out.put("iv", Base64.encodeToString(iv, Base64.NO_WRAP));
        out.put("data", Base64.encodeToString(data, Base64.NO_WRAP));
    }
}
