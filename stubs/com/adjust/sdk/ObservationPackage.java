// Stand-in for the analytics SDK's (Adjust fork) observation package: the header (who sends) and
// the form (what happened) parameters.
package com.adjust.sdk;

import java.util.LinkedHashMap;
import java.util.Map;

public class ObservationPackage {
    public Map<String, String> headerParams = new LinkedHashMap<String, String>();
    public Map<String, String> formParams = new LinkedHashMap<String, String>();
}
