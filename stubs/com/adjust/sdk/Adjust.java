// Stand-in for the analytics SDK (Adjust fork): each call becomes an observation package handed
// at once to the listener of the config given to onCreate. setEnabled switches the SDK's own
// attribution tracking, which this stand-in does not do; observations go out either way. Calls
// before onCreate are dropped.
package com.adjust.sdk;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.LinkedHashMap;
import java.util.Map;

public class Adjust {
    private static AdjustConfig config;
    private static boolean enabled = true;
    private static String correlationId;
    private static final Map<String, String> parameters = new LinkedHashMap<String, String>();
    private static final Deque<String> contexts = new ArrayDeque<String>();

    public static synchronized void setEnabled(boolean value) {
        enabled = value;
    }

    /**
     * A repeated onCreate here replaces the config and clears the correlation id, parameters and
     * context stack, unlike the public Adjust SDK, which ignores a second onCreate and logs that
     * it is already initialised.
     */
    public static synchronized void onCreate(AdjustConfig adjustConfig) {
        config = adjustConfig;
        correlationId = null;
        parameters.clear();
        contexts.clear();
    }

    public static void onResume() {
        observe("resume", null);
    }

    public static void onPause() {
        observe("pause", null);
    }

    public static synchronized void startContext(String context) {
        contexts.push(context);
        observe("start_context", context);
    }

    public static synchronized void endContext() {
        String ended = contexts.poll();
        observe("end_context", ended);
    }

    public static synchronized void setBrirodexCorrelationId(String id) {
        correlationId = id;
    }

    public static synchronized void setBrirodexParameter(String key, String value) {
        parameters.put(key, value);
    }

    public static void sendBrirodexCustomEvent(int eventId) {
        observe("custom_event", String.valueOf(eventId));
    }

    private static synchronized void observe(String event, String value) {
        if (config == null || config.listener == null) {
            return;
        }
        ObservationPackage pack = new ObservationPackage();
        pack.headerParams.put("app_token", config.appToken);
        pack.headerParams.put("environment", config.environment);
        pack.headerParams.put("label", String.valueOf(config.brirodexLabel));
        pack.headerParams.put("correlation_id", correlationId);
        pack.headerParams.put("tracking_enabled", String.valueOf(enabled));
        pack.formParams.put("event", event);
        if (value != null) {
            pack.formParams.put("value", value);
        }
        if (!contexts.isEmpty()) {
            pack.formParams.put("context", contexts.peek());
        }
        pack.formParams.putAll(parameters);
        config.listener.sendPackage(pack);
    }
}
