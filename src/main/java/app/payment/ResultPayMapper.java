/*
 * Turns SDK payment outcomes into JSON strings for the host app and applies MposCustom colors to
 * views. Each ...Json method picks a status word such as CANCEL or TRANS_ERROR, builds a
 * ResultPay, places it in a ResultPayWrapper with or without UserCard card data, and serializes
 * the wrapper through buildGson. The helpers txIdOf and udidOf take ids from the finished DataPay
 * when there is one, otherwise from the DataPrePay request. toStatusCode and statusName translate
 * between status words and numeric transaction codes.
 */
package app.payment;

import android.app.Dialog;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.galvevik.sdk.core.model.DataError;
import com.galvevik.sdk.core.model.DataPay;
import com.galvevik.sdk.core.model.DataPrePay;
import com.galvevik.sdk.core.model.MposCustom;
import com.galvevik.sdk.core.model.ResultPay;
import com.galvevik.sdk.core.model.ResultPayWrapper;
import com.galvevik.sdk.core.model.TransItem;
import com.galvevik.sdk.core.model.UserCard;

import app.util.SerializationExclusion;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class ResultPayMapper {
    private Gson buildGson() {
        return new GsonBuilder().setExclusionStrategies(new SerializationExclusion()).excludeFieldsWithoutExposeAnnotation().create();
    }

    /**
     * Several words share one code, e.g. SETTLE and SETTLED both give 104, and any unknown word
     * gives 0. A null status throws NullPointerException from the string switch.
     */
    public static int toStatusCode(String status) {
        switch (status) {
            case "REFUND":
                return 99;
            case "SETTLE":
            case "SETTLED":
                return 104;
            case "PENDING_SIGNATURE":
            case "UNSIGN":
                return 103;
            case "VOIDED":
                return 102;
            case "REVERSAL":
            case "REVERSED":
                return 101;
            case "APPROVED":
                return 100;
            default:
                return 0;
        }
    }

    /**
     * Both this and udidOf prefer the finished pay over the request; when both are null the id is
     * empty text.
     */
    private String txIdOf(DataPrePay prePay, DataPay pay) {
        if (pay == null) {
            return prePay == null ? "" : prePay.getTxId();
        }
        return pay.getTxId();
    }

    private String udidOf(DataPrePay prePay, DataPay pay) {
        if (pay == null) {
            return prePay == null ? "" : prePay.getUdid();
        }
        return pay.getUdid();
    }

    /**
     * The update flag and remaining-sales count are copied only when the request asks for a config
     * update; otherwise the wrapper is left untouched.
     */
    private void applyConfig(ResultPayWrapper wrapper, DataPrePay prePay) {
        if (prePay != null && prePay.isNeedUpdateConfig()) {
            wrapper.setNeedUpdateConfig(prePay.isNeedUpdateConfig());
            wrapper.setNumberSaleRemain(prePay.getNumberSaleRemain());
        }
    }

    public String cancelJson(DataPrePay prePay, DataPay pay) {
        // A cancellation carries the udid but an empty txId, and still attaches card data built
        // from whatever pay and prePay hold.
        ResultPay resultPay = new ResultPay(udidOf(prePay, pay), "CANCEL", "");
        ResultPayWrapper resultPayWrapper = new ResultPayWrapper(new UserCard(pay, prePay), resultPay);
        applyConfig(resultPayWrapper, prePay);
        return buildGson().toJson(resultPayWrapper);
    }

    public String transErrorJson(DataPrePay prePay, DataPay pay, DataError error) {
        ResultPayWrapper resultPayWrapper;
        // txId comes from txIdOf, so an error raised before any pay object exists uses the
        // request's txId.
        ResultPay resultPay = new ResultPay(udidOf(prePay, pay), "TRANS_ERROR", txIdOf(prePay, pay), error);
        // With no pay and no prePay or a prePay amount of 0 or less, the error is returned without
        // card data.
        if (pay == null && (prePay == null || prePay.getAmount() <= 0)) {
            resultPayWrapper = new ResultPayWrapper(resultPay);
        } else {
            resultPayWrapper = new ResultPayWrapper(new UserCard(pay, prePay), resultPay);
        }
        applyConfig(resultPayWrapper, prePay);
        return buildGson().toJson(resultPayWrapper);
    }

    /**
     * Produces one wrapper per pending-signature transaction; a null item, a null list or an empty
     * list yields an empty JSON array, "[]". The TypeToken gives Gson the element type of the
     * list.
     */
    public String pendingSignJson(TransItem transItem) {
        List<ResultPayWrapper> listPays = new ArrayList<>();
        if (!(transItem == null || transItem.getListPendingSig() == null || transItem.getListPendingSig().size() <= 0)) {
            for (TransItem.TransactionDetail txDetail : transItem.getListPendingSig()) {
                ResultPay resultPay = new ResultPay(txDetail);
                listPays.add(new ResultPayWrapper(new UserCard(txDetail), resultPay));
            }
        }
        return buildGson().toJson(listPays, new TypeToken<Collection<ResultPayWrapper>>() {
        }.getType());
    }

    public String notFoundJson(DataPrePay prePay, DataPay pay) {
        // prePay must not be null because its udid is read directly; card data is added only when
        // pay exists.
        ResultPay resultPay = new ResultPay(prePay.getUdid(), "NOT_FOUND", pay == null ? "" : pay.getTxId());
        ResultPayWrapper resultPayWrapper = pay == null ? new ResultPayWrapper(resultPay) : new ResultPayWrapper(new UserCard(pay), resultPay);
        return buildGson().toJson(resultPayWrapper);
    }

    public String updatedJson() {
        // Reports a finished update with empty udid and txId and no card data.
        return buildGson().toJson(new ResultPayWrapper(new ResultPay("", "UPDATED", "")));
    }

    public String resignJson(DataPrePay prePay, DataPay pay) {
        // pay must not be null. The status is APPROVED; method is RESIGN only when the pay was
        // re-signed, otherwise null and therefore absent from the JSON.
        String method = pay.isResign() ? "RESIGN" : null;
        ResultPay resultPay = new ResultPay(pay.getUdid(), "APPROVED", pay.getTxId(), pay);
        resultPay.setMethod(method);
        ResultPayWrapper resultPayWrapper = new ResultPayWrapper(new UserCard(pay), resultPay);
        applyConfig(resultPayWrapper, prePay);
        return buildGson().toJson(resultPayWrapper);
    }

    public String transItemJson(TransItem transItem) {
        // The status comes from statusOf, so a missing item or detail is reported as NOT_FOUND.
        ResultPay resultPay = new ResultPay(statusOf(transItem), transItem);
        return buildGson().toJson(new ResultPayWrapper(new UserCard(transItem), resultPay));
    }

    public String unsignJson(DataPrePay prePay, DataPay pay) {
        // Same shape as resignJson but with status UNSIGN and no method or config update; prePay
        // is not read.
        ResultPay resultPay = new ResultPay(pay.getUdid(), "UNSIGN", pay.getTxId(), pay);
        ResultPayWrapper resultPayWrapper = new ResultPayWrapper(new UserCard(pay), resultPay);
        return buildGson().toJson(resultPayWrapper);
    }

    public String voidedJson(DataPrePay prePay, DataPay pay) {
        // The ids come from prePay rather than pay, and the wrapper carries no card data.
        ResultPay resultPay = new ResultPay(prePay.getUdid(), "VOIDED", prePay.getTxId(), pay);
        return buildGson().toJson(new ResultPayWrapper(null, resultPay));
    }

    /**
     * The color text must be one that Color.parseColor accepts, e.g. "#336699"; anything else
     * throws IllegalArgumentException, which is printed and leaves the view unchanged.
     */
    public void applyBackground(View background, MposCustom customization) {
        if (background != null && customization != null && !TextUtils.isEmpty(customization.getColorBackground())) {
            try {
                background.setBackgroundColor(Color.parseColor(customization.getColorBackground()));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Same rule as applyBackground, applied to the window's status bar color.
     */
    public void applyStatusBar(Window window, MposCustom customization) {
        if (window != null && customization != null && !TextUtils.isEmpty(customization.getColorStatusBar())) {
            try {
                window.setStatusBarColor(Color.parseColor(customization.getColorStatusBar()));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Names the status of the item's transaction detail through statusName; a missing item or
     * detail gives NOT_FOUND.
     */
    public String statusOf(TransItem transItem) {
        if (transItem == null || transItem.getTransactionDetail() == null) {
            return "NOT_FOUND";
        }
        TransItem.TransactionDetail txDetail = transItem.getTransactionDetail();
        return statusName(txDetail.getTransactionStatus());
    }

    public void applyDialogStatusBar(Dialog dialog, MposCustom customization) {
        if (dialog != null && dialog.getWindow() != null && customization != null && !TextUtils.isEmpty(customization.getColorStatusBar())) {
            // setStatusBarColor only takes effect with FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS set.
            dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            try {
                dialog.getWindow().setStatusBarColor(Color.parseColor(customization.getColorStatusBar()));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Reverses toStatusCode, except that 105 also maps to APPROVED and 0 or any unlisted code maps
     * to NOT_FOUND; 104 gives SETTLE even when the original word was SETTLED.
     */
    public static String statusName(int transactionStatus) {
        switch (transactionStatus) {
            case 99:
                return "REFUND";
            case 100:
            case 105:
                return "APPROVED";
            case 101:
                return "REVERSED";
            case 102:
                return "VOIDED";
            case 103:
                return "UNSIGN";
            case 104:
                return "SETTLE";
            default:
                return "NOT_FOUND";
        }
    }
}
