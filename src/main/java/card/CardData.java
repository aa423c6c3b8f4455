/*
 * Holds one card's fields as plain mutable values, with no checks on what is set. Only cardType,
 * cardStatus, track1 and track2 have getters; values set on the other fields cannot be read back
 * through this class.
 */
package card;

/**
 * A card the terminal found or read. cardType is "01" magstripe, "02" contact chip, "03"
 * contactless; cardStatus is the state byte the reader reported with it.
 */
public class CardData {
    private String cardNo;
    private String merchantName;
    private String authCode;
    private String batchNo;
    private String traceNo;
    private String resultCode;
    private String errorCode;
    private String terminalId;
    /**
     * Kept as two-character text codes, so "2" and "02" are different values here.
     */
    private String cardType;
    /**
     * An int that reads as 0 until setCardStatus is called, so an unset status cannot be told
     * apart from a reported 0.
     */
    private int cardStatus;
    /**
     * Track data is stored exactly as given and is null until it is set.
     */
    private String track1;
    private String track2;

    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
    }

    public void setMerchantName(String merchantName) {
        this.merchantName = merchantName;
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

    public void setResultCode(String resultCode) {
        this.resultCode = resultCode;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public void setTerminalId(String terminalId) {
        this.terminalId = terminalId;
    }

    public String getCardType() {
        return cardType;
    }

    public void setCardType(String cardType) {
        this.cardType = cardType;
    }

    public int getCardStatus() {
        return cardStatus;
    }

    public void setCardStatus(int cardStatus) {
        this.cardStatus = cardStatus;
    }

    public String getTrack1() {
        return track1;
    }

    public void setTrack1(String track1) {
        this.track1 = track1;
    }

    public String getTrack2() {
        return track2;
    }

    public void setTrack2(String track2) {
        this.track2 = track2;
    }
}
