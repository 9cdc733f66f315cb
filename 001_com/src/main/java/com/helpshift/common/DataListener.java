/*
 * Reruns a failed fetch; a RootAPIException thrown here schedules another try.
 */
package com.helpshift.common;

public interface DataListener {
    void onRetryEvent(DataEvent.Type eventType);
}
