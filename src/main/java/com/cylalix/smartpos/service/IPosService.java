/*
 * Declares a binder contract for a point-of-sale service together with both ends of its transport.
 * The interface lists the operations. Stub turns an incoming Binder transaction into a call on one
 * of those operations, and Proxy turns a call into a transaction on a remote IBinder. On a call
 * through Proxy, the method writes a descriptor token and its arguments into a Parcel, sends them
 * under a fixed numeric code, then reads an exception header and the result; Stub.onTransact reads
 * the same fields in the same order and writes that reply. Stub.asInterface decides which end a
 * caller holds, and all proxies share one static fallback implementation used when transact
 * returns false.
 */
package com.cylalix.smartpos.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

import java.util.List;

import emv.parcel.BytePair;
import emv.parcel.StringLongPair;
import emv.parcel.ByteArrayList;
import emv.parcel.TransactionResult;
import emv.parcel.TaggedValue;
import emv.parcel.EmvConfig;
import emv.parcel.EmvTermConfig;
import emv.parcel.EmvTransData;
import emv.parcel.ParcelRecord;
import emv.parcel.RawData;

/**
 * Each operation is tied to a numeric code inside Stub.onTransact, and the Proxy marshals a subset
 * of them. Argument order here is also the order on the wire, so reordering parameters means
 * changing both ends together.
 */
public interface IPosService extends IInterface {

    /**
     * Reached under code 2404; the Stub reads one string and answers the boolean as the int 1 or
     * 0. The Proxy does not marshal it, so a caller holding a Proxy cannot reach it through this
     * method.
     */
    boolean isValidCard(String s);

    /**
     * Code 2004: the Stub reads the two byte arguments first and the byte array last, then writes
     * the returned array back with writeByteArray, which also carries a null result.
     */
    byte[] computeMac(byte b, byte b1, byte[] bytes);

    /**
     * Code 2043 is not involved; this is code 1043, with no arguments and no result payload, and
     * the Proxy marshals it and can hand it to the default implementation.
     */
    void reset() throws RemoteException;

    /**
     * Code 1050: the Stub reads the int before the listener binder and writes the returned list
     * with writeTypedList, so each non-null element must be Parcelable for the reply to be
     * written.
     */
    List<Object> listDevices(int deviceTypes, PosServiceListener posserviceListener);

    /**
     * Code 2112, no arguments; the reply carries a presence int followed by the TaggedValue fields
     * when the result is non-null.
     */
    TaggedValue getTransactionInfo() throws RemoteException;

    /**
     * Code 2606, a void call with no arguments; the Proxy marshals it and reads only the exception
     * header back.
     */
    void disconnectDevice() throws RemoteException;

    /**
     * Code 2015, answered as a nullable TaggedValue; the Proxy has no marshalling for it.
     */
    TaggedValue getLastResult();

    /**
     * Code 2011; the returned array, null included, travels back through writeByteArray. Not
     * marshalled by the Proxy.
     */
    byte[] getSerialNumber();

    /**
     * Code 1032; the result is a nullable EmvTermConfig, the counterpart of the object that
     * setDeviceStatus sends under code 1031.
     */
    EmvTermConfig getDeviceStatus() throws RemoteException;

    /**
     * Code 1231; the int result is written as-is, so any value, negative ones included, reaches
     * the caller unchanged.
     */
    int getBatteryLevel();

    /**
     * Code 2105: the Stub reads a string, a byte and a string in that order; the reply is a
     * nullable TaggedValue. Not marshalled by the Proxy.
     */
    TaggedValue startTransaction(String s, byte b, String s1);

    /**
     * Code 1046, void and argument-free; marshalled by the Proxy.
     */
    void stopDetection() throws RemoteException;

    /**
     * Code 2601; the array is passed through writeByteArray and createByteArray, so a null array
     * arrives as null.
     */
    void writeCommand(byte[] bytes) throws RemoteException;

    /**
     * Code 2607; the int array is read with createIntArray and nothing is written back beyond the
     * exception header.
     */
    void setSlots(int[] ints);

    /**
     * Code 1054: the Stub reads the string and then the two ints into separate locals, in that
     * order, before the call.
     */
    void setConfig(String s, int i, int i1);

    /**
     * Code 2409: two strings read in parameter order, boolean returned as 1 or 0; not marshalled
     * by the Proxy.
     */
    boolean checkPermission(String permission, String packageName);

    /**
     * Code 1004; the result is a nullable BytePair sent with a presence int.
     */
    BytePair getDeviceInfo();

    /**
     * Code 1042; a nullable ByteArrayList result. getCardReaderInfo, getIcCardInfo and
     * getChipCardInfo return the same type under codes 1045, 2605 and 2602.
     */
    ByteArrayList getCardInfo();

    /**
     * Code 2402: two strings in parameter order, boolean reply as 1 or 0.
     */
    boolean verifyPassword(String s, String s1);

    /**
     * Code 1061: the string comes first, then a presence int and the RawData fields, so a null
     * RawData reaches the implementation as null.
     */
    byte[] encryptData(String s, RawData rawData);

    /**
     * Code 2407: a nullable EmvTransData followed by a listener binder, the same layout
     * startReadCard uses under code 1035.
     */
    void startPayment(EmvTransData emvTransData, PosServiceListener posserviceListener);

    /**
     * Code 1066: the Stub reads the byte array before the int and answers 1 or 0.
     */
    boolean verifySignature(byte[] params, int behavior);

    /**
     * Code 1060, one string in and a boolean out as an int.
     */
    boolean isSupported(String s);

    /**
     * Code 2603, void and argument-free; marshalled by the Proxy.
     */
    void powerOff() throws RemoteException;

    /**
     * Code 1212; the string reply may be null, since writeString and readString carry null across.
     */
    String getFirmwareVersion() throws RemoteException;

    /**
     * Code 1036: the int is read before the byte array, which may arrive as null.
     */
    void writeBlock(int i, byte[] bytes);

    /**
     * Code 1062: int, string and byte array are read in that order and the resulting array is
     * written back.
     */
    byte[] decryptData(int i, String s, byte[] bytes);

    /**
     * Code 1090; the boolean travels as an int, and the Stub treats any non-zero value as true.
     */
    void setLedState(int i, boolean flag);

    /**
     * Code 2007; the listener crosses as a binder and is rebuilt on the service side with
     * PosServiceListener.Stub.asInterface.
     */
    void registerListener(PosServiceListener posserviceListener) throws RemoteException;

    /**
     * Code 1063, with the same int, string, byte-array layout as decryptData under code 1062.
     */
    byte[] signData(int i, String s, byte[] bytes);

    /**
     * Code 1044; one byte array in, nothing but the exception header out.
     */
    void sendResponse(byte[] bytes) throws RemoteException;

    /**
     * Code 1216: one string in, one string out, either of which may be null.
     */
    String getTerminalId(String s);

    /**
     * Code 1048; an int in and a byte array out, marshalled by the Proxy.
     */
    byte[] readBlock(int i) throws RemoteException;

    /**
     * Code 2010, no arguments, byte array reply; not marshalled by the Proxy.
     */
    byte[] getRandomNumber();

    /**
     * Code 2604; the byte array is the only argument and the call returns nothing.
     */
    void loadKey(byte[] bytes) throws RemoteException;

    /**
     * Code 2003: the two strings are read in parameter order and the int result is returned
     * unchanged.
     */
    int checkBalance(String s, String s1) throws RemoteException;

    /**
     * Code 2501; the binder is rebuilt with CcidListener.Stub.asInterface, not the
     * PosServiceListener stub used by the other listener operations.
     */
    void registerCcidListener(CcidListener ccidListener);

    /**
     * Code 2115, with six fields read in order: string, int, byte, byte, string, string. Not
     * marshalled by the Proxy.
     */
    TaggedValue startCardTransaction(String s, int i, byte b, byte b1, String s1, String s2);

    /**
     * Code 2108, with five fields read in order: string, int, byte, string, string. Not marshalled
     * by the Proxy.
     */
    TaggedValue startOnlineTransaction(String s, int i, byte b, String s1, String s2);

    /**
     * Code 2202; unlike the other listener operations at 2007, 2008 and 2009, the Proxy has no
     * marshalling for it.
     */
    void unregisterListener(PosServiceListener posserviceListener);

    /**
     * Code 2406, one string in, boolean out as 1 or 0.
     */
    boolean checkKeyExists(String keyName);

    /**
     * Code 1045, a nullable ByteArrayList reply.
     */
    ByteArrayList getCardReaderInfo();

    /**
     * Code 2101, one string in and a nullable TaggedValue out; marshalled by the Proxy.
     */
    TaggedValue queryRecord(String s) throws RemoteException;

    /**
     * Code 2106: a string followed by a byte; the reply is a nullable TransactionResult rather
     * than a TaggedValue.
     */
    TransactionResult getAccountInfo(String s, byte b) throws RemoteException;

    /**
     * Code 2111, argument-free, with a nullable TaggedValue reply.
     */
    TaggedValue getPendingResult() throws RemoteException;

    /**
     * Code 1041; the byte array may be null and the call returns nothing. Marshalled by the Proxy.
     */
    void updateParams(byte[] params) throws RemoteException;

    /**
     * Code 2605, a nullable ByteArrayList reply.
     */
    ByteArrayList getIcCardInfo();

    /**
     * Code 2114, argument-free, with a nullable TaggedValue reply.
     */
    TaggedValue getSessionResult() throws RemoteException;

    /**
     * Code 1207, void and argument-free; the Proxy does not marshal it.
     */
    void cancel();

    /**
     * Code 2014, one string in and a nullable TaggedValue out.
     */
    TaggedValue getTransactionRecord(String s);

    /**
     * Code 1038; the int is the only argument and the byte array result may be null.
     */
    byte[] readFile(int size);

    /**
     * Code 2013, argument-free, with a nullable TaggedValue reply.
     */
    TaggedValue getOperationResult();

    /**
     * Code 1201, one string in and a boolean out as 1 or 0.
     */
    boolean isValidPin(String s);

    /**
     * Code 1210, with a string reply. getModel, getVendorName and getFirmwareVersion use the
     * neighbouring codes 1209, 1211 and 1212.
     */
    String getSdkVersion();

    /**
     * Code 2104, one string in, nullable TaggedValue out; marshalled by the Proxy.
     */
    TaggedValue cancelTransaction(String s) throws RemoteException;

    /**
     * Code 1209, with a string reply that may be null.
     */
    String getModel();

    /**
     * Code 1039: one int in, with a nullable StringLongPair reply.
     */
    StringLongPair getKeyInfo(int i);

    /**
     * Code 1117: the Stub reads int, int, byte array, int and byte array in that order, the two
     * arrays being separated by an int.
     */
    boolean verifyMac(int i, int keyIndex, byte[] params, int algorithm, byte[] mac);

    /**
     * Code 2103, one string in, nullable TaggedValue out; marshalled by the Proxy.
     */
    TaggedValue queryBalance(String s) throws RemoteException;

    /**
     * Code 1037; the int array is read with createIntArray and the byte array result is written
     * back.
     */
    byte[] generateKey(int[] params) throws RemoteException;

    /**
     * Code 2102, with the same string-in, TaggedValue-out layout as queryRecord and queryBalance.
     */
    TaggedValue queryTransaction(String s) throws RemoteException;

    /**
     * Code 2302, argument-free, with a nullable TaggedValue reply.
     */
    TaggedValue getStatus();

    /**
     * Code 2006; the reply is a nullable EmvConfig sent with a presence int.
     */
    EmvConfig getEmvConfig() throws RemoteException;

    /**
     * Code 1057: int, string, int in that order, with a byte array reply; marshalled by the Proxy.
     */
    byte[] readCard(int i, String s, int j);

    /**
     * Code 1059; the reply is written with writeStringArray, so a null array or null elements are
     * carried across.
     */
    String[] listKeys(int keyTypes);

    /**
     * Code 2009; the listener crosses as a binder, the same way it does for addListener.
     */
    void removeListener(PosServiceListener posserviceListener) throws RemoteException;

    /**
     * Code 1204: a string array is read first, then three ints in parameter order.
     */
    boolean checkParams(String[] params, int flags, int offset, int length);

    /**
     * Code 2403, one string in and one string out.
     */
    String getSecureKey(String s);

    /**
     * Code 2008; the listener crosses as a binder and the call returns nothing.
     */
    void addListener(PosServiceListener posserviceListener) throws RemoteException;

    /**
     * Code 1205; the reply is a nullable ParcelRecord.
     */
    ParcelRecord getPrinterInfo();

    /**
     * Code 1055: two strings, a byte array and an int are read in that order, and the boolean is
     * answered as 1 or 0.
     */
    boolean verifyCertificate(String s, String s1, byte[] bytes, int emvDict);

    /**
     * Code 2113, argument-free, with a nullable TaggedValue reply.
     */
    TaggedValue getLastTransaction() throws RemoteException;

    /**
     * Code 1215, one string in and one string out.
     */
    String getKeyValue(String s);

    /**
     * Code 2408, void and argument-free; marshalled by the Proxy.
     */
    void stopTransaction() throws RemoteException;

    /**
     * Code 2602, a nullable ByteArrayList reply.
     */
    ByteArrayList getChipCardInfo();

    /**
     * Code 1031; the config travels behind a presence int, so null is a valid argument on both
     * ends.
     */
    void setDeviceStatus(EmvTermConfig emvtermconfig) throws RemoteException;

    /**
     * Code 2303: the first byte array is read before the second; the reply is a nullable
     * TaggedValue.
     */
    TaggedValue processCommand(byte[] bytes, byte[] bytes1);

    /**
     * Code 2110, argument-free, with a nullable TaggedValue reply.
     */
    TaggedValue getResult() throws RemoteException;

    /**
     * Code 1049: a nullable EmvTransData, then the listener binder, then the int.
     */
    void startPinEntry(EmvTransData emvTransData, PosServiceListener posserviceListener, int i);

    /**
     * Code 1208, with the boolean reply as 1 or 0.
     */
    boolean isReady();

    /**
     * Code 2405; the int array is read with createIntArray and nothing is returned.
     */
    void setSupportedTypes(int[] ints);

    /**
     * Code 2002: two ints and then a string, with an int reply.
     */
    int getLimit(int type, int limit, String merchantId);

    /**
     * Code 2107: two strings in parameter order, with a nullable TaggedValue reply.
     */
    TaggedValue startRefund(String s, String s1);

    /**
     * Code 1058: int then string, with the boolean reply as 1 or 0.
     */
    boolean isKeyLoaded(int i, String s);

    /**
     * Code 1211, with a string reply.
     */
    String getVendorName();

    /**
     * Code 1056, with the same field order as verifyCertificate except that an int leads instead
     * of a string.
     */
    boolean verifyData(int i, String s, byte[] bytes, int mode);

    /**
     * Code 1035: a nullable EmvTransData followed by a listener binder; marshalled by the Proxy.
     */
    void startReadCard(EmvTransData emvTransData, PosServiceListener posserviceListener) throws RemoteException;

    /**
     * Code 1040; the list reply is written with writeTypedList, so each non-null element must be
     * Parcelable.
     */
    List<Object> listRecords(int filter);

    /**
     * This uses transaction 1214. A RemoteException from the binder reaches the caller.
     */
    byte[] hashData(byte[] bytes) throws RemoteException;

    /**
     * Code 2109, argument-free, with a nullable TaggedValue reply; marshalled by the Proxy.
     */
    TaggedValue getCurrentResult() throws RemoteException;

    /**
     * A subclass supplies the operations; onTransact decodes each recognised incoming transaction
     * and calls the matching operation on this object.
     */
    abstract class Stub extends Binder implements IPosService {
        public Stub() {
            // attachInterface records this object under the descriptor, so queryLocalInterface on
            // this binder returns it, and that is how asInterface recognises an in-process caller.
            this.attachInterface(this, "com.cylalix.smartpos.service.IPosService");
        }

        /**
         * Returns null for a null binder, the object itself when the binder was attached in this
         * process under the same descriptor, and otherwise a new Proxy. Nothing is cached, so two
         * calls with the same remote binder give two Proxy objects that share only the static
         * defaultImpl.
         */
        public static IPosService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }

            // queryLocalInterface gives a non-null result only for a binder attached locally under
            // this exact descriptor string.
            IInterface iin = obj.queryLocalInterface("com.cylalix.smartpos.service.IPosService");
            if (iin != null && iin instanceof IPosService) {
                return (IPosService) iin;
            }

            // A remote or foreign binder is wrapped, and from here on the operations that the
            // Proxy marshals become transact calls on obj.
            return new IPosService.Stub.Proxy(obj);
        }

        /**
         * Returns the shared fallback held in Proxy.defaultImpl, or null while none has been
         * installed.
         */
        public static IPosService getDefaultImpl() {
            return IPosService.Stub.Proxy.defaultImpl;
        }

        /**
         * Accepts only the first non-null implementation. For example, setDefaultImpl(a) returns
         * true, a later setDefaultImpl(b) returns false and a stays in place; a null argument
         * returns false.
         */
        public static boolean setDefaultImpl(IPosService impl) {
            if (IPosService.Stub.Proxy.defaultImpl == null && impl != null) {
                IPosService.Stub.Proxy.defaultImpl = impl;
                return true;
            }
            return false;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Codes are sparse, with gaps such as 1047 and 2012; a code with no case falls through
            // to the base class call after the switch.
            switch (code) {
                case 1004: {
                    // enforceInterface reads the descriptor token that the Proxy wrote with
                    // writeInterfaceToken and throws SecurityException when it differs, so a
                    // parcel built for another interface is rejected before any argument is read.
                    data.enforceInterface("com.cylalix.smartpos.service.IPosService");
                    BytePair result1004 = this.getDeviceInfo();
                    // The header must precede the payload, because the Proxy's readException
                    // consumes it before reading the result.
                    reply.writeNoException();
                    // A nullable Parcelable result is encoded as a presence int, either 1 followed
                    // by the object's fields or just 0, which the Proxy mirrors with readInt() !=
                    // 0 before CREATOR.createFromParcel.
                    if (result1004 != null) {
                        reply.writeInt(1);
                        // PARCELABLE_WRITE_RETURN_VALUE marks the object as a return value for
                        // writeToParcel; arguments written by the Proxy pass 0 instead.
                        result1004.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                }
                case 1031: {
                    data.enforceInterface("com.cylalix.smartpos.service.IPosService");
                    EmvTermConfig _arg1031;
                    // An argument Parcelable uses the same presence int: Proxy.setDeviceStatus
                    // writes 1 and then the fields, or 0 for null, so a null config reaches
                    // setDeviceStatus as null.
                    if (0 != data.readInt()) {
                        _arg1031 = EmvTermConfig.CREATOR.createFromParcel(data);
                    } else {
                        _arg1031 = null;
                    }
                    this.setDeviceStatus(_arg1031);
                    reply.writeNoException();
                    // A void operation writes only the header, and the Proxy reads nothing after
                    // readException.
                    return true;
                }
                case 1032: {
                    data.enforceInterface("com.cylalix.smartpos.service.IPosService");
                    // The getter matching code 1031 replies with the same EmvTermConfig type and
                    // the same presence-int encoding.
                    EmvTermConfig result1032 = this.getDeviceStatus();
                    reply.writeNoException();
                    if (result1032 != null) {
                        reply.writeInt(1);
                        result1032.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                }
                case 1035: {
                    data.enforceInterface("com.cylalix.smartpos.service.IPosService");
                    EmvTransData _arg1035;
                    if (0 != data.readInt()) {
                        _arg1035 = EmvTransData.CREATOR.createFromParcel(data);
                    } else {
                        _arg1035 = null;
                    }
                    // The transaction data is read first and the listener binder second, which is
                    // the order in which Proxy.startReadCard writes them; swapping the reads would
                    // make readInt consume binder data.
                    this.startReadCard(_arg1035, PosServiceListener.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                }
                case 1036: {
                    data.enforceInterface("com.cylalix.smartpos.service.IPosService");
                    int _arg0 = data.readInt();
                    // createByteArray returns null when the sender wrote a null array, so
                    // writeBlock can receive null as its second argument.
                    byte[] _arg1 = data.createByteArray();
                    this.writeBlock(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                case 1037: {
                    data.enforceInterface("com.cylalix.smartpos.service.IPosService");
                    // Code 1037 is answered by the matching Proxy.generateKey, which reads this
                    // array back with createByteArray.
                    byte[] result1037 = this.generateKey(data.createIntArray());
                    reply.writeNoException();
                    reply.writeByteArray(result1037);
                    return true;
                }
                case 1038: {
                    data.enforceInterface("com.cylalix.smartpos.service.IPosService");
                    // The single int is passed straight through; Proxy.readFile sends it as its
                    // only argument.
                    byte[] result1038 = this.readFile(data.readInt());
                    reply.writeNoException();
                    reply.writeByteArray(result1038);
                    return true;
                }
                case 1039: {
                    data.enforceInterface("com.cylalix.smartpos.service.IPosService");
                    StringLongPair result1039 = this.getKeyInfo(data.readInt());
                    reply.writeNoException();
                    if (result1039 != null) {
                        reply.writeInt(1);
                        result1039.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                }
                case 1040: {
                    data.enforceInterface("com.cylalix.smartpos.service.IPosService");
                    // The raw List is written with writeTypedList, which writes the size and then
                    // each element through its own writeToParcel.
                    List result1040 = this.listRecords(data.readInt());
                    reply.writeNoException();
                    reply.writeTypedList(result1040);
                    return true;
                }
                case 1041: {
                    data.enforceInterface("com.cylalix.smartpos.service.IPosService");
                    // The array is read inline and a null array is passed on as null.
                    this.updateParams(data.createByteArray());
                    reply.writeNoException();
                    return true;
                }
                case 1042: {
                    data.enforceInterface("com.cylalix.smartpos.service.IPosService");
                    // Codes 1042, 1045, 2602 and 2605 all answer with a nullable ByteArrayList in
                    // the same encoding.
                    ByteArrayList result1042 = this.getCardInfo();
                    reply.writeNoException();
                    if (result1042 != null) {
                        reply.writeInt(1);
                        result1042.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                }
                case 1043: {
                    data.enforceInterface("com.cylalix.smartpos.service.IPosService");
                    // Reached from Proxy.reset, one of the argument-free void calls that the Proxy
                    // does marshal.
                    this.reset();
                    reply.writeNoException();
                    return true;
                }
                case 1044: {
                    data.enforceInterface("com.cylalix.smartpos.service.IPosService");
                    this.sendResponse(data.createByteArray());
                    reply.writeNoException();
                    return true;
                }
                case 1045: {
                    data.enforceInterface("com.cylalix.smartpos.service.IPosService");
                    ByteArrayList result1045 = this.getCardReaderInfo();
                    reply.writeNoException();
                    if (result1045 != null) {
                        reply.writeInt(1);
                        result1045.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                }
                case 1046: {
                    data.enforceInterface("com.cylalix.smartpos.service.IPosService");
                    this.stopDetection();
                    reply.writeNoException();
                    return true;
                }
                case 1048: {
                    data.enforceInterface("com.cylalix.smartpos.service.IPosService");
                    // Answers Proxy.readBlock, which writes the int and reads the array with
                    // createByteArray.
                    byte[] result1048 = this.readBlock(data.readInt());
                    reply.writeNoException();
                    reply.writeByteArray(result1048);
                    return true;
                }
                case 1049: {
                    data.enforceInterface("com.cylalix.smartpos.service.IPosService");
                    EmvTransData _arg0;
                    if (0 != data.readInt()) {
                        _arg0 = EmvTransData.CREATOR.createFromParcel(data);
                    } else {
                        _arg0 = null;
                    }
                    // Code 1049 reads its three fields in sequence: the presence-flagged
                    // EmvTransData, the listener binder and finally the int.
                    PosServiceListener _arg1 = PosServiceListener.Stub.asInterface(data.readStrongBinder());
                    int _arg2 = data.readInt();
                    this.startPinEntry(_arg0, _arg1, _arg2);
                    reply.writeNoException();
                    return true;
                }
                case 1050: {
                    data.enforceInterface("com.cylalix.smartpos.service.IPosService");
                    // The int has to come before the binder; Java evaluates the arguments left to
                    // right, which fixes that order here.
                    List result1050 = this.listDevices(data.readInt(),
                            PosServiceListener.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    reply.writeTypedList(result1050);
                    return true;
                }
                case 1054: {
                    data.enforceInterface("com.cylalix.smartpos.service.IPosService");
                    // Locals keep the string, int and int reads in a visible order before the
                    // call.
                    String _arg0 = data.readString();
                    int _arg1 = data.readInt();
                    int _arg2 = data.readInt();
                    this.setConfig(_arg0, _arg1, _arg2);
                    reply.writeNoException();
                    return true;
                }
                case 1055: {
                    data.enforceInterface("com.cylalix.smartpos.service.IPosService");
                    // The four reads sit inside the argument list, and Java's left-to-right
                    // evaluation guarantees the order string, string, array, int that a sender has
                    // to write.
                    boolean result1055 = this.verifyCertificate(data.readString(), data.readString(),
                            data.createByteArray(), data.readInt());
                    reply.writeNoException();
                    reply.writeInt(result1055 ? 1 : 0);
                    return true;
                }
                case 1056: {
                    data.enforceInterface("com.cylalix.smartpos.service.IPosService");
                    // This has the same pattern as code 1055, but the leading field is an int
                    // rather than a string.
                    boolean result1056 = this.verifyData(data.readInt(), data.readString(),
                            data.createByteArray(), data.readInt());
                    reply.writeNoException();
                    reply.writeInt(result1056 ? 1 : 0);
                    return true;
                }
                case 1057: {
                    data.enforceInterface("com.cylalix.smartpos.service.IPosService");
                    // This matches Proxy.readCard, which writes int, string, int in this order.
                    byte[] result1057 = this.readCard(data.readInt(), data.readString(), data.readInt());
                    reply.writeNoException();
                    reply.writeByteArray(result1057);
                    return true;
                }
                case 1058: {
                    data.enforceInterface("com.cylalix.smartpos.service.IPosService");
                    boolean result1058 = this.isKeyLoaded(data.readInt(), data.readString());
                    reply.writeNoException();
                    reply.writeInt(result1058 ? 1 : 0);
                    return true;
                }
                case 1059: {
                    data.enforceInterface("com.cylalix.smartpos.service.IPosService");
                    // writeStringArray sends the length and then each string, and a null array is
                    // carried across as well.
                    String[] result1059 = this.listKeys(data.readInt());
                    reply.writeNoException();
                    reply.writeStringArray(result1059);
                    return true;
                }
                case 1060: {
                    data.enforceInterface("com.cylalix.smartpos.service.IPosService");
                    boolean result1060 = this.isSupported(data.readString());
                    reply.writeNoException();
                    reply.writeInt(result1060 ? 1 : 0);
                    return true;
                }
                case 1061: {
                    data.enforceInterface("com.cylalix.smartpos.service.IPosService");
                    // Here the string precedes the presence flag, whereas in code 1031 the
                    // Parcelable is the only argument, so the flag position differs from case to
                    // case.
                    String _arg0 = data.readString();
                    RawData _arg1061;
                    if (0 != data.readInt()) {
                        _arg1061 = RawData.CREATOR.createFromParcel(data);
                    } else {
                        _arg1061 = null;
                    }
                    byte[] result1061 = this.encryptData(_arg0, _arg1061);
                    reply.writeNoException();
                    reply.writeByteArray(result1061);
                    return true;
                }
                case 1062: {
                    data.enforceInterface("com.cylalix.smartpos.service.IPosService");
                    // Codes 1062 and 1063 share the int, string, byte-array layout and both reply
                    // with a byte array.
                    byte[] result1062 = this.decryptData(data.readInt(), data.readString(), data.createByteArray());
                    reply.writeNoException();
                    reply.writeByteArray(result1062);
                    return true;
                }
                case 1063: {
                    data.enforceInterface("com.cylalix.smartpos.service.IPosService");
                    byte[] result1063 = this.signData(data.readInt(), data.readString(), data.createByteArray());
                    reply.writeNoException();
                    reply.writeByteArray(result1063);
                    return true;
                }
                case 1066: {
                    data.enforceInterface("com.cylalix.smartpos.service.IPosService");
                    // The array is read before the int, the reverse of the order used by
                    // writeBlock under code 1036.
                    boolean result1066 = this.verifySignature(data.createByteArray(), data.readInt());
                    reply.writeNoException();
                    reply.writeInt(result1066 ? 1 : 0);
                    return true;
                }
                case 1090: {
                    data.enforceInterface("com.cylalix.smartpos.service.IPosService");
                    int _arg0 = data.readInt();
                    // Any non-zero int counts as true, so a sender writing 2 still switches the
                    // flag on.
                    boolean _arg1 = (0 != data.readInt());
                    this.setLedState(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                case 1117: {
                    data.enforceInterface("com.cylalix.smartpos.service.IPosService");
                    // Five reads in sequence: int, int, array, int, array; an extra or missing int
                    // on the sender's side shifts every later field.
                    boolean result1117 = this.verifyMac(data.readInt(), data.readInt(), data.createByteArray(),
                            data.readInt(), data.createByteArray());
                    reply.writeNoException();
                    reply.writeInt(result1117 ? 1 : 0);
                    return true;
                }
                case 1201: {
                    data.enforceInterface("com.cylalix.smartpos.service.IPosService");
                    boolean result1201 = this.isValidPin(data.readString());
                    reply.writeNoException();
                    reply.writeInt(result1201 ? 1 : 0);
                    return true;
                }
                case 1204: {
                    data.enforceInterface("com.cylalix.smartpos.service.IPosService");
                    // createStringArray comes first, followed by the three ints in parameter
                    // order.
                    boolean result1204 = this.checkParams(data.createStringArray(), data.readInt(), data.readInt(),
                            data.readInt());
                    reply.writeNoException();
                    reply.writeInt(result1204 ? 1 : 0);
                    return true;
                }
                case 1205: {
                    data.enforceInterface("com.cylalix.smartpos.service.IPosService");
                    ParcelRecord result1205 = this.getPrinterInfo();
                    reply.writeNoException();
                    if (result1205 != null) {
                        reply.writeInt(1);
                        result1205.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                }
                case 1207: {
                    data.enforceInterface("com.cylalix.smartpos.service.IPosService");
                    // Code 1207 is served here for callers that transact directly or hold the Stub
                    // itself; the Proxy does not send it.
                    this.cancel();
                    reply.writeNoException();
                    return true;
                }
                case 1208: {
                    data.enforceInterface("com.cylalix.smartpos.service.IPosService");
                    boolean result1208 = this.isReady();
                    reply.writeNoException();
                    reply.writeInt(result1208 ? 1 : 0);
                    return true;
                }
                case 1209: {
                    data.enforceInterface("com.cylalix.smartpos.service.IPosService");
                    // writeString also carries a null result, which the reader gets back as null.
                    String result1209 = this.getModel();
                    reply.writeNoException();
                    reply.writeString(result1209);
                    return true;
                }
                case 1210: {
                    data.enforceInterface("com.cylalix.smartpos.service.IPosService");
                    String result1210 = this.getSdkVersion();
                    reply.writeNoException();
                    reply.writeString(result1210);
                    return true;
                }
                case 1211: {
                    data.enforceInterface("com.cylalix.smartpos.service.IPosService");
                    String result1211 = this.getVendorName();
                    reply.writeNoException();
                    reply.writeString(result1211);
                    return true;
                }
                case 1212: {
                    data.enforceInterface("com.cylalix.smartpos.service.IPosService");
                    // This answers Proxy.getFirmwareVersion, which reads the reply with
                    // readString.
                    String result1212 = this.getFirmwareVersion();
                    reply.writeNoException();
                    reply.writeString(result1212);
                    return true;
                }
                case 1214: {
                    data.enforceInterface("com.cylalix.smartpos.service.IPosService");
                    // This answers Proxy.hashData under code 1214; the returned array may be null.
                    byte[] result1214 = this.hashData(data.createByteArray());
                    reply.writeNoException();
                    reply.writeByteArray(result1214);
                    return true;
                }
                case 1215: {
                    data.enforceInterface("com.cylalix.smartpos.service.IPosService");
                    String result1215 = this.getKeyValue(data.readString());
                    reply.writeNoException();
                    reply.writeString(result1215);
                    return true;
                }
                case 1216: {
                    data.enforceInterface("com.cylalix.smartpos.service.IPosService");
                    String result1216 = this.getTerminalId(data.readString());
                    reply.writeNoException();
                    reply.writeString(result1216);
                    return true;
                }
                case 1231: {
                    data.enforceInterface("com.cylalix.smartpos.service.IPosService");
                    // The int is written with no presence flag, so there is no way to tell a
                    // missing result from any particular value.
                    int result1231 = this.getBatteryLevel();
                    reply.writeNoException();
                    reply.writeInt(result1231);
                    return true;
                }
                case 2002: {
                    data.enforceInterface("com.cylalix.smartpos.service.IPosService");
                    // Code 2002 reads two ints before the string.
                    int result2002 = this.getLimit(data.readInt(), data.readInt(), data.readString());
                    reply.writeNoException();
                    reply.writeInt(result2002);
                    return true;
                }
                case 2003: {
                    data.enforceInterface("com.cylalix.smartpos.service.IPosService");
                    // This matches Proxy.checkBalance, which writes pin and then track, so the
                    // first string read is pin.
                    int result2003 = this.checkBalance(data.readString(), data.readString());
                    reply.writeNoException();
                    reply.writeInt(result2003);
                    return true;
                }
                case 2004: {
                    data.enforceInterface("com.cylalix.smartpos.service.IPosService");
                    // Two single bytes are read with readByte and then the array, in parameter
                    // order.
                    byte[] result2004 = this.computeMac(data.readByte(), data.readByte(), data.createByteArray());
                    reply.writeNoException();
                    reply.writeByteArray(result2004);
                    return true;
                }
                case 2006: {
                    data.enforceInterface("com.cylalix.smartpos.service.IPosService");
                    EmvConfig result2006 = this.getEmvConfig();
                    reply.writeNoException();
                    if (result2006 != null) {
                        reply.writeInt(1);
                        result2006.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                }
                case 2007: {
                    data.enforceInterface("com.cylalix.smartpos.service.IPosService");
                    // The raw binder is turned into a PosServiceListener before the call, so the
                    // implementation receives an interface object and not an IBinder.
                    this.registerListener(PosServiceListener.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                }
                case 2008: {
                    data.enforceInterface("com.cylalix.smartpos.service.IPosService");
                    // Codes 2007, 2008 and 2009 all pass a listener this way, but they call
                    // different operations.
                    this.addListener(PosServiceListener.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                }
                case 2009: {
                    data.enforceInterface("com.cylalix.smartpos.service.IPosService");
                    this.removeListener(PosServiceListener.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                }
                case 2010: {
                    data.enforceInterface("com.cylalix.smartpos.service.IPosService");
                    byte[] result2010 = this.getRandomNumber();
                    reply.writeNoException();
                    reply.writeByteArray(result2010);
                    return true;
                }
                case 2011: {
                    data.enforceInterface("com.cylalix.smartpos.service.IPosService");
                    byte[] result2011 = this.getSerialNumber();
                    reply.writeNoException();
                    reply.writeByteArray(result2011);
                    return true;
                }
                case 2013: {
                    data.enforceInterface("com.cylalix.smartpos.service.IPosService");
                    TaggedValue result2013 = this.getOperationResult();
                    reply.writeNoException();
                    if (result2013 != null) {
                        reply.writeInt(1);
                        result2013.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                }
                case 2014: {
                    data.enforceInterface("com.cylalix.smartpos.service.IPosService");
                    TaggedValue result2014 = this.getTransactionRecord(data.readString());
                    reply.writeNoException();
                    if (result2014 != null) {
                        reply.writeInt(1);
                        result2014.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                }
                case 2015: {
                    data.enforceInterface("com.cylalix.smartpos.service.IPosService");
                    TaggedValue result2015 = this.getLastResult();
                    reply.writeNoException();
                    if (result2015 != null) {
                        reply.writeInt(1);
                        result2015.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                }
                case 2101: {
                    data.enforceInterface("com.cylalix.smartpos.service.IPosService");
                    TaggedValue result2101 = this.queryRecord(data.readString());
                    reply.writeNoException();
                    if (result2101 != null) {
                        reply.writeInt(1);
                        result2101.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                }
                case 2102: {
                    data.enforceInterface("com.cylalix.smartpos.service.IPosService");
                    TaggedValue result2102 = this.queryTransaction(data.readString());
                    reply.writeNoException();
                    if (result2102 != null) {
                        reply.writeInt(1);
                        result2102.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                }
                case 2103: {
                    data.enforceInterface("com.cylalix.smartpos.service.IPosService");
                    TaggedValue result2103 = this.queryBalance(data.readString());
                    reply.writeNoException();
                    if (result2103 != null) {
                        reply.writeInt(1);
                        result2103.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                }
                case 2104: {
                    data.enforceInterface("com.cylalix.smartpos.service.IPosService");
                    TaggedValue result2104 = this.cancelTransaction(data.readString());
                    reply.writeNoException();
                    if (result2104 != null) {
                        reply.writeInt(1);
                        result2104.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                }
                case 2105: {
                    data.enforceInterface("com.cylalix.smartpos.service.IPosService");
                    TaggedValue result2105 = this.startTransaction(data.readString(), data.readByte(),
                            data.readString());
                    reply.writeNoException();
                    if (result2105 != null) {
                        reply.writeInt(1);
                        result2105.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                }
                case 2106: {
                    data.enforceInterface("com.cylalix.smartpos.service.IPosService");
                    // The string is read before the byte; the result type is TransactionResult,
                    // which the Proxy rebuilds with TransactionResult.CREATOR.
                    TransactionResult result2106 = this.getAccountInfo(data.readString(), data.readByte());
                    reply.writeNoException();
                    if (result2106 != null) {
                        reply.writeInt(1);
                        result2106.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                }
                case 2107: {
                    data.enforceInterface("com.cylalix.smartpos.service.IPosService");
                    TaggedValue result2107 = this.startRefund(data.readString(), data.readString());
                    reply.writeNoException();
                    if (result2107 != null) {
                        reply.writeInt(1);
                        result2107.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                }
                case 2108: {
                    data.enforceInterface("com.cylalix.smartpos.service.IPosService");
                    // There are five reads in order: string, int, byte, string, string.
                    TaggedValue result2108 = this.startOnlineTransaction(data.readString(), data.readInt(),
                            data.readByte(), data.readString(), data.readString());
                    reply.writeNoException();
                    if (result2108 != null) {
                        reply.writeInt(1);
                        result2108.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                }
                case 2109: {
                    data.enforceInterface("com.cylalix.smartpos.service.IPosService");
                    TaggedValue result2109 = this.getCurrentResult();
                    reply.writeNoException();
                    if (result2109 != null) {
                        reply.writeInt(1);
                        result2109.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                }
                case 2110: {
                    data.enforceInterface("com.cylalix.smartpos.service.IPosService");
                    TaggedValue result2110 = this.getResult();
                    reply.writeNoException();
                    if (result2110 != null) {
                        reply.writeInt(1);
                        result2110.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                }
                case 2111: {
                    data.enforceInterface("com.cylalix.smartpos.service.IPosService");
                    TaggedValue result2111 = this.getPendingResult();
                    reply.writeNoException();
                    if (result2111 != null) {
                        reply.writeInt(1);
                        result2111.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                }
                case 2112: {
                    data.enforceInterface("com.cylalix.smartpos.service.IPosService");
                    TaggedValue result2112 = this.getTransactionInfo();
                    reply.writeNoException();
                    if (result2112 != null) {
                        reply.writeInt(1);
                        result2112.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                }
                case 2113: {
                    data.enforceInterface("com.cylalix.smartpos.service.IPosService");
                    TaggedValue result2113 = this.getLastTransaction();
                    reply.writeNoException();
                    if (result2113 != null) {
                        reply.writeInt(1);
                        result2113.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                }
                case 2114: {
                    data.enforceInterface("com.cylalix.smartpos.service.IPosService");
                    TaggedValue result2114 = this.getSessionResult();
                    reply.writeNoException();
                    if (result2114 != null) {
                        reply.writeInt(1);
                        result2114.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                }
                case 2115: {
                    data.enforceInterface("com.cylalix.smartpos.service.IPosService");
                    // This has the same leading string and int as code 2108, then two bytes where
                    // 2108 has one, then two strings.
                    TaggedValue result2115 = this.startCardTransaction(data.readString(), data.readInt(),
                            data.readByte(), data.readByte(), data.readString(), data.readString());
                    reply.writeNoException();
                    if (result2115 != null) {
                        reply.writeInt(1);
                        result2115.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                }
                case 2202: {
                    data.enforceInterface("com.cylalix.smartpos.service.IPosService");
                    // Code 2202 unwraps a listener binder like 2007, 2008 and 2009.
                    this.unregisterListener(PosServiceListener.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                }
                case 2302: {
                    data.enforceInterface("com.cylalix.smartpos.service.IPosService");
                    TaggedValue result2302 = this.getStatus();
                    reply.writeNoException();
                    if (result2302 != null) {
                        reply.writeInt(1);
                        result2302.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                }
                case 2303: {
                    data.enforceInterface("com.cylalix.smartpos.service.IPosService");
                    // The two arrays are read in parameter order; each may independently be null.
                    TaggedValue result2303 = this.processCommand(data.createByteArray(), data.createByteArray());
                    reply.writeNoException();
                    if (result2303 != null) {
                        reply.writeInt(1);
                        result2303.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                }
                case 2402: {
                    data.enforceInterface("com.cylalix.smartpos.service.IPosService");
                    boolean result2402 = this.verifyPassword(data.readString(), data.readString());
                    reply.writeNoException();
                    reply.writeInt(result2402 ? 1 : 0);
                    return true;
                }
                case 2403: {
                    data.enforceInterface("com.cylalix.smartpos.service.IPosService");
                    String result2403 = this.getSecureKey(data.readString());
                    reply.writeNoException();
                    reply.writeString(result2403);
                    return true;
                }
                case 2404: {
                    data.enforceInterface("com.cylalix.smartpos.service.IPosService");
                    boolean result2404 = this.isValidCard(data.readString());
                    reply.writeNoException();
                    reply.writeInt(result2404 ? 1 : 0);
                    return true;
                }
                case 2405: {
                    data.enforceInterface("com.cylalix.smartpos.service.IPosService");
                    this.setSupportedTypes(data.createIntArray());
                    reply.writeNoException();
                    return true;
                }
                case 2406: {
                    data.enforceInterface("com.cylalix.smartpos.service.IPosService");
                    boolean result2406 = this.checkKeyExists(data.readString());
                    reply.writeNoException();
                    reply.writeInt(result2406 ? 1 : 0);
                    return true;
                }
                case 2407: {
                    data.enforceInterface("com.cylalix.smartpos.service.IPosService");
                    EmvTransData _arg2407;
                    if (0 != data.readInt()) {
                        _arg2407 = EmvTransData.CREATOR.createFromParcel(data);
                    } else {
                        _arg2407 = null;
                    }
                    // This has the same layout as code 1035: the presence-flagged EmvTransData and
                    // then the listener binder.
                    this.startPayment(_arg2407, PosServiceListener.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                }
                case 2408: {
                    data.enforceInterface("com.cylalix.smartpos.service.IPosService");
                    this.stopTransaction();
                    reply.writeNoException();
                    return true;
                }
                case 2409: {
                    data.enforceInterface("com.cylalix.smartpos.service.IPosService");
                    boolean result2409 = this.checkPermission(data.readString(), data.readString());
                    reply.writeNoException();
                    reply.writeInt(result2409 ? 1 : 0);
                    return true;
                }
                case 2501: {
                    data.enforceInterface("com.cylalix.smartpos.service.IPosService");
                    // The binder here is rebuilt as a CcidListener, not as a PosServiceListener.
                    this.registerCcidListener(CcidListener.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                }
                case 2601: {
                    data.enforceInterface("com.cylalix.smartpos.service.IPosService");
                    this.writeCommand(data.createByteArray());
                    reply.writeNoException();
                    return true;
                }
                case 2602: {
                    data.enforceInterface("com.cylalix.smartpos.service.IPosService");
                    ByteArrayList result2602 = this.getChipCardInfo();
                    reply.writeNoException();
                    if (result2602 != null) {
                        reply.writeInt(1);
                        result2602.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                }
                case 2603: {
                    data.enforceInterface("com.cylalix.smartpos.service.IPosService");
                    this.powerOff();
                    reply.writeNoException();
                    return true;
                }
                case 2604: {
                    data.enforceInterface("com.cylalix.smartpos.service.IPosService");
                    // Answers Proxy.loadKey, which sends its single array under this code.
                    this.loadKey(data.createByteArray());
                    reply.writeNoException();
                    return true;
                }
                case 2605: {
                    data.enforceInterface("com.cylalix.smartpos.service.IPosService");
                    ByteArrayList result2605 = this.getIcCardInfo();
                    reply.writeNoException();
                    if (result2605 != null) {
                        reply.writeInt(1);
                        result2605.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                }
                case 2606: {
                    data.enforceInterface("com.cylalix.smartpos.service.IPosService");
                    // Answers Proxy.disconnectDevice, a void call with no arguments.
                    this.disconnectDevice();
                    reply.writeNoException();
                    return true;
                }
                case 2607: {
                    data.enforceInterface("com.cylalix.smartpos.service.IPosService");
                    this.setSlots(data.createIntArray());
                    reply.writeNoException();
                    return true;
                }
                // Unlike every other case, this one does not call enforceInterface. It only
                // answers with the descriptor, which is what IBinder.getInterfaceDescriptor asks
                // for.
                case INTERFACE_TRANSACTION: {
                    // Interface descriptor query
                    reply.writeString("com.cylalix.smartpos.service.IPosService");
                    return true;
                }
            }
            // Codes missing from the switch reach Binder.onTransact, which serves codes the
            // platform itself defines and returns false for the others; that false is what a Proxy
            // sees from transact before it tries defaultImpl.
            return super.onTransact(code, data, reply, flags);
        }

        /**
         * Client end for one remote IBinder. Each marshalling method obtains two Parcels, writes
         * the token and the arguments, calls transact with its code, and then either delegates to
         * defaultImpl or reads the reply; its finally block recycles both parcels on every path,
         * exceptions included.
         */
        private static class Proxy implements IPosService {
            /**
             * This field is static, so one fallback serves every Proxy instance; it is set through
             * Stub.setDefaultImpl and read through Stub.getDefaultImpl, and each marshalling
             * method uses it only when transact has returned false.
             */
            public static IPosService defaultImpl;
            /**
             * The remote handle, assigned only in the constructor; asBinder exposes it and every
             * marshalling method sends on it.
             */
            private IBinder binder;

            Proxy(IBinder binder) {
                // Called from Stub.asInterface once it has found that the binder has no local
                // implementation.
                this.binder = binder;
            }

            @Override
            public TaggedValue getTransactionInfo() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                TaggedValue result;
                try {
                    data.writeInterfaceToken("com.cylalix.smartpos.service.IPosService");

                    // Flags 0 make this a two-way call that blocks until the reply has been
                    // written, so the reply can be read as soon as the call returns.
                    boolean _status = this.binder.transact(2112, data, reply, 0);
                    // The fallback runs only when transact returned false and a default is
                    // installed; in that case the reply parcel is never read.
                    if (!_status && Stub.getDefaultImpl() != null) {
                        result = Stub.getDefaultImpl().getTransactionInfo();
                    } else {
                        // readException throws the exception recorded on the service side, if
                        // there is one; otherwise it consumes the no-exception header so that the
                        // next read starts at the payload.
                        reply.readException();
                        // This mirrors the Stub's presence int: 0 yields null, and anything else
                        // rebuilds the object from the fields that follow.
                        result = reply.readInt() != 0 ? TaggedValue.CREATOR.createFromParcel(reply) : null;
                    }

                    // The result is fully read before the finally block recycles reply, so nothing
                    // is read from a recycled parcel.
                    return result;
                } finally {
                    // Both parcels go back to the pool here; using data or reply after this point
                    // is not allowed.
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void disconnectDevice() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken("com.cylalix.smartpos.service.IPosService");

                    boolean _status = this.binder.transact(2606, data, reply, 0);
                    if (!_status && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().disconnectDevice();
                    } else {
                        reply.readException();
                    }

                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public EmvTermConfig getDeviceStatus() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                EmvTermConfig result;
                try {
                    data.writeInterfaceToken("com.cylalix.smartpos.service.IPosService");

                    boolean _status = this.binder.transact(1032, data, reply, 0);
                    if (!_status && Stub.getDefaultImpl() != null) {
                        result = Stub.getDefaultImpl().getDeviceStatus();
                    } else {
                        reply.readException();
                        result = reply.readInt() != 0 ? EmvTermConfig.CREATOR.createFromParcel(reply) : null;
                    }

                    return result;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void stopDetection() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken("com.cylalix.smartpos.service.IPosService");

                    boolean _status = this.binder.transact(1046, data, reply, 0);
                    if (!_status && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().stopDetection();
                    } else {
                        reply.readException();
                    }

                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void writeCommand(byte[] bytes) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken("com.cylalix.smartpos.service.IPosService");
                    data.writeByteArray(bytes);

                    boolean _status = this.binder.transact(2601, data, reply, 0);
                    if (!_status && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().writeCommand(bytes);
                    } else {
                        reply.readException();
                    }

                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void powerOff() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken("com.cylalix.smartpos.service.IPosService");

                    boolean _status = this.binder.transact(2603, data, reply, 0);
                    if (!_status && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().powerOff();
                    } else {
                        reply.readException();
                    }

                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public String getFirmwareVersion() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                String result;
                try {
                    data.writeInterfaceToken("com.cylalix.smartpos.service.IPosService");

                    boolean _status = this.binder.transact(1212, data, reply, 0);
                    if (!_status && Stub.getDefaultImpl() != null) {
                        result = Stub.getDefaultImpl().getFirmwareVersion();
                    } else {
                        reply.readException();
                        result = reply.readString();
                    }

                    return result;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void registerListener(PosServiceListener listener) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken("com.cylalix.smartpos.service.IPosService");
                    data.writeStrongBinder(listener != null ? listener.asBinder() : null);

                    boolean _status = this.binder.transact(2007, data, reply, 0);
                    if (!_status && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().registerListener(listener);
                    } else {
                        reply.readException();
                    }

                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void sendResponse(byte[] bytes) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken("com.cylalix.smartpos.service.IPosService");
                    data.writeByteArray(bytes);

                    boolean _status = this.binder.transact(1044, data, reply, 0);
                    if (!_status && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().sendResponse(bytes);
                    } else {
                        reply.readException();
                    }

                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public byte[] readBlock(int i) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                byte[] result;
                try {
                    data.writeInterfaceToken("com.cylalix.smartpos.service.IPosService");
                    data.writeInt(i);

                    boolean _status = this.binder.transact(1048, data, reply, 0);
                    if (!_status && Stub.getDefaultImpl() != null) {
                        result = Stub.getDefaultImpl().readBlock(i);
                    } else {
                        reply.readException();
                        result = reply.createByteArray();
                    }

                    return result;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void loadKey(byte[] block) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken("com.cylalix.smartpos.service.IPosService");
                    data.writeByteArray(block);

                    boolean _status = this.binder.transact(2604, data, reply, 0);
                    if (!_status && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().loadKey(block);
                    } else {
                        reply.readException();
                    }

                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int checkBalance(String pin, String track) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                int result;
                try {
                    data.writeInterfaceToken("com.cylalix.smartpos.service.IPosService");

                    data.writeString(pin);
                    data.writeString(track);

                    boolean _status = this.binder.transact(2003, data, reply, 0);
                    if (!_status && Stub.getDefaultImpl() != null) {
                        result = Stub.getDefaultImpl().checkBalance(pin, track);
                    } else {
                        reply.readException();
                        result = reply.readInt();
                    }

                    return result;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public TaggedValue queryRecord(String s) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                TaggedValue result;
                try {
                    data.writeInterfaceToken("com.cylalix.smartpos.service.IPosService");
                    data.writeString(s);

                    boolean _status = this.binder.transact(2101, data, reply, 0);
                    if (!_status && Stub.getDefaultImpl() != null) {
                        result = Stub.getDefaultImpl().queryRecord(s);
                    } else {
                        reply.readException();
                        result = reply.readInt() != 0 ? TaggedValue.CREATOR.createFromParcel(reply) : null;
                    }

                    return result;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public TransactionResult getAccountInfo(String s, byte b) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                TransactionResult result;
                try {
                    data.writeInterfaceToken("com.cylalix.smartpos.service.IPosService");
                    data.writeString(s);
                    data.writeByte(b);

                    boolean _status = this.binder.transact(2106, data, reply, 0);
                    if (!_status && Stub.getDefaultImpl() != null) {
                        result = Stub.getDefaultImpl().getAccountInfo(s, b);
                    } else {
                        reply.readException();
                        result = reply.readInt() != 0 ? TransactionResult.CREATOR.createFromParcel(reply) : null;
                    }

                    return result;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public TaggedValue getPendingResult() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                TaggedValue result;
                try {
                    data.writeInterfaceToken("com.cylalix.smartpos.service.IPosService");

                    boolean _status = this.binder.transact(2111, data, reply, 0);
                    if (!_status && Stub.getDefaultImpl() != null) {
                        result = Stub.getDefaultImpl().getPendingResult();
                    } else {
                        reply.readException();
                        result = reply.readInt() != 0 ? TaggedValue.CREATOR.createFromParcel(reply) : null;
                    }

                    return result;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public IBinder asBinder() {
                return this.binder;
            }

            @Override
            public TaggedValue getSessionResult() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                TaggedValue result;
                try {
                    data.writeInterfaceToken("com.cylalix.smartpos.service.IPosService");

                    boolean _status = this.binder.transact(2114, data, reply, 0);
                    if (!_status && Stub.getDefaultImpl() != null) {
                        result = Stub.getDefaultImpl().getSessionResult();
                    } else {
                        reply.readException();
                        result = reply.readInt() != 0 ? TaggedValue.CREATOR.createFromParcel(reply) : null;
                    }

                    return result;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public TaggedValue cancelTransaction(String s) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                TaggedValue result;
                try {
                    data.writeInterfaceToken("com.cylalix.smartpos.service.IPosService");
                    data.writeString(s);

                    boolean _status = this.binder.transact(2104, data, reply, 0);
                    if (!_status && Stub.getDefaultImpl() != null) {
                        result = Stub.getDefaultImpl().cancelTransaction(s);
                    } else {
                        reply.readException();
                        result = reply.readInt() != 0 ? TaggedValue.CREATOR.createFromParcel(reply) : null;
                    }

                    return result;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public TaggedValue queryBalance(String s) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                TaggedValue result;
                try {
                    data.writeInterfaceToken("com.cylalix.smartpos.service.IPosService");
                    data.writeString(s);

                    boolean _status = this.binder.transact(2103, data, reply, 0);
                    if (!_status && Stub.getDefaultImpl() != null) {
                        result = Stub.getDefaultImpl().queryBalance(s);
                    } else {
                        reply.readException();
                        result = reply.readInt() != 0 ? TaggedValue.CREATOR.createFromParcel(reply) : null;
                    }

                    return result;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public byte[] generateKey(int[] params) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                byte[] result;
                try {
                    data.writeInterfaceToken("com.cylalix.smartpos.service.IPosService");
                    data.writeIntArray(params);

                    boolean _status = this.binder.transact(1037, data, reply, 0);
                    if (!_status && Stub.getDefaultImpl() != null) {
                        result = Stub.getDefaultImpl().generateKey(params);
                    } else {
                        reply.readException();
                        result = reply.createByteArray();
                    }

                    return result;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public TaggedValue queryTransaction(String s) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                TaggedValue result;
                try {
                    data.writeInterfaceToken("com.cylalix.smartpos.service.IPosService");
                    data.writeString(s);

                    boolean _status = this.binder.transact(2102, data, reply, 0);
                    if (!_status && Stub.getDefaultImpl() != null) {
                        result = Stub.getDefaultImpl().queryTransaction(s);
                    } else {
                        reply.readException();
                        result = reply.readInt() != 0 ? TaggedValue.CREATOR.createFromParcel(reply) : null;
                    }

                    return result;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public EmvConfig getEmvConfig() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                EmvConfig result;
                try {
                    data.writeInterfaceToken("com.cylalix.smartpos.service.IPosService");

                    boolean _status = this.binder.transact(2006, data, reply, 0);
                    if (!_status && Stub.getDefaultImpl() != null) {
                        result = Stub.getDefaultImpl().getEmvConfig();
                    } else {
                        reply.readException();
                        result = reply.readInt() != 0 ? EmvConfig.CREATOR.createFromParcel(reply) : null;
                    }

                    return result;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void removeListener(PosServiceListener listener) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken("com.cylalix.smartpos.service.IPosService");
                    data.writeStrongBinder(listener != null ? listener.asBinder() : null);

                    boolean _status = this.binder.transact(2009, data, reply, 0);
                    if (!_status && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().removeListener(listener);
                    } else {
                        reply.readException();
                    }

                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void addListener(PosServiceListener listener) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken("com.cylalix.smartpos.service.IPosService");
                    data.writeStrongBinder(listener != null ? listener.asBinder() : null);

                    boolean _status = this.binder.transact(2008, data, reply, 0);
                    if (!_status && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().addListener(listener);
                    } else {
                        reply.readException();
                    }

                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public TaggedValue getLastTransaction() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                TaggedValue result;
                try {
                    data.writeInterfaceToken("com.cylalix.smartpos.service.IPosService");

                    boolean _status = this.binder.transact(2113, data, reply, 0);
                    if (!_status && Stub.getDefaultImpl() != null) {
                        result = Stub.getDefaultImpl().getLastTransaction();
                    } else {
                        reply.readException();
                        result = reply.readInt() != 0 ? TaggedValue.CREATOR.createFromParcel(reply) : null;
                    }

                    return result;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void stopTransaction() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken("com.cylalix.smartpos.service.IPosService");

                    boolean _status = this.binder.transact(2408, data, reply, 0);
                    if (!_status && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().stopTransaction();
                    } else {
                        reply.readException();
                    }

                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void setDeviceStatus(EmvTermConfig config) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken("com.cylalix.smartpos.service.IPosService");
                    if (config != null) {
                        data.writeInt(1);
                        config.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }

                    boolean _status = this.binder.transact(1031, data, reply, 0);
                    if (!_status && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().setDeviceStatus(config);
                    } else {
                        reply.readException();
                    }

                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public TaggedValue getResult() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                TaggedValue result;
                try {
                    data.writeInterfaceToken("com.cylalix.smartpos.service.IPosService");

                    boolean _status = this.binder.transact(2110, data, reply, 0);
                    if (!_status && Stub.getDefaultImpl() != null) {
                        result = Stub.getDefaultImpl().getResult();
                    } else {
                        reply.readException();
                        result = reply.readInt() != 0 ? TaggedValue.CREATOR.createFromParcel(reply) : null;
                    }

                    return result;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void startReadCard(EmvTransData transData, PosServiceListener listener) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken("com.cylalix.smartpos.service.IPosService");
                    if (transData != null) {
                        data.writeInt(1);
                        transData.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    data.writeStrongBinder(listener != null ? listener.asBinder() : null);

                    boolean _status = this.binder.transact(1035, data, reply, 0);
                    if (!_status && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().startReadCard(transData, listener);
                    } else {
                        reply.readException();
                    }

                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public byte[] hashData(byte[] bytes) {
                try {
                    Parcel data = Parcel.obtain();
                    Parcel reply = Parcel.obtain();

                    byte[] result;
                    try {
                        data.writeInterfaceToken("com.cylalix.smartpos.service.IPosService");
                        data.writeByteArray(bytes);

                        boolean _status = this.binder.transact(1214, data, reply, 0);
                        if (!_status && Stub.getDefaultImpl() != null) {
                            result = Stub.getDefaultImpl().hashData(bytes);
                        } else {
                            reply.readException();
                            result = reply.createByteArray();
                        }

                        return result;
                    } finally {
                        reply.recycle();
                        data.recycle();
                    }
                } catch (Throwable undeclared) {
                    // The throw keyword only tells the compiler that the method ends here; rethrow
                    // itself always throws, so no value ever comes back from it.
                    throw rethrow(undeclared);
                }
            }

            @Override
            public TaggedValue getCurrentResult() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                TaggedValue result;
                try {
                    data.writeInterfaceToken("com.cylalix.smartpos.service.IPosService");

                    boolean _status = this.binder.transact(2109, data, reply, 0);
                    if (!_status && Stub.getDefaultImpl() != null) {
                        result = Stub.getDefaultImpl().getCurrentResult();
                    } else {
                        reply.readException();
                        result = reply.readInt() != 0 ? TaggedValue.CREATOR.createFromParcel(reply) : null;
                    }

                    return result;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public byte[] readFile(int cardType) {
                try {
                    Parcel _data = Parcel.obtain();
                    Parcel _reply = Parcel.obtain();

                    byte[] _result;
                    try {
                        _data.writeInterfaceToken("com.cylalix.smartpos.service.IPosService");
                        _data.writeInt(cardType);

                        boolean _status = this.binder.transact(1038, _data, _reply, 0);
                        // This is the negated form of the usual test: if transact returned true,
                        // or if no default is set, the reply is read; only false together with an
                        // installed default delegates, the same outcome as in the other methods.
                        if (_status || Stub.getDefaultImpl() == null) {
                            _reply.readException();
                            _result = _reply.createByteArray();
                        } else {
                            _result = Stub.getDefaultImpl().readFile(cardType);
                        }

                        return _result;
                    } finally {
                        _reply.recycle();
                        _data.recycle();
                    }
                } catch (Throwable undeclared) {
                    throw rethrow(undeclared);
                }
            }

            @Override
            public byte[] readCard(int cardType, String tone, int timeout) {
                try {
                    Parcel data = Parcel.obtain();
                    Parcel reply = Parcel.obtain();

                    byte[] result;
                    try {
                        data.writeInterfaceToken("com.cylalix.smartpos.service.IPosService");
                        data.writeInt(cardType);
                        data.writeString(tone);
                        data.writeInt(timeout);

                        boolean _status = this.binder.transact(1057, data, reply, 0);
                        // This uses the same inverted test as readFile, with the same three
                        // outcomes.
                        if (_status || Stub.getDefaultImpl() == null) {
                            reply.readException();
                            result = reply.createByteArray();
                        } else {
                            result = Stub.getDefaultImpl().readCard(cardType, tone, timeout);
                        }

                        return result;
                    } finally {
                        reply.recycle();
                        data.recycle();
                    }
                } catch (Throwable undeclared) {
                    throw rethrow(undeclared);
                }
            }

            // The remaining operations, except reset and updateParams, have no binder
            // implementation in this proxy.

            @Override
            public boolean isValidCard(String s) {
                throw new UnsupportedOperationException();
            }

            @Override
            public byte[] computeMac(byte b, byte b1, byte[] bytes) {
                throw new UnsupportedOperationException();
            }

            @Override
            public void reset() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken("com.cylalix.smartpos.service.IPosService");

                    boolean _status = this.binder.transact(1043, data, reply, 0);
                    if (!_status && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().reset();
                    } else {
                        reply.readException();
                    }

                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public List<Object> listDevices(int deviceTypes, PosServiceListener listener) {
                throw new UnsupportedOperationException();
            }

            @Override
            public TaggedValue getLastResult() {
                throw new UnsupportedOperationException();
            }

            @Override
            public byte[] getSerialNumber() {
                throw new UnsupportedOperationException();
            }

            @Override
            public int getBatteryLevel() {
                throw new UnsupportedOperationException();
            }

            @Override
            public TaggedValue startTransaction(String s, byte b, String s1) {
                throw new UnsupportedOperationException();
            }

            @Override
            public void setSlots(int[] ints) {
                throw new UnsupportedOperationException();
            }

            @Override
            public void setConfig(String s, int i, int i1) {
                throw new UnsupportedOperationException();
            }

            @Override
            public boolean checkPermission(String permission, String packageName) {
                throw new UnsupportedOperationException();
            }

            @Override
            public BytePair getDeviceInfo() {
                throw new UnsupportedOperationException();
            }

            @Override
            public ByteArrayList getCardInfo() {
                throw new UnsupportedOperationException();
            }

            @Override
            public boolean verifyPassword(String s, String s1) {
                throw new UnsupportedOperationException();
            }

            @Override
            public byte[] encryptData(String s, RawData rawData) {
                throw new UnsupportedOperationException();
            }

            @Override
            public void startPayment(EmvTransData transData, PosServiceListener listener) {
                throw new UnsupportedOperationException();
            }

            @Override
            public boolean verifySignature(byte[] params, int behavior) {
                throw new UnsupportedOperationException();
            }

            @Override
            public boolean isSupported(String s) {
                throw new UnsupportedOperationException();
            }

            @Override
            public void writeBlock(int i, byte[] bytes) {
                throw new UnsupportedOperationException();
            }

            @Override
            public byte[] decryptData(int i, String s, byte[] bytes) {
                throw new UnsupportedOperationException();
            }

            @Override
            public void setLedState(int i, boolean flag) {
                throw new UnsupportedOperationException();
            }

            @Override
            public byte[] signData(int i, String s, byte[] bytes) {
                throw new UnsupportedOperationException();
            }

            @Override
            public String getTerminalId(String s) {
                throw new UnsupportedOperationException();
            }

            @Override
            public byte[] getRandomNumber() {
                throw new UnsupportedOperationException();
            }

            @Override
            public void registerCcidListener(CcidListener ccidListener) {
                throw new UnsupportedOperationException();
            }

            @Override
            public TaggedValue startCardTransaction(String s, int i, byte b, byte b1, String s1, String s2) {
                throw new UnsupportedOperationException();
            }

            @Override
            public TaggedValue startOnlineTransaction(String s, int i, byte b, String s1, String s2) {
                throw new UnsupportedOperationException();
            }

            @Override
            public void unregisterListener(PosServiceListener listener) {
                throw new UnsupportedOperationException();
            }

            @Override
            public boolean checkKeyExists(String keyName) {
                throw new UnsupportedOperationException();
            }

            @Override
            public ByteArrayList getCardReaderInfo() {
                throw new UnsupportedOperationException();
            }

            @Override
            public void updateParams(byte[] params) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken("com.cylalix.smartpos.service.IPosService");
                    data.writeByteArray(params);

                    boolean _status = this.binder.transact(1041, data, reply, 0);
                    if (!_status && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().updateParams(params);
                    } else {
                        reply.readException();
                    }

                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public ByteArrayList getIcCardInfo() {
                throw new UnsupportedOperationException();
            }

            @Override
            public void cancel() {
                throw new UnsupportedOperationException();
            }

            @Override
            public TaggedValue getTransactionRecord(String s) {
                throw new UnsupportedOperationException();
            }

            @Override
            public TaggedValue getOperationResult() {
                throw new UnsupportedOperationException();
            }

            @Override
            public boolean isValidPin(String s) {
                throw new UnsupportedOperationException();
            }

            @Override
            public String getSdkVersion() {
                throw new UnsupportedOperationException();
            }

            @Override
            public String getModel() {
                throw new UnsupportedOperationException();
            }

            @Override
            public StringLongPair getKeyInfo(int i) {
                throw new UnsupportedOperationException();
            }

            @Override
            public boolean verifyMac(int i, int keyIndex, byte[] params, int algorithm, byte[] mac) {
                throw new UnsupportedOperationException();
            }

            @Override
            public TaggedValue getStatus() {
                throw new UnsupportedOperationException();
            }

            @Override
            public String[] listKeys(int keyTypes) {
                throw new UnsupportedOperationException();
            }

            @Override
            public boolean checkParams(String[] params, int flags, int offset, int length) {
                throw new UnsupportedOperationException();
            }

            @Override
            public String getSecureKey(String s) {
                throw new UnsupportedOperationException();
            }

            @Override
            public ParcelRecord getPrinterInfo() {
                throw new UnsupportedOperationException();
            }

            @Override
            public boolean verifyCertificate(String s, String s1, byte[] bytes, int emvDict) {
                throw new UnsupportedOperationException();
            }

            @Override
            public String getKeyValue(String s) {
                throw new UnsupportedOperationException();
            }

            @Override
            public ByteArrayList getChipCardInfo() {
                throw new UnsupportedOperationException();
            }

            @Override
            public TaggedValue processCommand(byte[] bytes, byte[] bytes1) {
                throw new UnsupportedOperationException();
            }

            @Override
            public void startPinEntry(EmvTransData transData, PosServiceListener listener, int i) {
                throw new UnsupportedOperationException();
            }

            @Override
            public boolean isReady() {
                throw new UnsupportedOperationException();
            }

            @Override
            public void setSupportedTypes(int[] ints) {
                throw new UnsupportedOperationException();
            }

            @Override
            public int getLimit(int type, int limit, String merchantId) {
                throw new UnsupportedOperationException();
            }

            @Override
            public TaggedValue startRefund(String s, String s1) {
                throw new UnsupportedOperationException();
            }

            @Override
            public boolean isKeyLoaded(int i, String s) {
                throw new UnsupportedOperationException();
            }

            @Override
            public String getVendorName() {
                throw new UnsupportedOperationException();
            }

            @Override
            public boolean verifyData(int i, String s, byte[] bytes, int mode) {
                throw new UnsupportedOperationException();
            }

            @Override
            public List<Object> listRecords(int filter) {
                throw new UnsupportedOperationException();
            }

            // Rethrows a checked exception from a method that does not declare it.
            @SuppressWarnings("unchecked")
            private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
                // The cast to the type variable is unchecked and erased, so it never fails at
                // runtime whatever thrown is; at the call sites T is inferred as RuntimeException,
                // which is why the callers need no throws clause.
                throw (T) thrown;
            }
        }

    }
}
