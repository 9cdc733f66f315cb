package com.helpshift;

import com.helpshift.lifecycle.SdkLifecycle;
import com.helpshift.network.connectivity.ConnectivityMonitor;
import com.helpshift.util.Core;
import com.helpshift.util.Logger;

import org.robolectric.util.ReflectionHelpers;

/** Clears the support SDK's process-wide state, so each test installs it anew. */
public final class SdkTestReset {
    private SdkTestReset() {
    }

    public static void reset() {
        for (String name : new String[] {"appContext", "storage", "api"}) {
            ReflectionHelpers.setStaticField(Core.class, name, null);
        }
        Core.installed.set(false);
        SdkLifecycle.getInstance().delegate = null;
        SdkLifecycle.getInstance().listeners.clear();
        ReflectionHelpers.setStaticField(ConnectivityMonitor.class, "instance", null);
        Logger.sink = null;
        CoreInternal.metadataProvider = null;
    }

    /** Lets the domain's worker, the user's conversation executor and the host's worker finish, then the main thread, a few rounds. */
    public static void settle(DefaultSupportApi api) throws Exception {
        for (int i = 0; i < 4; i++) {
            java.util.concurrent.CountDownLatch done = new java.util.concurrent.CountDownLatch(1);
            api.domain.dispatch(new com.helpshift.common.task.Task() {
                @Override
                public void execute() {
                    done.countDown();
                }
            });
            if (!done.await(5, java.util.concurrent.TimeUnit.SECONDS)) {
                throw new AssertionError("the domain's worker is stuck");
            }
            api.domain.conversationProvider.getConversation(api.domain.sdkInfo.getConversationInfo())
                    .executor.submit(() -> { }).get(5, java.util.concurrent.TimeUnit.SECONDS);
            com.helpshift.util.concurrent.executors.ExecutorHolder.worker.submit(() -> { }).get(5, java.util.concurrent.TimeUnit.SECONDS);
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        }
    }

    /** Waits (up to 5 s, the main thread running) until done holds, and asserts that it does. */
    public static void await(java.util.function.BooleanSupplier done) throws Exception {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        }
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        org.junit.Assert.assertTrue(done.getAsBoolean());
    }
}
