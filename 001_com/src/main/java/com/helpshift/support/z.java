package com.helpshift.support;

import com.helpshift.auth.AuthCallback;

public class z {
    /**
     * The host's delegate: it hears the SDK's auth events.
     */
    public interface a_2 extends AuthCallback {
    }
}
