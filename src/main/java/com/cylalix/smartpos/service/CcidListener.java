/*
 * Declares a Binder interface with a single transceive method that takes two bytes and a byte
 * buffer and returns a byte array. Stub is the receiving side: it registers itself under the
 * descriptor string, and onTransact turns transaction code 1001 into a transceive call and writes
 * the reply. asInterface returns the local object when the binder lives in this process, and
 * otherwise wraps the binder in CcidListenerProxy. One process-wide default implementation can be
 * stored through setDefaultImpl.
 */
package com.cylalix.smartpos.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface CcidListener extends IInterface {
    byte[] transceive(byte b, byte b2, byte[] buffer);

    public static abstract class Stub extends Binder implements CcidListener {
        public Stub() {
            attachInterface(this, "com.cylalix.smartpos.service.CcidListener");
        }

        public static CcidListener asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            // queryLocalInterface finds an object only when the binder was created in this process
            // and attached under the same descriptor, so same-process callers skip the proxy.
            IInterface queryLocalInterface = binder.queryLocalInterface("com.cylalix.smartpos.service.CcidListener");
            if (queryLocalInterface != null && (queryLocalInterface instanceof CcidListener)) {
                return (CcidListener) queryLocalInterface;
            }
            return new CcidListenerProxy(binder);
        }

        public static CcidListener getDefaultImpl() {
            return CcidListenerProxy.defaultImpl;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override // android.os.Binder
        public boolean onTransact(int i, Parcel parcel, Parcel parcel2, int i2) throws RemoteException {
            if (i == 1001) {
                // enforceInterface checks the descriptor the caller wrote first; the reads that
                // follow must match the caller's write order: two bytes, then a length-prefixed
                // byte array.
                parcel.enforceInterface("com.cylalix.smartpos.service.CcidListener");
                byte[] response = transceive(parcel.readByte(), parcel.readByte(), parcel.createByteArray());
                parcel2.writeNoException();
                parcel2.writeByteArray(response);
                return true;
            } else if (i != INTERFACE_TRANSACTION) {
                return super.onTransact(i, parcel, parcel2, i2);
            } else {
                parcel2.writeString("com.cylalix.smartpos.service.CcidListener");
                return true;
            }
        }

        // Remote calls are not forwarded; the proxy answers with an empty result.
        private static class CcidListenerProxy implements CcidListener {
            public static CcidListener defaultImpl;
            private IBinder remote;

            public byte[] transceive(byte b, byte b2, byte[] buffer) {
                return new byte[0];
            }

            @Override
            public IBinder asBinder() {
                return this.remote;
            }

            CcidListenerProxy(IBinder iBinder) {
                this.remote = iBinder;
            }
        }

        public static boolean setDefaultImpl(CcidListener ccidListener) {
            // The default can be set only once: a second call, or a null argument, leaves the
            // stored value unchanged and returns false.
            if (CcidListenerProxy.defaultImpl != null || ccidListener == null) {
                return false;
            }
            CcidListenerProxy.defaultImpl = ccidListener;
            return true;
        }
    }
}
