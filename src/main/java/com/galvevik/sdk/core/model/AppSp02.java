/*
 * Holds one EMV application (AID) configuration as strings mapped from JSON and converts it into
 * the SDK's PosEmvAid. Gson fills each field by its SerializedName key, and Expose keeps the field
 * in a Gson built to require that annotation. The getters and setters pass the raw strings through
 * unchanged. convertToPosEmvAid turns hex strings into bytes with PosUtils.hexStringToBytes and
 * parses the numeric limits, reading threshold as hexadecimal and the others as decimal.
 */
package com.galvevik.sdk.core.model;

import com.pos.sdk.emvcore.PosEmvAid;
import com.pos.sdk.utils.PosUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Every field except TypeIndicator is a String, and any key missing from the JSON leaves its field
 * null.
 */
public class AppSp02 {
    @SerializedName("AID")
    @Expose
    private String aid;
    /**
     * The capitalised field name does not matter to Gson, which uses the SerializedName key.
     */
    @SerializedName("Version")
    @Expose
    private String Version;
    @SerializedName("dDOL")
    @Expose
    private String dDOL;
    @SerializedName("tDOL")
    @Expose
    private String tDOL;
    /**
     * The three TAC strings are each converted from hex to bytes, two characters per byte.
     */
    @SerializedName("TACDenial")
    @Expose
    private String tACDenial;
    @SerializedName("TACOnline")
    @Expose
    private String tACOnline;
    @SerializedName("TACDefault")
    @Expose
    private String tACDefault;
    /**
     * Parsed as hexadecimal, unlike the other limits: "0100" becomes 256, not 100.
     */
    @SerializedName("Threshold")
    @Expose
    private String threshold;
    /**
     * Parsed as decimal: "20" becomes 20.
     */
    @SerializedName("TargetPercentage")
    @Expose
    private String targetPercentage;
    @SerializedName("MaxTargetPercentage")
    @Expose
    private String maxTargetPercentage;
    @SerializedName("FloorLimit")
    @Expose
    private String floorLimit;
    /**
     * The only limit whose parse failure is tolerated; see convertToPosEmvAid.
     */
    @SerializedName("ContactlessTransLimit")
    @Expose
    private String contactlessTransLimit;
    @SerializedName("ContactlessCVMLimit")
    @Expose
    private String contactlessCVMLimit;
    @SerializedName("ContactlessFloorLimit")
    @Expose
    private String contactlessFloorLimit;
    @SerializedName("TransCurrencyCode")
    @Expose
    private String transCurrencyCode;
    @SerializedName("TransCurrencyExp")
    @Expose
    private String transCurrencyExp;
    /**
     * Only the exact string "01" maps to true; "1" or "00" give false, and null throws
     * NullPointerException.
     */
    @SerializedName("SelectIndicator")
    @Expose
    private String selectIndicator;
    @SerializedName("AcquirerIdentifier")
    @Expose
    private String acquirerIdentifier;
    @SerializedName("MerchantCategoryCode")
    @Expose
    private String merchantCategoryCode;
    @SerializedName("TerminalCountryCode")
    @Expose
    private String terminalCountryCode;
    @SerializedName("TerminalType")
    @Expose
    private String terminalType;
    @SerializedName("TerminalCapabilities")
    @Expose
    private String terminalCapabilities;
    @SerializedName("AdditionalTerminalCapabilities")
    @Expose
    private String additionalTerminalCapabilities;
    /**
     * Boxed so that the JSON can omit it; null leaves the PosEmvAid default untouched.
     */
    @SerializedName("TypeIndicator")
    @Expose
    private Boolean TypeIndicator;

    /**
     * Builds a new PosEmvAid from the current field values. A null or non-numeric string in any
     * limit other than ContactlessTransLimit throws NumberFormatException out of this method.
     */
    public PosEmvAid convertToPosEmvAid(){
        PosEmvAid posEmvAid = new PosEmvAid();
        posEmvAid.AID = PosUtils.hexStringToBytes(aid);
        posEmvAid.Version = PosUtils.hexStringToBytes(Version);
        // Compares exactly, so case and length matter.
        posEmvAid.SelectIndicator =  selectIndicator.equals("01");
        posEmvAid.dDOL = PosUtils.hexStringToBytes(dDOL);
        posEmvAid.tDOL = PosUtils.hexStringToBytes(tDOL);
        posEmvAid.TACDenial = PosUtils.hexStringToBytes(tACDenial);
        posEmvAid.TACOnline = PosUtils.hexStringToBytes(tACOnline);
        posEmvAid.TACDefault = PosUtils.hexStringToBytes(tACDefault);
        // Radix 16: "0100" gives 256 and "00FF" gives 255.
        posEmvAid.Threshold =  Integer.parseInt(threshold,16);
        posEmvAid.TargetPercentage = Integer.parseInt(targetPercentage);
        posEmvAid.MaxTargetPercentage = Integer.parseInt(maxTargetPercentage);
        posEmvAid.FloorLimit = Integer.parseInt(floorLimit);
        // Any text that cannot be read as a decimal int becomes Integer.MAX_VALUE. That covers
        // null, empty, non-numeric text and values past the int range such as "99999999999".
        try {
            posEmvAid.ContactlessTransLimit = Integer.parseInt(contactlessTransLimit);
        }catch (NumberFormatException ignore){
            posEmvAid.ContactlessTransLimit = Integer.MAX_VALUE;
        }
        posEmvAid.ContactlessCVMLimit = Integer.parseInt(contactlessCVMLimit);
        posEmvAid.ContactlessFloorLimit = Integer.parseInt(contactlessFloorLimit);
        // A fixed value set regardless of the JSON; no field feeds it.
        posEmvAid.DynamicTransLimit = 200000000;
        posEmvAid.TransCurrencyCode = PosUtils.hexStringToBytes(transCurrencyCode);
        posEmvAid.TransCurrencyExp = PosUtils.hexStringToBytes(transCurrencyExp);
        posEmvAid.AcquirerIdentifier = PosUtils.hexStringToBytes(acquirerIdentifier);
        posEmvAid.MerchantCategoryCode = PosUtils.hexStringToBytes(merchantCategoryCode);
        posEmvAid.TerminalCountryCode = PosUtils.hexStringToBytes(terminalCountryCode);
        posEmvAid.TerminalType = PosUtils.hexStringToBytes(terminalType);
        posEmvAid.TerminalCapabilities = PosUtils.hexStringToBytes(terminalCapabilities);
        posEmvAid.AdditionalTerminalCapabilities = PosUtils.hexStringToBytes(additionalTerminalCapabilities);
        // Assigned only when present, so an omitted indicator keeps whatever PosEmvAid starts
        // with.
        if(TypeIndicator != null){
            posEmvAid.TypeIndicator = TypeIndicator;
        }

        return posEmvAid;
    }

    /**
     *
     * @return
     * The AcquirerIdentifier
     */
    public String getAcquirerIdentifier() {
        return acquirerIdentifier;
    }

    /**
     *
     * @param acquirerIdentifier
     * The AcquirerIdentifier
     */
    public void setAcquirerIdentifier(String acquirerIdentifier) {
        this.acquirerIdentifier = acquirerIdentifier;
    }

    /**
     *
     * @return
     * The AdditionalTerminalCapabilities
     */
    public String getAdditionalTerminalCapabilities() {
        return additionalTerminalCapabilities;
    }

    /**
     *
     * @param additionalTerminalCapabilities
     * The AdditionalTerminalCapabilities
     */
    public void setAdditionalTerminalCapabilities(String additionalTerminalCapabilities) {
        this.additionalTerminalCapabilities = additionalTerminalCapabilities;
    }

    /**
     *
     * @return
     * The Aid
     */
    public String getAid() {
        return aid;
    }

    /**
     *
     * @param aid
     * The AID
     */
    public void setAid(String aid) {
        this.aid = aid;
    }

    /**
     *
     * @return
     * The ContactlessCVMLimit
     */
    public String getContactlessCVMLimit() {
        return contactlessCVMLimit;
    }

    /**
     *
     * @param contactlessCVMLimit
     * The ContactlessCVMLimit
     */
    public void setContactlessCVMLimit(String contactlessCVMLimit) {
        this.contactlessCVMLimit = contactlessCVMLimit;
    }

    /**
     *
     * @return
     * The ContactlessFloorLimit
     */
    public String getContactlessFloorLimit() {
        return contactlessFloorLimit;
    }

    /**
     *
     * @param contactlessFloorLimit
     * The ContactlessFloorLimit
     */
    public void setContactlessFloorLimit(String contactlessFloorLimit) {
        this.contactlessFloorLimit = contactlessFloorLimit;
    }

    /**
     *
     * @return
     * The ContactlessTransLimit
     */
    public String getContactlessTransLimit() {
        return contactlessTransLimit;
    }

    /**
     *
     * @param contactlessTransLimit
     * The ContactlessTransLimit
     */
    public void setContactlessTransLimit(String contactlessTransLimit) {
        // Any text is accepted here; text that is not a decimal int later becomes
        // Integer.MAX_VALUE in convertToPosEmvAid.
        this.contactlessTransLimit = contactlessTransLimit;
    }

    /**
     *
     * @return
     * The FloorLimit
     */
    public String getFloorLimit() {
        return floorLimit;
    }

    /**
     *
     * @param floorLimit
     * The FloorLimit
     */
    public void setFloorLimit(String floorLimit) {
        this.floorLimit = floorLimit;
    }

    /**
     *
     * @return
     * The MaxTargetPercentage
     */
    public String getMaxTargetPercentage() {
        return maxTargetPercentage;
    }

    /**
     *
     * @param maxTargetPercentage
     * The MaxTargetPercentage
     */
    public void setMaxTargetPercentage(String maxTargetPercentage) {
        this.maxTargetPercentage = maxTargetPercentage;
    }

    /**
     *
     * @return
     * The MerchantCategoryCode
     */
    public String getMerchantCategoryCode() {
        return merchantCategoryCode;
    }

    /**
     *
     * @param merchantCategoryCode
     * The MerchantCategoryCode
     */
    public void setMerchantCategoryCode(String merchantCategoryCode) {
        this.merchantCategoryCode = merchantCategoryCode;
    }

    /**
     *
     * @return
     * The SelectIndicator
     */
    public String getSelectIndicator() {
        return selectIndicator;
    }

    /**
     *
     * @param selectIndicator
     * The SelectIndicator
     */
    public void setSelectIndicator(String selectIndicator) {
        // Only "01" later maps to true in convertToPosEmvAid.
        this.selectIndicator = selectIndicator;
    }

    /**
     *
     * @return
     * The TACDefault
     */
    public String getTACDefault() {
        return tACDefault;
    }

    /**
     *
     * @param tACDefault
     * The TACDefault
     */
    public void setTACDefault(String tACDefault) {
        this.tACDefault = tACDefault;
    }

    /**
     *
     * @return
     * The TACDenial
     */
    public String getTACDenial() {
        return tACDenial;
    }

    /**
     *
     * @param tACDenial
     * The TACDenial
     */
    public void setTACDenial(String tACDenial) {
        this.tACDenial = tACDenial;
    }

    /**
     *
     * @return
     * The TACOnline
     */
    public String getTACOnline() {
        return tACOnline;
    }

    /**
     *
     * @param tACOnline
     * The TACOnline
     */
    public void setTACOnline(String tACOnline) {
        this.tACOnline = tACOnline;
    }

    /**
     *
     * @return
     * The TargetPercentage
     */
    public String getTargetPercentage() {
        return targetPercentage;
    }

    /**
     *
     * @param targetPercentage
     * The TargetPercentage
     */
    public void setTargetPercentage(String targetPercentage) {
        this.targetPercentage = targetPercentage;
    }

    /**
     *
     * @return
     * The TerminalCapabilities
     */
    public String getTerminalCapabilities() {
        return terminalCapabilities;
    }

    /**
     *
     * @param terminalCapabilities
     * The TerminalCapabilities
     */
    public void setTerminalCapabilities(String terminalCapabilities) {
        this.terminalCapabilities = terminalCapabilities;
    }

    /**
     *
     * @return
     * The TerminalCountryCode
     */
    public String getTerminalCountryCode() {
        return terminalCountryCode;
    }

    /**
     *
     * @param terminalCountryCode
     * The TerminalCountryCode
     */
    public void setTerminalCountryCode(String terminalCountryCode) {
        this.terminalCountryCode = terminalCountryCode;
    }

    /**
     *
     * @return
     * The TerminalType
     */
    public String getTerminalType() {
        return terminalType;
    }

    /**
     *
     * @param terminalType
     * The TerminalType
     */
    public void setTerminalType(String terminalType) {
        this.terminalType = terminalType;
    }

    /**
     *
     * @return
     * The Threshold
     */
    public String getThreshold() {
        // Returns the stored hex text, not the value parsed with radix 16.
        return threshold;
    }

    /**
     *
     * @param threshold
     * The Threshold
     */
    public void setThreshold(String threshold) {
        // Expects hex text, since convertToPosEmvAid parses it with radix 16.
        this.threshold = threshold;
    }

    /**
     *
     * @return
     * The TransCurrencyCode
     */
    public String getTransCurrencyCode() {
        return transCurrencyCode;
    }

    /**
     *
     * @param transCurrencyCode
     * The TransCurrencyCode
     */
    public void setTransCurrencyCode(String transCurrencyCode) {
        this.transCurrencyCode = transCurrencyCode;
    }

    /**
     *
     * @return
     * The TransCurrencyExp
     */
    public String getTransCurrencyExp() {
        return transCurrencyExp;
    }

    /**
     *
     * @param transCurrencyExp
     * The TransCurrencyExp
     */
    public void setTransCurrencyExp(String transCurrencyExp) {
        this.transCurrencyExp = transCurrencyExp;
    }
    /**
     *
     * @return
     * The TypeIndicator
     */
    public Boolean getTypeIndicator() {
        return TypeIndicator;
    }

    /**
     *
     * @param TypeIndicator
     * The TypeIndicator
     */
    public void setTypeIndicator(Boolean TypeIndicator) {
        // Passing null makes convertToPosEmvAid keep the PosEmvAid default.
        this.TypeIndicator = TypeIndicator;
    }


    /**
     * Returns the raw hex string; conversion to bytes happens only in convertToPosEmvAid.
     */
    public String getdDOL() {
        return dDOL;
    }

    public void setdDOL(String dDOL) {
        this.dDOL = dDOL;
    }

    /**
     * tDOL setter
     * @param tDOL tDOL value
     */
    public void settDOL(String tDOL) {
        this.tDOL = tDOL;
    }

    /**
     * tDOL getter
     * @return tDOL value
     */
    public String gettDOL() {
        return tDOL;
    }

}
