/*
 * Request body for a sale: the constructor fills the twelve fields from udid through mposTID, and
 * the card-data fields such as emvTags, the magstripe tracks, encryptedPINBlock and eZPK are set
 * afterwards through setters. Gson writes each field under its @SerializedName key, reading fields
 * directly rather than through the accessors. trimFields rewrites the three customer text fields
 * through AccentRemover.trimString, so it only affects values already set when it is called;
 * values set later are sent untouched.
 */
package com.galvevik.sdk.core.modelma;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import app.util.AccentRemover;

public class DataSaleSend
{
	@Expose
	@SerializedName(value = "customerEmail")
    private String customerEmail;
	
	@Expose
	@SerializedName(value = "customerPhone")
    private String customerPhone;
	
	@Expose
	@SerializedName(value = "description")
    private String description;
	
	/**
	 * Shares its naming with eZPKDomestic and eZPKInternational in PreSaleRes; this class takes a
	 * single value through seteZPK and does not pick between those two itself.
	 */
	@Expose
    @SerializedName(value="eZPK")
    private String eZPK;
	
	@Expose
	@SerializedName(value = "emvTags")
    private String emvTags;
	
	/**
	 * Also the second argument of PinBlockSend; here it stays null unless setEncryptedPINBlock is
	 * called, and null fields are omitted under Gson's default settings.
	 */
	@Expose
	@SerializedName(value = "encryptedPINBlock")
    private String encryptedPINBlock;
	
	@Expose
	@SerializedName(value = "forceAcquirer")
    private String forceAcquirer;
	
	/**
	 * isFallback and isNFC are primitive booleans written as false unless set; setFallback and
	 * setNFC drop the is prefix, but the JSON keys stay isFallback and isNFC.
	 */
	@Expose
	@SerializedName(value = "isFallback")
    private boolean isFallback;
	
	@Expose
	@SerializedName(value = "isNFC")
    private boolean isNFC;
	
	@Expose
	@SerializedName(value = "magstripeData")
    private String magstripeData;
	
	@Expose
	@SerializedName(value = "magstripeTrack1Data")
    private String magstripeTrack1Data;
	
	@Expose
	@SerializedName(value = "magstripeTrack2Data")
    private String magstripeTrack2Data;
	
	/**
	 * Defaults to "ANDROID" in upper case, unlike the "Android" value in ConfigSend and LoginSend;
	 * setPlatform can override it.
	 */
	@Expose
	@SerializedName(value = "platform")
    private String platform = "ANDROID";
	
	@Expose
	@SerializedName(value = "udid")
    private String udid;
	
	@Expose
	@SerializedName(value = "readerSerialNo")
    private String readerSerialNo;
	
	@Expose
	@SerializedName(value = "versionNo")
    private String versionNo;
	
	/**
	 * Kept as a String and sent without parsing or formatting.
	 */
	@Expose
    @SerializedName(value = "amount")
    private String amount;
	
	@Expose
	@SerializedName(value = "trxType")
    private String trxType;
	
	@Expose
	@SerializedName(value = "longitude")
    private String longitude;
	
	@Expose
	@SerializedName(value = "latitude")
    private String latitude;
	
	@Expose
	@SerializedName(value = "ksn")
    private String ksn;
	
	@Expose
	@SerializedName(value = "readerType")
    private String readerType;
	
	@Expose
	@SerializedName(value = "userID")
    private String userID;
	
	@Expose
	@SerializedName(value = "mposMID")
    private String mposMID;
	
	@Expose
	@SerializedName(value = "mposTID")
    private String mposTID;

    /**
     * Assigns each argument directly with no validation; all twelve are Strings, so arguments
     * passed in the wrong order still compile and are sent under the wrong keys.
     */
    public DataSaleSend( String udid,String readerSerialNo,String versionNo,
                         String amount,String trxType,String longitude,String latitude,String ksn,
                         String readerType,String userID,String mposMID,String mposTID){
        this.udid=udid;
        this.readerSerialNo=readerSerialNo;
        this.versionNo=versionNo;
        this.amount=amount;
        this.trxType=trxType;
        this.longitude=longitude;
        this.latitude=latitude;
        this.ksn=ksn;
        this.readerType=readerType;
        this.userID=userID;
        this.mposMID = mposMID;
        this.mposTID = mposTID;
    }
   

	public String getAmount() {
		return amount;
	}


	public String getCustomerEmail() {
		return customerEmail;
	}


	public String getCustomerPhone() {
		return customerPhone;
	}


	public String getDescription() {
		return description;
	}


	public String getEmvTags() {
		return emvTags;
	}


	public String getEncryptedPINBlock() {
		return encryptedPINBlock;
	}

	public String getForceAcquirer() {
		return forceAcquirer;
	}



	public String getKsn() {
		return ksn;
	}


	public String getLatitude() {
		return latitude;
	}


	public String getLongitude() {
		return longitude;
	}


	public String getMagstripeData() {
		return magstripeData;
	}


	public String getMagstripeTrack1Data() {
		return magstripeTrack1Data;
	}


	public String getMagstripeTrack2Data() {
		return magstripeTrack2Data;
	}


	public String getMposMID() {
		return mposMID;
	}


	public String getMposTID() {
		return mposTID;
	}


	public String getPlatform() {
		return platform;
	}


	public String getReaderSerialNo() {
		return readerSerialNo;
	}


	public String getReaderType() {
		return readerType;
	}


	public String getTrxType() {
		return trxType;
	}


	public String getUdid() {
		return udid;
	}


	public String getUserID() {
		return userID;
	}


	public String getVersionNo() {
		return versionNo;
	}


	public String geteZPK() {
		return eZPK;
	}


	public boolean isFallback() {
		return isFallback;
	}


	public boolean isNFC() {
		return isNFC;
	}


	public void setAmount(String amount) {
		this.amount = amount;
	}


	public void setCustomerEmail(String customerEmail) {
		this.customerEmail = customerEmail;
	}


	public void setCustomerPhone(String customerPhone) {
		this.customerPhone = customerPhone;
	}


	public void setDescription(String description) {
		this.description = description;
	}


	public void setEmvTags(String emvTags) {
		this.emvTags = emvTags;
	}


	public void setEncryptedPINBlock(String encryptedPINBlock) {
		this.encryptedPINBlock = encryptedPINBlock;
	}


	public void setFallback(boolean isFallback) {
		this.isFallback = isFallback;
	}


	public void setForceAcquirer(String forceAcquirer) {
		this.forceAcquirer = forceAcquirer;
	}


	public void setKsn(String ksn) {
		this.ksn = ksn;
	}


	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}


	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}


	public void setMagstripeData(String magstripeData) {
		this.magstripeData = magstripeData;
	}


	public void setMagstripeTrack1Data(String magstripeTrack1Data) {
		this.magstripeTrack1Data = magstripeTrack1Data;
	}


	public void setMagstripeTrack2Data(String magstripeTrack2Data) {
		this.magstripeTrack2Data = magstripeTrack2Data;
	}


	public void setMposMID(String mposMID) {
		this.mposMID = mposMID;
	}


	public void setMposTID(String mposTID) {
		this.mposTID = mposTID;
	}


	public void setNFC(boolean isNFC) {
		this.isNFC = isNFC;
	}


	public void setPlatform(String platform) {
		this.platform = platform;
	}


	public void setReaderSerialNo(String readerSerialNo) {
		this.readerSerialNo = readerSerialNo;
	}


	public void setReaderType(String readerType) {
		this.readerType = readerType;
	}


	public void setTrxType(String trxType) {
		this.trxType = trxType;
	}


	public void setUdid(String udid) {
		this.udid = udid;
	}


	public void setUserID(String userID) {
		this.userID = userID;
	}


	public void setVersionNo(String versionNo) {
		this.versionNo = versionNo;
	}


	public void seteZPK(String eZPK) {
		this.eZPK = eZPK;
	}


	/**
	 * Only description, customerEmail and customerPhone go through AccentRemover.trimString, each
	 * replaced by its result; every other field, including the magstripe and EMV data, is left as
	 * it was.
	 */
	public void trimFields(){
        description=AccentRemover.trimString(description);
        customerEmail=AccentRemover.trimString(customerEmail);
        customerPhone=AccentRemover.trimString(customerPhone);
    }
}
