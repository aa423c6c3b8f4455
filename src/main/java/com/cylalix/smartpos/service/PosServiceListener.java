/*
 * Declares a fourteen-method Binder interface and a Stub that a receiving process extends to
 * handle incoming calls. onTransact maps each transaction code to one method: it checks the
 * descriptor, reads the arguments in a fixed order, calls the method, then writes a no-exception
 * marker followed by any return value. Codes 1001 to 1003 carry raw data or a mode; 1101 to 1109
 * cover application selection, state, card and PIN checks, messages, timeout and responses; 1201
 * and 1302 deliver data. asInterface returns the local Stub for an in-process binder and otherwise
 * a Proxy, and Proxy.defaultImpl holds one optional process-wide default that setDefaultImpl can
 * set only once.
 */
package com.cylalix.smartpos.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

import java.util.List;

import emv.parcel.OnlineResult;
import emv.parcel.PinResult;

public interface PosServiceListener extends IInterface
{
    void setMode(final int status)  ;
    
    void onReceiveData(final byte[] track) ;
    
    void onErrorData(final byte[] data)  ;
    
    int selectApplications(final List<String> apps, final boolean needConfirm) ;
    
    int getState()  ;
    
    int queryCard(final String cardNumber) ;
    
    int verifyPin(final String certType, final String certNo)  ;
    
    PinResult readCardInfo(final boolean isOnlinePin, final int offlinePinLeftTimes)  ;
    
    OnlineResult getDeviceInfo()  ;
    
    void showMessage(final int status, final String desc)  ;
    
    void setTimeout(final int channelType)  ;
    
    void sendResponse(final byte[] data)  ;
    
    void onResultData(final byte[] data)  ;
    
    void onDataReceived(final byte[] data)  ;

    abstract class Stub extends Binder implements PosServiceListener
    {
        public Stub() {
            this.attachInterface(this, "com.cylalix.smartpos.service.PosServiceListener");
        }
        
        public static PosServiceListener asInterface(final IBinder binder) {
            if (binder == null) {
                return null;
            }
            final IInterface queryLocalInterface = binder.queryLocalInterface("com.cylalix.smartpos.service.PosServiceListener");
            // The instanceof check means a local object registered under this descriptor that does
            // not implement the interface falls through to the Proxy instead of being cast.
            if (queryLocalInterface != null && queryLocalInterface instanceof PosServiceListener) {
                return (PosServiceListener)queryLocalInterface;
            }
            return new PosServiceListener.Stub.Proxy(binder);
        }
        
        public static PosServiceListener getDefaultImpl() {
            return Stub.Proxy.defaultImpl;
        }
        
        public static boolean setDefaultImpl(final PosServiceListener defaultImpl) {
            // Only the first non-null default is kept; later calls return false and leave it in
            // place.
            if (Stub.Proxy.defaultImpl == null && defaultImpl != null) {
                Stub.Proxy.defaultImpl = defaultImpl;
                return true;
            }
            return false;
        }
        
        @Override
        public IBinder asBinder() {
            return this;
        }
        
        public boolean onTransact(final int n, final Parcel parcel, final Parcel parcel2, final int n2) throws RemoteException {
            // INTERFACE_TRANSACTION is the framework's descriptor query; it is answered before the
            // switch, so it never goes through enforceInterface.
            if (n == INTERFACE_TRANSACTION) {
                parcel2.writeString("com.cylalix.smartpos.service.PosServiceListener");
                return true;
            }
            // Case order does not matter because each case returns on its own; any unlisted code
            // goes to Binder.onTransact, which handles the framework codes and returns false for
            // the rest.
            switch (n) {
                default:
                    return super.onTransact(n, parcel, parcel2, n2);
                case 1001: {
                    parcel.enforceInterface("com.cylalix.smartpos.service.PosServiceListener");
                    // createByteArray reads a length and then that many bytes; a length of -1
                    // yields null, so onReceiveData can be handed null.
                    this.onReceiveData(parcel.createByteArray());
                    // The no-exception marker must come before any result so the caller's
                    // readException finds it first; void methods write nothing after it.
                    parcel2.writeNoException();
                    return true;
                }
                case 1003: {
                    parcel.enforceInterface("com.cylalix.smartpos.service.PosServiceListener");
                    this.setMode(parcel.readInt());
                    parcel2.writeNoException();
                    return true;
                }
                case 1002: {
                    parcel.enforceInterface("com.cylalix.smartpos.service.PosServiceListener");
                    this.onErrorData(parcel.createByteArray());
                    parcel2.writeNoException();
                    return true;
                }
                case 1101: {
                    parcel.enforceInterface("com.cylalix.smartpos.service.PosServiceListener");
                    // Arguments are read in the caller's write order: the string list first, then
                    // the boolean, sent as an int where any non-zero value means true (1 becomes
                    // true, 0 false).
                    final int selectApplications = this.selectApplications(parcel.createStringArrayList(), parcel.readInt() != 0);
                    parcel2.writeNoException();
                    parcel2.writeInt(selectApplications);
                    return true;
                }
                case 1106: {
                    parcel.enforceInterface("com.cylalix.smartpos.service.PosServiceListener");
                    final OnlineResult deviceInfo = this.getDeviceInfo();
                    parcel2.writeNoException();
                    // Parcelable results are preceded by a presence flag: 1 followed by the
                    // object's fields, or only 0 for null, so the reader knows whether to
                    // unparcel.
                    if (deviceInfo != null) {
                        parcel2.writeInt(1);
                        // PARCELABLE_WRITE_RETURN_VALUE tells writeToParcel the object is a return
                        // value, so it may release resources once it has been written.
                        deviceInfo.writeToParcel(parcel2, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                        return true;
                    }
                    parcel2.writeInt(0);
                    return true;
                }
                case 1105: {
                    parcel.enforceInterface("com.cylalix.smartpos.service.PosServiceListener");
                    // Java evaluates arguments left to right, so the online-PIN flag is read
                    // before the remaining-tries count, matching the parameter order.
                    final PinResult cardInfo = this.readCardInfo(parcel.readInt() != 0, parcel.readInt());
                    parcel2.writeNoException();
                    if (cardInfo != null) {
                        parcel2.writeInt(1);
                        cardInfo.writeToParcel(parcel2, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                        return true;
                    }
                    parcel2.writeInt(0);
                    return true;
                }
                case 1104: {
                    parcel.enforceInterface("com.cylalix.smartpos.service.PosServiceListener");
                    // The two strings are read in parameter order; readString yields null where
                    // the caller wrote null.
                    final int verifyPin = this.verifyPin(parcel.readString(), parcel.readString());
                    parcel2.writeNoException();
                    parcel2.writeInt(verifyPin);
                    return true;
                }
                case 1103: {
                    parcel.enforceInterface("com.cylalix.smartpos.service.PosServiceListener");
                    final int queryCard = this.queryCard(parcel.readString());
                    parcel2.writeNoException();
                    parcel2.writeInt(queryCard);
                    return true;
                }
                case 1102: {
                    parcel.enforceInterface("com.cylalix.smartpos.service.PosServiceListener");
                    final int state = this.getState();
                    parcel2.writeNoException();
                    // Int results are written bare, with no presence flag, unlike the Parcelable
                    // results.
                    parcel2.writeInt(state);
                    return true;
                }
                case 1201: {
                    parcel.enforceInterface("com.cylalix.smartpos.service.PosServiceListener");
                    this.onResultData(parcel.createByteArray());
                    parcel2.writeNoException();
                    return true;
                }
                case 1302: {
                    parcel.enforceInterface("com.cylalix.smartpos.service.PosServiceListener");
                    this.onDataReceived(parcel.createByteArray());
                    parcel2.writeNoException();
                    return true;
                }
                case 1109: {
                    parcel.enforceInterface("com.cylalix.smartpos.service.PosServiceListener");
                    this.sendResponse(parcel.createByteArray());
                    parcel2.writeNoException();
                    return true;
                }
                case 1108: {
                    parcel.enforceInterface("com.cylalix.smartpos.service.PosServiceListener");
                    this.setTimeout(parcel.readInt());
                    parcel2.writeNoException();
                    return true;
                }
                case 1107: {
                    parcel.enforceInterface("com.cylalix.smartpos.service.PosServiceListener");
                    // The status int is read before the description string, matching the parameter
                    // order.
                    this.showMessage(parcel.readInt(), parcel.readString());
                    parcel2.writeNoException();
                    return true;
                }
            }
        }
        
        // Remote calls are not forwarded; the proxy answers with default values.
        private static class Proxy implements PosServiceListener
        {
            /**
             * Shared by every Proxy instance; it is written by Stub.setDefaultImpl and read by
             * Stub.getDefaultImpl.
             */
            public static PosServiceListener defaultImpl;
            /**
             * The wrapped binder; asBinder returns it, so callers can still reach the remote
             * object through this proxy.
             */
            private IBinder remote;
            
            Proxy(final IBinder mRemote) {
                this.remote = mRemote;
            }
            
            @Override
            public IBinder asBinder() {
                return this.remote;
            }
            
            @Override
            public void setMode(final int n) {
            }
            
            @Override
            public void onReceiveData(final byte[] array) {
            }
            
            @Override
            public void onErrorData(final byte[] array) {
            }
            
            @Override
            public int selectApplications(final List<String> list, final boolean b) {
                return 0;
            }
            
            @Override
            public int getState() {
                return 0;
            }
            
            @Override
            public int queryCard(final String s) {
                return 0;
            }
            
            @Override
            public int verifyPin(final String s, final String s2) {
                return 0;
            }
            
            @Override
            public PinResult readCardInfo(final boolean b, final int n) {
                return null;
            }
            
            @Override
            public OnlineResult getDeviceInfo() {
                return null;
            }
            
            @Override
            public void showMessage(final int n, final String s) {
            }
            
            @Override
            public void setTimeout(final int n) {
            }
            
            @Override
            public void sendResponse(final byte[] array) {
            }
            
            @Override
            public void onResultData(final byte[] array) {
            }
            
            @Override
            public void onDataReceived(final byte[] array) {
            }
        }
    }
}
