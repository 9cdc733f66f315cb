package com.google.firebase.iid;

import java.util.UUID;

/**
 * Stand-in for the push vendor's instance-id service (Firebase Instance ID), which the Beldelin
 * push helpers reach by reflection: this app instance's push token, made once on first use.
 */
public class FirebaseInstanceId {
    private static FirebaseInstanceId instance;

    private final String token = UUID.randomUUID().toString().replace("-", "");

    public static synchronized FirebaseInstanceId getInstance() {
        if (instance == null) {
            instance = new FirebaseInstanceId();
        }
        return instance;
    }

    public String getToken() {
        return token;
    }
}
