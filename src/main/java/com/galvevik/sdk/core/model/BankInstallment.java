package com.galvevik.sdk.core.model;

import java.io.Serializable;
import java.util.List;

/**
 * A bank's installment offer: the card bins it applies to.
 */
public class BankInstallment implements Serializable {
    public List<String> binList;
}
