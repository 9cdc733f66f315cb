/*
 * Hashes text to a 32-character lower-case hex MD5 string, used for the device ids.
 */
package com.qihoo.antispam.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

public class HashUtil {
    /** Lower-case hex MD5 of the UTF-8 text; null hashes as "". */
    public static String hash(String text) {
        if (text == null) {
            text = "";
        }
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // b & 0xff widens the signed byte to 0..255, so -1 prints "ff"; %02x pads, so 10
                // prints "0a".
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
