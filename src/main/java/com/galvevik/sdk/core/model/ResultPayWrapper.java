/*
 * Pairs a ResultPay with its UserCard for Gson output under the keys result and userCard. It also
 * carries a needUpdateConfig flag and a numberSaleRemain count, which read false and 0 until their
 * setters are called.
 */
package com.galvevik.sdk.core.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ResultPayWrapper {
	@Expose
	@SerializedName("result")
	ResultPay result;
	@Expose
	@SerializedName("userCard")
	UserCard userCard;
	@Expose
	public boolean needUpdateConfig;
	@Expose
	public int numberSaleRemain;
	public ResultPayWrapper(UserCard userCard, ResultPay result) {
		this.userCard = userCard;
		this.result = result;
	}
	public int getNumberSaleRemain() {
		return numberSaleRemain;
	}
	public ResultPay getResult() {
		return result;
	}
	public UserCard getUserCard() {
		return userCard;
	}
	public boolean isNeedUpdateConfig() {
		return needUpdateConfig;
	}
	public void setNeedUpdateConfig(boolean needUpdateConfig) {
		this.needUpdateConfig = needUpdateConfig;
	}
	public void setNumberSaleRemain(int numberSaleRemain) {
		this.numberSaleRemain = numberSaleRemain;
	}
	/**
	 * userCard stays null with this constructor, so getUserCard returns null.
	 */
	public ResultPayWrapper(ResultPay result) {
		this.result = result;
	}
}
