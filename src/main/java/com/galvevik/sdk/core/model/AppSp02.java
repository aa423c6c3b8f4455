package com.galvevik.sdk.core.model;

import com.pos.sdk.emvcore.PosEmvAid;
import com.pos.sdk.utils.PosUtils;

import ge.a_2;
import ge.c_2;

/**
 * One AID's terminal settings held as strings, converted to PosEmvAid. Byte fields are hex text;
 * the numeric limits are parsed to int.
 */
public class AppSp02 {
    @c_2("AID")
    @a_2
    private String aid;
    @c_2("Version")
    @a_2
    private String Version;
    @c_2("dDOL")
    @a_2
    private String dDOL;
    @c_2("tDOL")
    @a_2
    private String tDOL;
    @c_2("TACDenial")
    @a_2
    private String tACDenial;
    @c_2("TACOnline")
    @a_2
    private String tACOnline;
    @c_2("TACDefault")
    @a_2
    private String tACDefault;
    @c_2("Threshold")
    @a_2
    private String threshold;
    @c_2("TargetPercentage")
    @a_2
    private String targetPercentage;
    @c_2("MaxTargetPercentage")
    @a_2
    private String maxTargetPercentage;
    @c_2("FloorLimit")
    @a_2
    private String floorLimit;
    @c_2("ContactlessTransLimit")
    @a_2
    private String contactlessTransLimit;
    @c_2("ContactlessCVMLimit")
    @a_2
    private String contactlessCVMLimit;
    @c_2("ContactlessFloorLimit")
    @a_2
    private String contactlessFloorLimit;
    @c_2("TransCurrencyCode")
    @a_2
    private String transCurrencyCode;
    @c_2("TransCurrencyExp")
    @a_2
    private String transCurrencyExp;
    @c_2("SelectIndicator")
    @a_2
    private String selectIndicator;
    @c_2("AcquirerIdentifier")
    @a_2
    private String acquirerIdentifier;
    @c_2("MerchantCategoryCode")
    @a_2
    private String merchantCategoryCode;
    @c_2("TerminalCountryCode")
    @a_2
    private String terminalCountryCode;
    @c_2("TerminalType")
    @a_2
    private String terminalType;
    @c_2("TerminalCapabilities")
    @a_2
    private String terminalCapabilities;
    @c_2("AdditionalTerminalCapabilities")
    @a_2
    private String additionalTerminalCapabilities;
    /**
     * Boxed so an absent value stays null and convertToPosEmvAid can leave the PosEmvAid default
     * untouched.
     */
    @c_2("TypeIndicator")
    @a_2
    private Boolean TypeIndicator;

    /**
     * Every numeric field except ContactlessTransLimit must parse, or NumberFormatException
     * escapes. That includes null, empty, non-digits, and values above 2147483647. selectIndicator
     * must be non-null.
     */
    public PosEmvAid convertToPosEmvAid(){
        PosEmvAid posEmvAid = new PosEmvAid();
        posEmvAid.AID = PosUtils.hexStringToBytes(aid);
        posEmvAid.Version = PosUtils.hexStringToBytes(Version);
        // Only exactly "01" gives true; "1", "00" or "001" give false. A null value throws
        // NullPointerException.
        posEmvAid.SelectIndicator =  selectIndicator.equals("01");
        posEmvAid.dDOL = PosUtils.hexStringToBytes(dDOL);
        posEmvAid.tDOL = PosUtils.hexStringToBytes(tDOL);
        posEmvAid.TACDenial = PosUtils.hexStringToBytes(tACDenial);
        posEmvAid.TACOnline = PosUtils.hexStringToBytes(tACOnline);
        posEmvAid.TACDefault = PosUtils.hexStringToBytes(tACDefault);
        // Parsed as hex, unlike the limits below: "0100" gives 256.
        posEmvAid.Threshold =  Integer.parseInt(threshold,16);
        // Decimal: "0100" gives 100.
        posEmvAid.TargetPercentage = Integer.parseInt(targetPercentage);
        posEmvAid.MaxTargetPercentage = Integer.parseInt(maxTargetPercentage);
        posEmvAid.FloorLimit = Integer.parseInt(floorLimit);
        // Null, empty or unparsable text falls back to Integer.MAX_VALUE instead of failing the
        // conversion.
        try {
            posEmvAid.ContactlessTransLimit = Integer.parseInt(contactlessTransLimit);
        }catch (NumberFormatException ignore){
            posEmvAid.ContactlessTransLimit = Integer.MAX_VALUE;
        }
        posEmvAid.ContactlessCVMLimit = Integer.parseInt(contactlessCVMLimit);
        posEmvAid.ContactlessFloorLimit = Integer.parseInt(contactlessFloorLimit);
        // Fixed here; no field of this class feeds it.
        posEmvAid.DynamicTransLimit = 200000000;
        posEmvAid.TransCurrencyCode = PosUtils.hexStringToBytes(transCurrencyCode);
        posEmvAid.TransCurrencyExp = PosUtils.hexStringToBytes(transCurrencyExp);
        posEmvAid.AcquirerIdentifier = PosUtils.hexStringToBytes(acquirerIdentifier);
        posEmvAid.MerchantCategoryCode = PosUtils.hexStringToBytes(merchantCategoryCode);
        posEmvAid.TerminalCountryCode = PosUtils.hexStringToBytes(terminalCountryCode);
        posEmvAid.TerminalType = PosUtils.hexStringToBytes(terminalType);
        posEmvAid.TerminalCapabilities = PosUtils.hexStringToBytes(terminalCapabilities);
        posEmvAid.AdditionalTerminalCapabilities = PosUtils.hexStringToBytes(additionalTerminalCapabilities);
        // Left at PosEmvAid's own default when the source had no TypeIndicator.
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
        return threshold;
    }

    /**
     *
     * @param threshold
     * The Threshold
     */
    public void setThreshold(String threshold) {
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
        this.TypeIndicator = TypeIndicator;
    }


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
