/*
 * Keeps the payment server address in static fields and maps bank name strings to short codes and
 * numeric server flags. initApi() stores a flag for the given bank in PrefLibTV and then calls
 * setServerByFlag(), which fills both serverUrl and initUrl from one base address. getServerUrl()
 * fills them from the stored flag only while serverUrl is empty, so the cached value stays until
 * initApi() or setServerByFlag() runs again. getInitUrl() returns empty until one of these has
 * run.
 */
package app.util;

import android.content.Context;
import android.text.TextUtils;

import com.galvevik.sdk.core.model.PrefLibTV;

public class BankServerConfig {
    private static String serverUrl = "";
    private static String initUrl = "";

    public static String getInitUrl() {
        return initUrl;
    }

    /**
     * Case-sensitive match, unlike initApi(); an unknown name gives NA, and a null name throws
     * NullPointerException from the string switch.
     */
    public static String getBankCode(String bankName) {
        switch (bankName) {
            case "VIETCOMBANK":
                return "VCB";
            case "VIETINBANK":
                return "VTB";
            case "SACOMBANK":
                return "STB";
            case "BIDV":
                return "BIDV";
            case "MPOS_MULTI_ACQUIRER":
                return "MA";
            default:
                return "NA";
        }
    }

    /**
     * Unknown names fall back to 2, the same flag initApi() stores for them.
     */
    public static int getFlagForBank(String bankName) {
        switch (bankName) {
            case "VIETCOMBANK":
                return 8;
            case "VIETINBANK":
                return 1;
            case "BIDV":
                return 4;
            case "TECHCOMBANK":
                return 10;
            case "MPOS_MULTI_ACQUIRER":
                return 9;
            default:
                return 2;
        }
    }

    public static String getServerUrl(Context context) {
        if(TextUtils.isEmpty(serverUrl)) {
            setServerByFlag(PrefLibTV.getFlagServer(context));
        }
        return serverUrl;
    }

    private static void setBaseUrl(String baseUrl) {
        // Both addresses derive from one base, so they always change together.
        serverUrl = baseUrl + "/s";
        initUrl = baseUrl + "/s/init";
    }

    /**
     * init api by bank name
     */
    public static void initApi(Context context, String bankName) {
        if ("VIETINBANK".equalsIgnoreCase(bankName)) {
            PrefLibTV.setFlagServer(context, 1);

        } else if ("BIDV".equalsIgnoreCase(bankName)) {
            PrefLibTV.setFlagServer(context, 4);

        } else if ("TECHCOMBANK".equalsIgnoreCase(bankName)) {
            PrefLibTV.setFlagServer(context, 10);
        }
        else if ("MPOS_MULTI_ACQUIRER".equalsIgnoreCase(bankName)) {
            PrefLibTV.setFlagServer(context, 9);
        } else {
            PrefLibTV.setFlagServer(context, 2);
        }
        AppUtils.logVerbose("TAG", "initApiByBankName: bankName=" + bankName + " flagServer=" + PrefLibTV.getFlagServer(context));

        // Worked case: bidv matches case-insensitively, stores 4, and the server address becomes
        // the flag-4 base plus /s.
        setServerByFlag(PrefLibTV.getFlagServer(context));
    }

    public static void setServerByFlag(int flag) {
        // Flags without a branch here, including 2 and 10, use the final base address.
        if(flag == 1) {
            setBaseUrl("https://card.bank-a.example/app/payment");

        } else if(flag == 3) {
            setBaseUrl("https://gateway-b.example:8686/cardpay");

        } else if(flag == 4) {
            setBaseUrl("https://bank-c.example/pay");

        } else if(flag == 9) {
            setBaseUrl("https://gateway-d.example");

        } else if(flag == 8) {
            setBaseUrl("https://uat.gateway-e.example");
        } else {
            setBaseUrl("https://bank-f.example/app-pp");
        }
    }

    public enum ServerType {
        NONE (0),
        AUDIO (1),
        PR01 (2),
        PR02 (4),
        SP01 (5),
        SP02 (6),
        TTP (7);
        private int code;
        ServerType(int code) {
            this.code = code;
        }
        public int getCode() {
            return code;
        }
    }

}
