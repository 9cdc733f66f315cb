/*
 * Observers register once each, by equals, and on every notify they are called in registration
 * order.
 */
package com.helpshift.account;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Tells the registered observers that the user's setup has finished.
 */
public class SetupNotifier {
    /**
     * The copy-on-write list lets notify loop while another thread registers. The loop sees the
     * list as it was when it began.
     */
    private final List<Observer> observers = new CopyOnWriteArrayList<>();

    public interface Observer {
        void onSetupFinished();
    }

    public void register(Observer observer) {
        if (!observers.contains(observer)) {
            observers.add(observer);
        }
    }

    public void notifySetupFinished() {
        for (Observer observer : observers) {
            observer.onSetupFinished();
        }
    }
}
