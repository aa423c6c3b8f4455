/*
 * Full-screen signature dialog built from a DataPay passed in the fragment arguments, with a lite
 * layout chosen from the stored "versionLite" preference. onCreateView copies the payment label,
 * amount, PAN and cardholder name into the base fields. bindViews then fills the views, applies
 * the colours and wires the touch, clear and send handlers. Touching the pad sets signed; in lite
 * mode that touch also hides the drawing overlay and hint, and clearing shows them again. Send
 * passes through a throttled listener and a one-second check of its own before confirm().
 */
package app.ui;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.galvevik.sdk.core.model.DataPay;
import com.galvevik.sdk.core.model.PrefLibTV;

import app.resources.DrawableIds;
import app.resources.LayoutRes;
import app.resources.ResourceIds;
import app.util.AppUtils;
import app.util.DeviceUtils;
import app.util.ThrottledClickListener;

public class ReceiptSignatureDialog extends BaseSignatureDialog {
  String TAG2 = "DialogNewSignature";

  /**
   * Rejects null up front so the DataPay is always in the arguments, under the same key that
   * onCreateView reads back.
   */
  public static ReceiptSignatureDialog newInstance(DataPay payData) {
    if (payData == null) {
      throw new NullPointerException("DataPay must not null");
    }
    AppUtils.logVerbose("DialogSignature", "newInstance: amount=" + payData.getAmount());
    Bundle args = new Bundle();
    args.putSerializable("mp.it.DATA_PAY_MP", payData);
    ReceiptSignatureDialog dialog = new ReceiptSignatureDialog();
    dialog.setArguments(args);
    return dialog;
  }

  private View drawingView;
  private View hintView;

  /**
   * Read in onCreateView; when false, drawingView and hintView are never bound.
   */
  private boolean liteMode = false;

  /**
   * Only ACTION_DOWN marks the pad as signed. Returning false lets the SignatureView still handle
   * the event and draw the stroke.
   */
  private boolean onSignatureTouch(View view, MotionEvent motionEvent) {
    if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
      signed = true;
      if (liteMode) {
        setSignedState(false);
      }
    }
    return false;
  }

  /**
   * true shows both drawingView and hintView, false hides both; it is only called in lite mode,
   * where both are bound.
   */
  private void setSignedState(boolean isDrawingVisible) {
    drawingView.setVisibility(isDrawingVisible ? View.VISIBLE : View.GONE);
    hintView.setVisibility(isDrawingVisible ? View.VISIBLE : View.GONE);
  }

  /**
   * Time of the last accepted send click in epoch milliseconds, read and updated by
   * onConfirmClick.
   */
  private long lastClickTime = 0;

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    // Kept for the preference lookup and for the toast in the base class's confirm().
    this.context = activity;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setStyle(STYLE_NO_FRAME, android.R.style.Theme_Translucent);
  }

  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {
    dialog = super.onCreateDialog(savedInstanceState);
    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

    return dialog;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // Must be read before inflating, because it picks the layout and tells bindViews which extra
    // views exist.
    liteMode = PrefLibTV.getInstance(context).get("versionLite", Boolean.class, false);
    View view = inflater.inflate(liteMode ? LayoutRes.layout_new_signature_lite : LayoutRes.layout_new_signature, container);
    Bundle args = getArguments();
    // Without arguments the view is inflated but never bound, so no handlers are attached.
    if (args != null) {
      payData = (DataPay) args.getSerializable("mp.it.DATA_PAY_MP");
      if (payData != null) {
        label = payData.getLabel();
        amount = payData.getAmount();
        pan = payData.getPan();

        // A null or empty name becomes ""; otherwise the name is trimmed of surrounding spaces.
        cardholderName = TextUtils.isEmpty(payData.getName()) ? "" : payData.getName().trim();
      }
      AppUtils.logVerbose(TAG2, "onCreateView: amount=" + amount);
      bindViews(view);
    }

    return view;
  }

  private TextView currencyView2;

  void bindViews(View view) {
    signatureView = view.findViewById(DrawableIds.signature);
    if (liteMode) {
      drawingView = view.findViewById(DrawableIds.rl_drawing_view);
      hintView = view.findViewById(DrawableIds.tv_hint);
    }

    headerView = view.findViewById(DrawableIds.toolbar);
    contentView = view.findViewById(DrawableIds.content_view);
    amountView = view.findViewById(DrawableIds.tv_amount);
    currencyView2 = view.findViewById(DrawableIds.tv_currency_signature);
    nameView = view.findViewById(DrawableIds.tv_merchantname_name);
    panView = view.findViewById(DrawableIds.tv_pan);
    // Runs after the header, content, amount, name and PAN views are bound, because applyColors
    // uses them.
    applyColors();

    // Example: with no customization or an empty currency string the suffix is " VND", with a
    // leading space; otherwise the customization's text is used as is.
    String currencyText = customization == null || TextUtils.isEmpty(customization.getCurrencyShow()) ? " VND" : customization.getCurrencyShow();
    currencyView2.setText(currencyText);
    amountView.setText(AppUtils.formatThousandsString(amount));
    AppUtils.logVerbose(TAG2, "initView: -->" + amountView.getText().toString());
    if (liteMode) {
      nameView.setText(cardholderName);
      panView.setText(pan);
    } else {
      // The full layout wraps the name and PAN in formatted string resources, while lite mode
      // shows the raw values.
      nameView.setText(getString(ResourceIds.name_text, cardholderName));
      panView.setText(getString(ResourceIds.pan_text, pan));
    }
    signatureView.setOnTouchListener(this::onSignatureTouch);
    view.findViewById(DrawableIds.bt_new_sign).setOnClickListener(this::onClear);
    // When DeviceUtils.isP20Lite() is true the pad uses RGB_565, the same config encodeSignature
    // uses for its capture bitmap.
    if (DeviceUtils.isP20Lite()) {
      signatureView.setConfig(Bitmap.Config.RGB_565);
    }
    view.findViewById(DrawableIds.bt_send).setOnClickListener(new ThrottledClickListener(this::onConfirmClick));

  }

  private void onConfirmClick(View view) {
    AppUtils.logVerbose(TAG2, "_--------->>>> click--------");
    // Example: if a click is accepted at time T, one at T+800 ms is ignored and one at T+1001 ms
    // passes.
    if (System.currentTimeMillis() - lastClickTime > 1000) {
      lastClickTime = System.currentTimeMillis();
      confirm();
    }
  }

  private void onClear(View view) {
    // Resetting signed stops a blank pad from being confirmed; in lite mode the overlay and hint
    // come back.
    signatureView.clear();
    signed = false;
    if (liteMode) {
      setSignedState(true);
    }
  }

}
