/*
 * Serializable holder for one installment option, with a rate, an installment id and a period, all
 * kept as public strings. The rate has no accessor and is not set by the two-argument constructor,
 * so it stays null unless assigned directly.
 */
package com.galvevik.sdk.core.model;

import java.io.Serializable;

public class BankPeriod implements Serializable {
    public String rate;
    public String installmentOutId;
    public String period;

    public BankPeriod() {
    }


    public String getInstallmentOutId() {
        return installmentOutId;
    }

    public String getPeriod() {
        return period;
    }

    public void setInstallmentOutId(String installmentOutId) {
        this.installmentOutId = installmentOutId;
    }

    public void setPeriod(String period) {
        this.period = period;
    }

    public BankPeriod(String installmentOutId, String period) {
        this.installmentOutId = installmentOutId;
        this.period = period;
    }
}
