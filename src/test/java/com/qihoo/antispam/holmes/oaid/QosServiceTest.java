/*
 * Tests the identifier service's binder interface. A local Remote stub returns fixed values, and
 * each getter must come back through asInterface unchanged, including the null VAID. asInterface
 * must hand back a local object with an attached interface as it is, and must map null to null. A
 * further test checks that two R classes resolve app_name to the same string.
 */
package com.qihoo.antispam.holmes.oaid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.IBinder;
import android.os.RemoteException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class QosServiceTest {

    /** The remote side as a vendor's identifier service would give it. */
    static class Remote extends QosService.QosServiceStub {
        public boolean isSupported() { return true; }
        public boolean isTrackingLimited() { return false; }
        public String getAaid() { return "aaid-1"; }
        public String getOaid() { return "oaid-2"; }
        public String getVaid() { return null; }
        public String getUdid() { return "udid-4"; }
        /**
         * The stub is its own binder, so the proxy's transactions reach these methods in the same
         * process.
         */
        public IBinder asBinder() { return this; }
    }

    @Test
    public void proxyMarshalsEachCallThroughTheBinder() throws RemoteException {
        // No local interface is attached to this Remote, so asInterface wraps it in a proxy, and
        // each call goes through transact and back.
        QosService service = QosService.QosServiceStub.asInterface(new Remote());
        assertTrue(service.isSupported());
        assertEquals(false, service.isTrackingLimited());
        assertEquals("aaid-1", service.getAaid());
        assertEquals("oaid-2", service.getOaid());
        assertNull(service.getVaid());
        assertEquals("udid-4", service.getUdid());
    }

    @Test
    public void localInterfaceIsReturnedAsItIs() {
        Remote remote = new Remote();
        // Once the descriptor is attached, the binder's local-interface lookup finds the object
        // itself, so asInterface returns it unwrapped.
        remote.attachInterface(remote, "com.qihoo360.qos.aidl.IQOSService");
        assertSame(remote, QosService.QosServiceStub.asInterface(remote));
        assertNull(QosService.QosServiceStub.asInterface(null));
    }

    @Test
    public void resourcesComeFromTheCompiledApk() {
        Application app = RuntimeEnvironment.getApplication();
        // the hand-written R of part 004 names string/app_name by its fixed id
        assertEquals(app.getString(com.sellerex.titan.R.string.app_name),
                app.getString(com.alsalin.games.worldship.qihoo.R.string.app_name));
    }
}
