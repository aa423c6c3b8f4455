/*
 * Carries the outcome of a completed transaction across a Parcel: an int status and eight strings
 * (pan, merchant name, terminal id, auth code, batch number, trace number, response code and ref
 * number). writeToParcel writes the status and then the strings in a fixed order, and the creator
 * reads them back in that order through the setters. Status, response code and ref number can be
 * set but have no getters, so they are only carried through the parcel.
 */
package emv.parcel;

import android.os.Parcel;
import android.os.Parcelable;

public class TransactionResult implements Parcelable {

    private int status;
    private String pan;
    private String merchantName;
    private String terminalId;
    private String authCode;
    private String batchNo;
    private String traceNo;
    private String responseCode;
    private String refNo;

    public String getPan() {
        return pan;
    }

    public String getAuthCode() {
        return authCode;
    }

    public String getBatchNo() {
        return batchNo;
    }

    public String getTraceNo() {
        return traceNo;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getMerchantName() {
        return merchantName;
    }

    public String getTerminalId() {
        return terminalId;
    }

    public void setRefNo(String refNo) {
        this.refNo = refNo;
    }

    public void setPan(String pan) {
        this.pan = pan;
    }

    public void setAuthCode(String authCode) {
        this.authCode = authCode;
    }

    public void setBatchNo(String batchNo) {
        this.batchNo = batchNo;
    }

    public void setTraceNo(String traceNo) {
        this.traceNo = traceNo;
    }

    public void setMerchantName(String merchantName) {
        this.merchantName = merchantName;
    }

    public void setResponseCode(String responseCode) {
        this.responseCode = responseCode;
    }

    public void setTerminalId(String terminalId) {
        this.terminalId = terminalId;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // All eight strings are read with readString, so only their relative order keeps them
        // apart: swapping two writes without swapping the reads would store, say, the batch number
        // in traceNo with no error.
        parcel.writeInt(status);
        // Null strings are allowed: writeString records them and readString returns null.
        parcel.writeString(pan);
        parcel.writeString(merchantName);
        parcel.writeString(terminalId);
        parcel.writeString(authCode);
        parcel.writeString(batchNo);
        parcel.writeString(traceNo);
        parcel.writeString(responseCode);
        parcel.writeString(refNo);
    }

    public static final Creator<TransactionResult> CREATOR = new Creator<TransactionResult>() {
        @Override
        public TransactionResult createFromParcel(Parcel in) {
            TransactionResult result = new TransactionResult();
            result.setStatus(in.readInt());
            result.setPan(in.readString());
            result.setMerchantName(in.readString());
            result.setTerminalId(in.readString());
            result.setAuthCode(in.readString());
            result.setBatchNo(in.readString());
            result.setTraceNo(in.readString());
            result.setResponseCode(in.readString());
            result.setRefNo(in.readString());
            return result;
        }

        @Override
        public TransactionResult[] newArray(int size) {
            return new TransactionResult[size];
        }
    };
}
