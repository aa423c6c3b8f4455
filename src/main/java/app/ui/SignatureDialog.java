/*
 * Full-screen signature dialog built from a DataPay in its fragment arguments, using a single
 * layout. onCreateView copies the label, amount, PAN and cardholder name into the base fields.
 * bindViews then fills the views, applies the colours and builds the PAN line from the label, the
 * optional subtitle and the PAN. Any touch on the pad sets signed, the clear button resets both
 * pad and flag, and the send button calls confirm() through a ThrottledClickListener.
 */
package app.ui;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.galvevik.sdk.core.model.DataPay;

import app.resources.DrawableIds;
import app.resources.LayoutRes;
import app.resources.ResourceIds;
import app.util.AppUtils;
import app.util.ThrottledClickListener;

public class SignatureDialog extends BaseSignatureDialog {


    String TAG3 ="DialogSignature";
    /**
     * Null is rejected at once; the DataPay is stored under the key that onCreateView reads back.
     */
    public static SignatureDialog newInstance(DataPay payData) {
        if(payData==null){
            throw new NullPointerException("DataPay must not null");
        }
        Bundle args = new Bundle();
        args.putSerializable("mp.it.DATA_PAY_MP", payData);
        SignatureDialog dialog=new SignatureDialog();
        dialog.setArguments(args);
        return dialog;
    }



    /**
     * Every touch event sets signed, not only the first press. Returning false leaves the drawing
     * to the SignatureView.
     */
    private boolean onSignatureTouch(View view, MotionEvent motionEvent) {
        signed = true;

        return false;
    }
    /**
     * Shown only when a subtitle was set through setSubtitle before the view was created.
     */
    protected TextView subtitleView;


    private void onConfirmClick(View view) {
        AppUtils.logVerbose(TAG3,"_--------->>>> click--------");

            confirm();

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.context=activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_FRAME,android.R.style.Theme_Translucent);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        dialog= super.onCreateDialog(savedInstanceState);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view=inflater.inflate(LayoutRes.layout_signature,container);
        Bundle args=getArguments();
        // Without arguments the view is returned unbound, with no handlers attached.
        if(args!=null){
            payData= (DataPay) args.getSerializable("mp.it.DATA_PAY_MP");
            if(payData!=null){
                label=payData.getLabel();
                amount=payData.getAmount();
                pan=payData.getPan();
                cardholderName=TextUtils.isEmpty(payData.getName()) ? "" : payData.getName().trim();
            }
            bindViews(view);
        }
        return view;
    }

    void bindViews(View view){
        signatureView=  view.findViewById(DrawableIds.signature);
        headerView=view.findViewById(DrawableIds.toolbar);
        currencyView=view.findViewById(DrawableIds.tv_signature_title);
        currencyView.setText(getString(ResourceIds.signature_label));
        // confirmButton is the clear button here, so the buttonTextColor set in applyColors tints
        // bt_new_sign.
        confirmButton=view.findViewById(DrawableIds.bt_new_sign);
        amountView=view.findViewById(DrawableIds.tv_amount);
        nameView=view.findViewById(DrawableIds.tv_merchantname_name);
        panView=view.findViewById(DrawableIds.tv_pan);
        subtitleView=view.findViewById(DrawableIds.tv_subtitle);
        // The currency suffix is always " VND" in this dialog.
        amountView.setText(AppUtils.formatThousandsString(amount)+" VND");
        nameView.setText(cardholderName);
        applyColors();
        // Without a subtitle the label and PAN go on separate lines
        String separator;
        if(TextUtils.isEmpty(subtitle)){
            subtitleView.setVisibility(View.GONE);
            separator="\n";
        }
        else {
            subtitleView.setVisibility(View.VISIBLE);
            subtitleView.setText(subtitle);
            // Example: with a subtitle, label "Card" and pan "1234" give "Card - 1234"; with an
            // empty label the separator is "" and only "1234" follows. Without a subtitle the line
            // is "Card\n1234".
            separator=TextUtils.isEmpty(label)?"":" - ";
        }
        panView.setText(label+separator+pan);
        signatureView.setOnTouchListener(this::onSignatureTouch);
        // Resetting signed stops an emptied pad from being confirmed.
        view.findViewById(DrawableIds.bt_new_sign).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                signatureView.clear() ;
                signed = false;
            }
        });
        view.findViewById(DrawableIds.bt_send).setOnClickListener(new ThrottledClickListener(this::onConfirmClick));
    }





}
