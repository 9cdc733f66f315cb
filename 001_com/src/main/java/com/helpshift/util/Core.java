/*
 * Keeps process-wide static SDK state: an application context, a storage object built from it, and
 * a support API built on that storage, plus installed and initialized flags. initContext should
 * run before init, since init hands the current context to the storage it creates.
 */
package com.helpshift.util;

import android.content.Context;

import com.helpshift.DefaultSupportApi;
import com.helpshift.SupportApi;
import com.helpshift.common.download.PlatformContext;
import com.helpshift.common.download.SdkStorageImpl;
import com.helpshift.exceptions.HelpshiftInitializationException;

import java.util.concurrent.atomic.AtomicBoolean;

public class Core {
    private static final Object lock = new Object();
    private static Context appContext;
    private static PlatformContext storage;
    private static SupportApi api;
    public static AtomicBoolean initialized = new AtomicBoolean(false);
    public static AtomicBoolean installed = new AtomicBoolean(false);

    public static Context getContext() {
        return appContext;
    }

    /**
     * Stores only the first non-null context; later calls leave it as it is, and the lock
     * serialises concurrent first calls.
     */
    public static void initContext(Context context) {
        synchronized (lock) {
            if (appContext == null) {
                appContext = context;
            }
        }
    }

    /**
     * Storage and API are each built only while null, so later calls keep the first ones and
     * ignore new arguments.
     */
    public static void init(String delegateClassName, String apiKey, String domain) {
        //Initialize storage if null before proceeding with sdk init
        if(storage == null){
            storage = new SdkStorageImpl(appContext,delegateClassName, apiKey, domain);
        }
        //We will initialize sdk only once
        if(api == null){
            api = new DefaultSupportApi(storage);
        }
    }

    public static PlatformContext getStorage() {
        return storage;
    }

    public static SupportApi getApi() {
        return api;
    }

    /**
     * When not installed, returns false, or throws HelpshiftInitializationException in a
     * debuggable app whose context and application info are present.
     */
    public static boolean isReady() {
        if (!installed.get()) {
            if (appContext == null || appContext.getApplicationInfo() == null) {
                return false;
            }

            boolean isDebuggable = ContextUtils.isDebuggable(appContext);
            if (isDebuggable) {
                throw new HelpshiftInitializationException("com.helpshift.Core.install() method not called with valid arguments");
            }
            return false;
        }
        return true;
    }
}
