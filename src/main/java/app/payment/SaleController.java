/*
 * Sets up a sale on top of BaseSaleController from a DataPrePay and two listeners. Its response
 * handler and its reset, cancel and finish methods do nothing here.
 */
package app.payment;

import android.content.Context;

import com.galvevik.sdk.core.model.DataPrePay;
import com.galvevik.sdk.core.modelma.DataSaleRes;
import com.galvevik.sdk.core.modelma.DataSaleSend;

/**
 * Sale controller.
 */
public class SaleController extends BaseSaleController {

    /**
     * Starts at 2 and changes only through setStage.
     */
    private int stage = 2;

    public SaleController(Context context, DataPrePay dataPrePay,
                          SaleListener saleListener, PaymentListener paymentListener) {
        // Null is passed for two superclass arguments; the payment listener is then set through
        // initVariables and the sale listener through setListener.
        super(context, dataPrePay, null, null);
        initVariables(paymentListener);
        setListener(saleListener);
    }

    public void setStage(int value) {
        this.stage = value;
    }

    @Override
    void onSaleResponse(DataSaleSend saleSend, DataSaleRes saleRes) {}
    public void reset() {}
    public void setCancelled(boolean v) {}
    public void finish() {}
}
