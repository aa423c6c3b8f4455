/*
 * Full-screen dialog that shows a transaction summary and collects an optional receipt email.
 * setData or setDataWithEmail must be called before the view is created, because bindViews reads
 * those fields while inflating. On confirm, the trimmed input is checked and, if it is empty or a
 * valid address, passed with this dialog to the EmailCallback. The dialog does not dismiss itself.
 */
package app.ui;

import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import app.resources.ColorRes;
import app.resources.DrawableIds;
import app.resources.LayoutRes;
import app.resources.ResourceIds;
import app.util.AppUtils;
import app.util.CardBinUtils;

public class EmailDialog extends StyledDialogFragment {
  EmailCallback callback;
  String timestamp;
  String pan;
  String amount;
  String merchantName;
  String label, presetEmail;

  public interface EmailCallback {
    void onEmailEntered(DialogFragment dialog, String email);
  }

  TextView merchantView, labelView, timeView, panView, amountView;
  EditText emailInput;
  Button confirmButton;

  private void onConfirmClick(View v) {
    String email = emailInput.getText().toString().trim();
    // An empty address counts as valid, so the callback can receive ""; for example "  " trims to
    // "" and passes, while "abc" fails the platform email pattern and shows an error on the field.
    boolean emailValid = TextUtils.isEmpty(email) || android.util.Patterns.EMAIL_ADDRESS.matcher(email).matches();
    if (!emailValid) {
      emailInput.setError(getString(ResourceIds.error_invalid_email));
      return;
    }
    if (callback != null)
      callback.onEmailEntered(this, email);
  }


  private void bindViews(View view) {
    confirmButton = view.findViewById(DrawableIds.bt_confirm);
    timeView = view.findViewById(DrawableIds.tv_time);
    merchantView = view.findViewById(DrawableIds.tv_merchantname_name);
    panView = view.findViewById(DrawableIds.tv_masked_pan);
    amountView = view.findViewById(DrawableIds.tv_total_amount);
    labelView = view.findViewById(DrawableIds.tv_label);
    emailInput = view.findViewById(DrawableIds.edt_email);

    // A null or non-numeric timestamp makes parseLong throw; the error is logged and the time view
    // keeps its layout text.
    try {
      timeView.setText(AppUtils.formatDateTime(Long.parseLong(timestamp)));
    } catch (Exception e) {
      AppUtils.logThrowable("Exception", "convertTimeStamp: ", e);
    }
    merchantView.setText(merchantName);
    panView.setText(CardBinUtils.maskCardNumber(pan));
    // The currency suffix is fixed here rather than taken from any customization.
    amountView.setText(AppUtils.formatThousandsString(amount) + " VND");
    labelView.setText(TextUtils.isEmpty(label) ? "" : label);

    // Pre-fill the preset email and lock input if present
    if (!TextUtils.isEmpty(presetEmail)) {
      emailInput.setText(presetEmail);
      emailInput.setEnabled(false);
    }

    confirmButton.setOnClickListener(this::onConfirmClick);
  }

  /**
   * Passes a null preset email, so the input stays editable.
   */
  public void setData(String timestamp, String pan, String amount, String merchantName, String label) {
    setDataWithEmail(timestamp, pan, amount, merchantName, label, null);
  }

  public void setDataWithEmail(String timestamp, String pan, String amount, String merchantName, String label, String presetEmail) {
    this.timestamp = timestamp;
    this.pan = pan;
    this.amount = amount;
    this.merchantName = merchantName;
    this.label = label;
    this.presetEmail = presetEmail;
  }

  public void setCallback(EmailCallback callback) {
    this.callback = callback;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Set before the parent's onCreateDialog runs, so StyledDialogFragment tints the status bar
    // with this colour resource.
    setColorRes(ColorRes.status_bar);
    setStyle(STYLE_NO_FRAME, android.R.style.Theme_Translucent);
  }

  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {
    // The parent has already applied the animation, the full-screen size and the status-bar colour
    // before these lines run.
    Dialog dialog = super.onCreateDialog(savedInstanceState);
    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    return dialog;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(LayoutRes.layout_email, container);
    bindViews(view);
    return view;
  }
}
