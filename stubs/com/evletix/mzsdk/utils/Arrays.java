// Stand-in for the MZ channel framework (the host program that loads the 360 plug-in; not served).
package com.evletix.mzsdk.utils;

public class Arrays {
    public static boolean contain(String[] values, String value) {
        for (String v : values) {
            if (v.equals(value)) {
                return true;
            }
        }
        return false;
    }
}
