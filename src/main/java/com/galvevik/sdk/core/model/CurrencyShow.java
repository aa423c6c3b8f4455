/*
 * Maps each currency to the suffix text shown after an amount, read through getCurrencyShow.
 */
package com.galvevik.sdk.core.model;

/**
 * Currency text shown after an amount.
 */
public enum CurrencyShow {
    /**
     * The leading space keeps the code apart from the digits it follows.
     */
    VND(" VND");

    private final String currencyShow;

    CurrencyShow(String currencyShow) {
        this.currencyShow = currencyShow;
    }

    public String getCurrencyShow() {
        return currencyShow;
    }
}
