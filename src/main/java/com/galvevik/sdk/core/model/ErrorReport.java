/*
 * Carries an invoice-information string and an application name through plain accessors; the
 * package-private fields are also writable directly within this package.
 */
package com.galvevik.sdk.core.model;

public class ErrorReport {

    String invoiceInfo;
    String appName;

    public String getAppName() {
        return appName;
    }

    public String getInvoiceInfo() {
        return invoiceInfo;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setInvoiceInfo(String invoiceInfo) {
        this.invoiceInfo = invoiceInfo;
    }
}
