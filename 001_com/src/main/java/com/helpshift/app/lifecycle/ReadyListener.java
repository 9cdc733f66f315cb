package com.helpshift.app.lifecycle;

/**
 * Told when the SDK is ready for the screen (its config fetched).
 */
public interface ReadyListener {
    void notifyListenerReady();
}
