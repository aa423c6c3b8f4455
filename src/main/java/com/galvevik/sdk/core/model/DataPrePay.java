/*
 * Parcelable input for starting a sale. It holds the amount, description, contact details, login
 * credentials, transaction identifiers, reader type, reader pairing and several flags. Android
 * moves it between components through writeToParcel and the protected Parcel constructor, which
 * CREATOR calls. The two must handle the same fields in the same order and with the same types; a
 * mismatch shifts every later value.
 */
package com.galvevik.sdk.core.model;

import android.os.Parcel;
import android.os.Parcelable;

import app.util.BankServerConfig;

public class DataPrePay implements Parcelable {
    /**
     * Android uses this to rebuild instances from a Parcel. newArray only allocates an empty array
     * of the requested size.
     */
    public static final Parcelable.Creator<DataPrePay> CREATOR = new Parcelable.Creator<DataPrePay>() {
        @Override
        public DataPrePay createFromParcel(Parcel in) {
            return new DataPrePay(in);
        }

        @Override
        public DataPrePay[] newArray(int size) {
            return new DataPrePay[size];
        }
    };
    private long amount;
    private String desc;
    private String email;
    private String phoneNumber;
    private String orderId;
    private String mobileUser;
    private String mobilePass;
    private String bName;
    private String actionType;
    private String udid;
    private String txId;
    private String trxType;
    private String handlerState;
    /**
     * True for objects built with any constructor; a copy read from a Parcel takes the written
     * value.
     */
    private boolean isLibHandlerSignature = true;
    private String appType;
    private long amountDomestic;
    private long amountInternational;
    private BankServerConfig.ServerType readerType;
    private BluetoothReaderPair bluetoothReaderPair;
    private boolean needUpdateConfig;
    private int numberSaleRemain;
    /**
     * Also true by default, and likewise replaced by the written value when read from a Parcel.
     */
    private boolean showDialogConfirm = true;

    public DataPrePay() {
    }

    /**
     * Leaves desc, email and mobilePass null by delegating through the longer constructors.
     */
    public DataPrePay(long amount, String mobileUser) {
        this(amount, null, null, mobileUser);
    }

    public DataPrePay(long amount, String desc, String email, String mobileUser) {
        this(amount, desc, email, mobileUser, null);
    }

    public DataPrePay(long amount, String desc, String email, String mobileUser, String mobilePass) {
        this.amount = amount;
        this.desc = desc;
        this.email = email;
        this.mobileUser = mobileUser;
        this.mobilePass = mobilePass;
    }

    /**
     * Reads in exactly the order writeToParcel writes: one long, twelve strings, a flag byte, two
     * longs, an int ordinal, a Parcelable, a byte, an int and a byte.
     */
    protected DataPrePay(Parcel in) {
        amount = in.readLong();
        desc = in.readString();
        email = in.readString();
        phoneNumber = in.readString();
        orderId = in.readString();
        mobileUser = in.readString();
        mobilePass = in.readString();
        bName = in.readString();
        actionType = in.readString();
        udid = in.readString();
        txId = in.readString();
        trxType = in.readString();
        handlerState = in.readString();
        // Any non-zero byte reads as true.
        isLibHandlerSignature = in.readByte() != 0;
        amountDomestic = in.readLong();
        amountInternational = in.readLong();
        // The int indexes ServerType.values(), so reordering the enum constants changes which type
        // comes back. A null readerType, written as 0, returns as the first constant.
        readerType = BankServerConfig.ServerType.values()[in.readInt()];
        // Passes BluetoothReaderPair's class loader so the nested Parcelable can be created. A
        // null pair is written as null and comes back as null.
        bluetoothReaderPair = in.readParcelable(BluetoothReaderPair.class.getClassLoader());
        needUpdateConfig = in.readByte() != 0;
        numberSaleRemain = in.readInt();
        showDialogConfirm = in.readByte() != 0;
    }

    @Override
    public int describeContents() {
        // Returns 0 because the written data holds no file descriptors.
        return 0;
    }

    public String getActionType() {
        return actionType;
    }

    public long getAmount() {
        return amount;
    }

    public long getAmountDomestic() {
        return amountDomestic;
    }

    public long getAmountInternational() {
        return amountInternational;
    }

    public String getAppType() {
        return appType;
    }

    public BluetoothReaderPair getBluetoothReaderPair() {
        return bluetoothReaderPair;
    }

    public String getDesc() {
        return desc;
    }

    public String getEmail() {
        return email;
    }

    public String getHandlerState() {
        return handlerState;
    }

    public String getMobilePass() {
        return mobilePass;
    }

    public String getMobileUser() {
        return mobileUser;
    }

    public int getNumberSaleRemain() {
        return numberSaleRemain;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public BankServerConfig.ServerType getReaderType() {
        return readerType;
    }

    public String getTrxType() {
        return trxType;
    }

    public String getTxId() {
        return txId;
    }

    public String getUdid() {
        return udid;
    }

    public String getbName() {
        return bName;
    }

    public boolean isLibHandlerSignature() {
        return isLibHandlerSignature;
    }

    public boolean isNeedUpdateConfig() {
        return this.needUpdateConfig;
    }

    public boolean isShowDialogConfirm() {
        return showDialogConfirm;
    }

    /**
     * Sets udid to "" rather than null.
     */
    public void resetUdid() {
        udid = "";
    }

    public void setActionType(String actionType) {
        this.actionType = actionType;
    }

    public void setAmountDomestic(long amountDomestic) {
        this.amountDomestic = amountDomestic;
    }

    public void setAmountInternational(long amountInternational) {
        this.amountInternational = amountInternational;
    }

    public void setAppType(String appType) {
        this.appType = appType;
    }

    public void setBluetoothReaderPair(BluetoothReaderPair bluetoothReaderPair) {
        this.bluetoothReaderPair = bluetoothReaderPair;
    }

    public void setHandlerState(String handlerState) {
        this.handlerState = handlerState;
    }

    public void setLibHandlerSignature(boolean libHandlerSignature) {
        isLibHandlerSignature = libHandlerSignature;
    }

    public void setMobilePass(String mobilePass) {
        this.mobilePass = mobilePass;
    }

    public void setNeedUpdateConfig(boolean needUpdateConfig) {
        this.needUpdateConfig = needUpdateConfig;
    }

    public void setNumberSaleRemain(int numberSaleRemain) {
        this.numberSaleRemain = numberSaleRemain;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public void setReaderType(BankServerConfig.ServerType readerType) {
        this.readerType = readerType;
    }

    public void setShowDialogConfirm(boolean showDialogConfirm) {
        this.showDialogConfirm = showDialogConfirm;
    }

    public void setTrxType(String trxType) {
        this.trxType = trxType;
    }

    public void setTxId(String txId) {
        this.txId = txId;
    }

    public void setUdid(String udid) {
        this.udid = udid;
    }

    public void setbName(String bName) {
        this.bName = bName;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(amount);
        dest.writeString(desc);
        dest.writeString(email);
        dest.writeString(phoneNumber);
        dest.writeString(orderId);
        dest.writeString(mobileUser);
        dest.writeString(mobilePass);
        dest.writeString(bName);
        dest.writeString(actionType);
        dest.writeString(udid);
        dest.writeString(txId);
        dest.writeString(trxType);
        dest.writeString(handlerState);
        dest.writeByte((byte) (isLibHandlerSignature ? 1 : 0));
        dest.writeLong(amountDomestic);
        dest.writeLong(amountInternational);
        // Null is written as ordinal 0, which can't be told apart from the first constant when
        // read back.
        dest.writeInt(readerType == null ? 0 : readerType.ordinal());
        // Delegates to BluetoothReaderPair's own writeToParcel with the same flags.
        dest.writeParcelable(bluetoothReaderPair, flags);
        dest.writeByte((byte) (needUpdateConfig ? 1 : 0));
        dest.writeInt(numberSaleRemain);
        dest.writeByte((byte) (showDialogConfirm ? 1 : 0));
    }
}
