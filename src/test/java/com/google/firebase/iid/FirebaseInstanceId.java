package com.google.firebase.iid;

/** Test double of the push vendor's id service, which the SDK reaches by reflection. */
public class FirebaseInstanceId {
    public static String token = "fcm-token-1";

    public static FirebaseInstanceId getInstance() {
        return new FirebaseInstanceId();
    }

    public String getToken() {
        return token;
    }
}
