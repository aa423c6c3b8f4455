/*
 * Holds display and behaviour options, such as colours, orientation, toolbar and dialog toggles,
 * contact details, currency and language, which callers set and later read back. It implements
 * Serializable, so an instance can be passed as a serialized object. Its non-null CurrencyShow and
 * LanguageCode fields must then be serializable as well, or writing the object throws
 * NotSerializableException. Currency and language are stored as objects but read back as plain
 * strings.
 */
package com.galvevik.sdk.core.model;

import java.io.Serializable;

public class MposCustom implements Serializable {

	private boolean cacheDeviceConnected;
	private String hotline;
	private String contactEmail;
	private String currencyFormat;
	private boolean landscape;
	private String colorStatusBar;
	private String colorBackground;
	private CurrencyShow currencyShow;
	/**
	 * getBtnBackStatusBarId returns -1 until setBtnBackStatusBarId is called.
	 */
	private int btnBackStatusBarId = -1;
	private LanguageCode language;
	/**
	 * These three flags start true, unlike cacheDeviceConnected and landscape, which start false.
	 */
	private boolean showToolbar = true;
	private boolean showDialogTimeoutSwipeCard = true;
	private boolean autoConnectPr02 = true;

	public int getBtnBackStatusBarId() {
		return btnBackStatusBarId;
	}
	public String getColorBackground() {
		return colorBackground;
	}

	public String getColorStatusBar() {
		return colorStatusBar;
	}

	public String getContactEmail() {
		return contactEmail;
	}

	public String getCurrencyFormat() {
		return currencyFormat;
	}

	/**
	 * Returns an empty string instead of null when no CurrencyShow has been set; otherwise it
	 * returns the string from that object's getCurrencyShow.
	 */
	public String getCurrencyShow() {
		if(currencyShow==null)
			return "";
		return currencyShow.getCurrencyShow();
	}

	public String getHotline() {
		return hotline;
	}

	/**
	 * Follows the same rule as getCurrencyShow: a fresh instance yields "", and after setLanguage
	 * it yields the LanguageCode's getLanguageCode value.
	 */
	public String getLanguage() {
		if(language==null)
			return "";
		return language.getLanguageCode();
	}

	public boolean isAutoConnectPr02() {
		return autoConnectPr02;
	}

	public boolean isCacheDeviceConnected() {
		return cacheDeviceConnected;
	}

	public boolean isLandscape() {
		return landscape;
	}

	public boolean isShowDialogTimeoutSwipeCard() {
		return showDialogTimeoutSwipeCard;
	}

	public boolean isShowToolbar() {
		return showToolbar;
	}

	public void setAutoConnectPr02(boolean autoConnectPr02) {
		this.autoConnectPr02 = autoConnectPr02;
	}

	public void setBtnBackStatusBarId(int btnBackStatusBarId) {
		this.btnBackStatusBarId = btnBackStatusBarId;
	}

	public void setCacheDeviceConnected(boolean cacheDeviceConnected) {
		this.cacheDeviceConnected = cacheDeviceConnected;
	}

	public void setColorBackground(String colorBackground) {
		this.colorBackground = colorBackground;
	}

	public void setColorStatusBar(String colorStatusBar) {
		this.colorStatusBar = colorStatusBar;
	}

	public void setContactEmail(String contactEmail) {
		this.contactEmail = contactEmail;
	}

	public void setCurrencyFormat(String currencyFormat) {
		this.currencyFormat = currencyFormat;
	}

	/**
	 * Stores the object itself, so getCurrencyShow reflects its current state each time it is
	 * called, not a snapshot taken when it was set.
	 */
	public void setCurrencyShow(CurrencyShow currencyShow) {
		this.currencyShow = currencyShow;
	}

	public void setHotline(String hotline) {
		this.hotline = hotline;
	}

	public void setLandscape(boolean landscape) {
		this.landscape = landscape;
	}

	public void setLanguage(LanguageCode language) {
		this.language = language;
	}

	public void setShowDialogTimeoutSwipeCard(boolean showDialogTimeoutSwipeCard) {
		this.showDialogTimeoutSwipeCard = showDialogTimeoutSwipeCard;
	}

	public void setShowToolbar(boolean showToolbar) {
		this.showToolbar = showToolbar;
	}

}
