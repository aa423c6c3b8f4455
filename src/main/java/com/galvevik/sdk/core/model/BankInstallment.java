package com.galvevik.sdk.core.model;

import java.io.Serializable;
import java.util.List;

/**
 * A bank's installment offer: the card bins it applies to and its periods.
 */
public class BankInstallment implements Serializable {
    public String bankName;
    public List<String> binList;
    public List<BankPeriod> listPeriod;
}
