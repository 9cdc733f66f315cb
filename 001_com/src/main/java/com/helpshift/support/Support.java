package com.helpshift.support;

import com.helpshift.auth.AuthCallback;

public class Support {
    /**
     * The host's delegate: it hears the SDK's auth events.
     */
    public interface Delegate extends AuthCallback {
    }
}
