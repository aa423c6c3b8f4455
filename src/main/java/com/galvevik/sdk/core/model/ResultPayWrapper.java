package com.galvevik.sdk.core.model;

import json.JsonExpose;
import json.JsonName;

/**
 * needUpdateConfig and numberSaleRemain are never set by a constructor; they stay false and 0
 * until their setters are called.
 */
public class ResultPayWrapper {
	@JsonExpose
	@JsonName("result")
	ResultPay result;
	@JsonExpose
	@JsonName("userCard")
	UserCard userCard;
	@JsonExpose
	public boolean needUpdateConfig;
	@JsonExpose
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
	 * userCard stays null here, so it has no card data to serialize.
	 */
	public ResultPayWrapper(ResultPay result) {
		this.result = result;
	}
}
