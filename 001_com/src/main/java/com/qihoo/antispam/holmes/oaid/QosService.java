/*
 * Binder interface for the QOS identifier service, with six remote calls: a support flag, a
 * tracking-limited flag and four identifier strings. QosServiceStub is the receiving side, mapping
 * transaction codes 1 to 6 onto the abstract methods, and its asInterface turns an IBinder into
 * either an in-process implementation or a QosServiceProxy. Each proxy method writes the interface
 * token, sends its code, then reads an exception marker and one value. The codes and the token
 * string must match on both sides, because the receiving side calls enforceInterface and rejects a
 * call whose token differs.
 */
package com.qihoo.antispam.holmes.oaid;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface QosService extends android.os.IInterface {
    public abstract boolean isSupported() throws android.os.RemoteException;

    public abstract boolean isTrackingLimited() throws android.os.RemoteException;

    public abstract java.lang.String getAaid() throws android.os.RemoteException;

    public abstract java.lang.String getOaid() throws android.os.RemoteException;

    public abstract java.lang.String getVaid() throws android.os.RemoteException;

    public abstract java.lang.String getUdid() throws android.os.RemoteException;

    abstract class QosServiceStub extends Binder implements QosService {

        /**
         * Returns null for a null binder. When the binder lives in this process and implements
         * QosService, it is returned as is and calls go direct; otherwise calls are marshalled
         * over Binder through a proxy.
         */
        public static QosService asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface localInterface = binder
                    .queryLocalInterface("com.qihoo360.qos.aidl.IQOSService");
            if (localInterface != null
                    && localInterface instanceof QosService) {
                return (QosService) localInterface;
            }
            return new QosServiceProxy(binder);
        }

        /**
         * Each case checks the caller's token, calls the local implementation, writes the
         * no-exception marker and then the result, and returns true to mark the code as handled.
         * Booleans travel as ints, 1 for true and 0 for false.
         */
        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
                throws RemoteException {
            switch (code) {
                case 1: {
                    data.enforceInterface("com.qihoo360.qos.aidl.IQOSService");
                    boolean isSupported = isSupported();
                    reply.writeNoException();
                    reply.writeInt(isSupported ? 1 : 0);
                    return true;
                }
                case 2: {
                    data.enforceInterface("com.qihoo360.qos.aidl.IQOSService");
                    boolean isTrackingLimited = isTrackingLimited();
                    reply.writeNoException();
                    reply.writeInt(isTrackingLimited ? 1 : 0);
                    return true;
                }
                case 3: {
                    data.enforceInterface("com.qihoo360.qos.aidl.IQOSService");
                    String aaid = getAaid();
                    reply.writeNoException();
                    reply.writeString(aaid);
                    return true;
                }
                case 4: {
                    data.enforceInterface("com.qihoo360.qos.aidl.IQOSService");
                    String oaid = getOaid();
                    reply.writeNoException();
                    reply.writeString(oaid);
                    return true;
                }
                case 5: {
                    data.enforceInterface("com.qihoo360.qos.aidl.IQOSService");
                    String vaid = getVaid();
                    reply.writeNoException();
                    reply.writeString(vaid);
                    return true;
                }
                case 6: {
                    data.enforceInterface("com.qihoo360.qos.aidl.IQOSService");
                    String udid = getUdid();
                    reply.writeNoException();
                    reply.writeString(udid);
                    return true;
                }
                // Answers the framework's descriptor query with the interface name.
                case IBinder.INTERFACE_TRANSACTION:
                    reply.writeString("com.qihoo360.qos.aidl.IQOSService");
                    return true;
                // Codes outside 1 to 6 are left to Binder's default handling.
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }


        /**
         * Fallback used by proxy methods when a transaction reports it was not handled; it is null
         * until QosServiceProxy.sDefaultImpl is assigned.
         */
        public static QosService getDefaultImpl() {
            return QosServiceProxy.sDefaultImpl;
        }

        /**
         * Client side of the interface. Each method obtains two parcels, sends one transaction and
         * recycles both in finally, so the parcels are released even when the call throws.
         */
        static class QosServiceProxy implements QosService {
            private IBinder remote;
            /**
             * Static, so one fallback is shared by every proxy instance.
             */
            public static QosService sDefaultImpl;

            QosServiceProxy(IBinder binder) {
                this.remote = binder;
            }

            public IBinder asBinder() {
                return this.remote;
            }

            public boolean isSupported() throws RemoteException {
                boolean result = false;
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.qihoo360.qos.aidl.IQOSService");
                    // transact returns false when the remote did not handle the code. The reply is
                    // read when it was handled or when no fallback is set, and only an unhandled
                    // call with a fallback goes to the fallback. readException rethrows an
                    // exception the remote side wrote into the reply.
                    if (this.remote.transact(1, data, reply, 0)
                            || QosService.QosServiceStub.getDefaultImpl() == null) {
                        reply.readException();
                        // Any nonzero int counts as true, matching the stub's 1 or 0.
                        if (reply.readInt() != 0) {
                            result = true;
                        }
                        return result;
                    }
                    result = QosService.QosServiceStub.getDefaultImpl().isSupported();
                    return result;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            public boolean isTrackingLimited() throws RemoteException {
                boolean result = false;
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.qihoo360.qos.aidl.IQOSService");
                    // Same flow as isSupported, using code 2.
                    if (this.remote.transact(2, data, reply, 0)
                            || QosService.QosServiceStub.getDefaultImpl() == null) {
                        reply.readException();
                        if (reply.readInt() != 0) {
                            result = true;
                        }
                        return result;
                    }
                    result = QosService.QosServiceStub.getDefaultImpl().isTrackingLimited();
                    return result;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            public String getAaid() throws RemoteException {
                String result = null;
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.qihoo360.qos.aidl.IQOSService");
                    // For strings the reply carries one readString value after the marker; the
                    // remote may send null.
                    if (this.remote.transact(3, data, reply, 0)
                            || QosService.QosServiceStub.getDefaultImpl() == null) {
                        reply.readException();
                        return reply.readString();
                    }
                    result = QosService.QosServiceStub.getDefaultImpl().getAaid();
                    return result;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            public String getOaid() throws RemoteException {
                String result = null;
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.qihoo360.qos.aidl.IQOSService");
                    // Code 4, the call OaidFetcher makes after isSupported returns true.
                    if (this.remote.transact(4, data, reply, 0)
                            || QosService.QosServiceStub.getDefaultImpl() == null) {
                        reply.readException();
                        return reply.readString();
                    }
                    result = QosService.QosServiceStub.getDefaultImpl().getOaid();
                    return result;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            public String getVaid() throws RemoteException {
                String result = null;
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.qihoo360.qos.aidl.IQOSService");
                    // Same flow, code 5.
                    if (this.remote.transact(5, data, reply, 0)
                            || QosService.QosServiceStub.getDefaultImpl() == null) {
                        reply.readException();
                        return reply.readString();
                    }
                    result = QosService.QosServiceStub.getDefaultImpl().getVaid();
                    return result;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            public String getUdid() throws RemoteException {
                String result = null;
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.qihoo360.qos.aidl.IQOSService");
                    // Same flow, code 6.
                    if (this.remote.transact(6, data, reply, 0)
                            || QosService.QosServiceStub.getDefaultImpl() == null) {
                        reply.readException();
                        return reply.readString();
                    }
                    result = QosService.QosServiceStub.getDefaultImpl().getUdid();
                    return result;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }

    }
}
