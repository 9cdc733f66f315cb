// Stand-in for the MZ channel framework (the host program that loads the 360 plug-in; not served).
package com.evletix.mzsdk.utils;

public class Base64 {
    public static String encode(byte[] data) {
        return java.util.Base64.getEncoder().encodeToString(data);
    }
}
