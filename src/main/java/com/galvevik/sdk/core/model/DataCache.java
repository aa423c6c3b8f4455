/*
 * Process-wide holder for one session's bank name, serial number, account, password and JSON
 * payload, together with the time they were stored. putDataCache fills every field and stamps the
 * time. compareData matches new credentials against the stored ones, checkSessionInDay compares
 * the stored time with now, and clearCache empties everything.
 */
package com.galvevik.sdk.core.model;

import android.text.TextUtils;

import app.util.AppUtils;

public class DataCache {
    private static final String TAG = "DataCache";
    private static DataCache dataCache = null;
    private String bankName;
    private String serialNumber;
    private String acc;
    private String pw;
    private long lastTimeCache;
    private String dataJson;

    /**
     * Creates the single instance on first use. The method is synchronized so two threads can't
     * each create one; the other methods have no locking.
     */
    public static synchronized DataCache getInstance() {
        if (dataCache == null) {
            dataCache = new DataCache();
        }
        return dataCache;
    }

    /**
     * True only when the stored time and the current time give the same string under
     * AppUtils.formatDateByStyle style 2.
     */
    public boolean checkSessionInDay() {
        // Before any putDataCache, or after clearCache, lastTimeCache is 0, so the stored side is
        // formatted from the epoch start.
        long currentTime = System.currentTimeMillis();
        String cachedSession = AppUtils.formatDateByStyle(lastTimeCache, 2);
        String currentSession = AppUtils.formatDateByStyle(currentTime, 2);
        return currentSession.equals(cachedSession);
    }

    public void clearCache() {
        bankName = "";
        serialNumber = "";
        acc = "";
        pw = "";
        dataJson = "";
        lastTimeCache = 0;
    }

    /**
     * True only when the serialNumber and acc arguments are non-empty, the stored pw is non-empty,
     * and all three arguments equal the stored values. After clearCache the stored pw is "", so
     * the result is false.
     */
    public boolean compareData(String serialNumber, String acc, String pw) {
        return !TextUtils.isEmpty(serialNumber) && !TextUtils.isEmpty(acc) && !TextUtils.isEmpty(this.pw) && this.serialNumber.equals(serialNumber) && this.acc.equals(acc) && this.pw.equals(pw);
    }

    public String getAcc() {
        return acc;
    }

    public String getBankName() {
        return bankName;
    }

    public String getDataJson() {
        return dataJson;
    }

    public String getPw() {
        return pw;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    /**
     * Stamps the current time, so checkSessionInDay measures from this call.
     */
    public void putDataCache(String bankName, String serialNumber, String acc, String pw, String dataJson) {
        this.bankName = bankName;
        this.serialNumber = serialNumber;
        this.acc = acc;
        this.pw = pw;
        this.dataJson = dataJson;
        this.lastTimeCache = System.currentTimeMillis();
    }
}
