// Stand-in for the MZ channel framework (the host program that loads the 360 plug-in; not served).
// The channel parameters the host hands the framework, by name.
package com.evletix.mzsdk;

import java.util.HashMap;
import java.util.Map;

public class SDKParams {
    private final Map<String, String> values;

    public SDKParams(Map<String, String> values) {
        this.values = new HashMap<String, String>(values);
    }

    public String getString(String key) {
        return values.get(key);
    }

    public int getInt(String key) {
        try {
            return Integer.parseInt(values.get(key));
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
