/*
 * Sale controller built on the reader controller. The constructor hands only the context and the
 * pre-bill to the parent. The setters record a listener, a confirmation flag, an attempt limit and
 * a retry delay in fields that last as long as the object.
 */
package app.payment;

import android.content.Context;

import com.galvevik.sdk.core.model.DataPrePay;
import com.galvevik.sdk.core.modelma.DataSaleRes;
import com.galvevik.sdk.core.modelma.DataSaleSend;
import com.galvevik.sdk.screen.PaymentScreen;

public class BaseSaleController extends BaseReaderController {

    // ── Inner interfaces ──────────────────────────────────────────────

    public interface SaleConfig {

    }

    public interface SaleListener {

    }

    // ── Fields ────────────────────────────────────────────────────────

    private SaleListener saleListener;

    /**
     * These defaults hold until a setter runs: confirmation off, three attempts and a delay of 2.
     */
    private boolean confirmEnabled = false;
    private int maxAttempts = 3;
    private int retryDelay = 2;


    // ── Constructor ───────────────────────────────────────────────────



    public BaseSaleController(Context context, DataPrePay preBill, SaleConfig config, PaymentScreen screen) {
        // The config and screen arguments are neither stored nor passed on here.
        super(context, preBill);

    }



    public void setListener(SaleListener listener) {
        this.saleListener = listener;
    }

    public void setConfirmEnabled(boolean confirmEnabled) {
        this.confirmEnabled = confirmEnabled;
    }
    public void setMaxAttempts(int maxAttempts) {
        this.maxAttempts = maxAttempts;
    }

    public void setRetryDelay(int retryDelay) {
        this.retryDelay = retryDelay;
    }


    public void onStartTransaction() {


    }

    public void onCancel() {

    }


    @Override
    void onSaleResponse(DataSaleSend send, DataSaleRes data) {

    }

    public void onComplete() {

    }

    public void onConfirmRequired(boolean required) {

    }


}
