/*
 * Holds the shared state and behaviour of the signature dialogs. Subclasses bind the views and
 * payment fields, then route their send button to confirm(). confirm() only goes on once the
 * signed flag is set. It then has encodeSignature draw the SignatureView into a bitmap, scale it,
 * compress it to PNG and hand the Base64 text to the SignatureCallback. The colour setters only
 * store resource ids; applyColors must run after the views are bound, and a value that is not
 * above zero leaves the matching view unstyled.
 */
package app.ui;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.galvevik.sdk.core.model.DataPay;
import com.galvevik.sdk.core.model.MposCustom;
import com.galvevik.sdk.view.SignatureView;

import app.payment.ResultPayMapper;
import app.resources.ResourceIds;
import app.util.AppUtils;
import app.util.DeviceUtils;

import java.io.ByteArrayOutputStream;

public class BaseSignatureDialog extends DialogFragment {
  Dialog dialog;
  SignatureCallback callback;
  DataPay payData;
  protected SignatureView signatureView;
  protected TextView amountView;
  protected TextView currencyView;
  protected Button confirmButton;
  protected View contentView;
  protected View headerView;
  protected TextView nameView;
  protected TextView panView;
  protected MposCustom customization;
  String TAG = "DialogBaseSignature";
  String amount;
  String pan;
  String cardholderName;
  String label;
  String subtitle;
  Context context;
  /**
   * Set by the subclass touch handlers and cleared by their clear buttons; confirm() refuses to
   * encode while it is false.
   */
  public boolean signed = false;
  /**
   * These colour fields hold resource ids, not colour values; applyColors resolves them through
   * getResources() and skips any that are not above zero.
   */
  private int viewBgColor = 0;
  private int extraColor = 0;
  private int buttonTextColor = 0;
  private int containerColor = 0;
  private int textColor = 0;
  private int accentColor = 0;
  /**
   * Requested output size for the scaled signature, used only when DeviceUtils.isP20Lite() is true
   * and only if it lies between 140 and 400 inclusive.
   */
  private int signatureWidth = 0;
  private int signatureHeight = 0;

  /**
   * state is passed unchanged to onSignatureReady, and confirm() always passes 1. If any step
   * throws, the error goes to the callback's log and an empty string is still delivered, so a
   * failed capture reaches the callback as "".
   */
  private void encodeSignature(int state) {
    String encodedImage = "";
    logMessage("- Process Image signature");
    try {
      AppUtils.logDebug(TAG, "size img:w=" + signatureView.getWidth() + " h=" + signatureView.getHeight());

      // Captures the view at its laid-out size; a view with zero width or height makes
      // createBitmap throw, which lands in the catch block below.
      Bitmap bmOverlay = Bitmap.createBitmap(signatureView.getWidth(), signatureView.getHeight(), Bitmap.Config.RGB_565);
      Canvas canvas = new Canvas(bmOverlay);
      signatureView.draw(canvas);
      ByteArrayOutputStream bos = new ByteArrayOutputStream();
      AppUtils.logDebug(TAG, "before resize:w=" + bmOverlay.getWidth() + " h=" + bmOverlay.getHeight());

      // Example: with isP20Lite true, signatureWidth 500 and signatureHeight 200, the result is
      // 140x200 because 500 falls outside 140..400. On other devices it is always 220x220,
      // whatever size was set.
      Bitmap resizedBitmap = (DeviceUtils.isP20Lite()) ? Bitmap.createScaledBitmap(bmOverlay,
              (signatureWidth >= 140 && signatureWidth <= 400) ? signatureWidth : 140,
              (signatureHeight >= 140 && signatureHeight <= 400) ? signatureHeight : 140, true) :
              Bitmap.createScaledBitmap(bmOverlay, 220, 220, true);

      resizedBitmap.compress(Bitmap.CompressFormat.PNG, DeviceUtils.isP20Lite() ? 70 : 100, bos);

      AppUtils.logDebug(TAG, "after resize:w=" + resizedBitmap.getWidth() + " h=" + resizedBitmap.getHeight());

      byte[] byteImage = bos.toByteArray();
      AppUtils.logDebug(TAG, "size byte image:" + byteImage.length);

      // NO_WRAP keeps the Base64 text on a single line with no line breaks.
      encodedImage = android.util.Base64.encodeToString(byteImage, Base64.NO_WRAP);
      AppUtils.logDebug(TAG, "size encodedImage:" + encodedImage.length());

    } catch (Exception ex) {
      logMessage(" **error signature:" + ex.getMessage());
      ex.printStackTrace();
    }
    if (callback != null) {
      callback.onSignatureReady(encodedImage, state);
    }

  }

  /**
   * Messages are dropped when no callback is set.
   */
  void logMessage(String message) {
    if (callback != null)
      callback.onLog(message);
  }

  /**
   * Without a signature it only shows a short toast asking for one, and the callback is not
   * called.
   */
  void confirm() {
    if (signed) {
      encodeSignature(1);
    } else {
      Toast.makeText(context, getString(ResourceIds.msg_sign_required), Toast.LENGTH_SHORT).show();
    }
  }

  public interface SignatureCallback {
    void onSignatureReady(String encodedImage, int state);

    void onLog(String message);
  }

  /**
   * Dereferences headerView, amountView, panView and nameView without null checks, so those must
   * already be bound. currencyView and confirmButton are checked because not every subclass binds
   * them. A set customization then has ResultPayMapper style the content background and the dialog
   * status bar.
   */
  public void applyColors() {
    if (containerColor > 0) {
      headerView.setBackgroundColor(getResources().getColor(this.containerColor));
    }
    if (viewBgColor > 0 && currencyView != null) {
      currencyView.setBackgroundColor(getResources().getColor(this.viewBgColor));
    }
    if (buttonTextColor > 0 && confirmButton != null) {
      confirmButton.setTextColor(getResources().getColor(this.buttonTextColor));
    }
    if (textColor > 0) {
      amountView.setTextColor(getResources().getColor(this.textColor));
      panView.setTextColor(getResources().getColor(this.textColor));
      nameView.setTextColor(getResources().getColor(this.textColor));
    }
    if (customization != null) {
      ResultPayMapper mapper = new ResultPayMapper();
      mapper.applyBackground(contentView, customization);
      mapper.applyDialogStatusBar(dialog, customization);
    }
  }

  public void setButtonTextColor(int buttonTextColor) {
    this.buttonTextColor = buttonTextColor;
  }

  public void setAccentColor(int accentColor) {
    this.accentColor = accentColor;
  }

  public void setCallback(SignatureCallback callback) {
    this.callback = callback;
  }

  public void setContainerColor(int containerColor) {
    this.containerColor = containerColor;
  }

  public void setTextColor(int textColor) {
    this.textColor = textColor;
  }

  public void setSubtitle(String subtitle) {
    this.subtitle = subtitle;
  }

  public void setSignatureHeight(int signatureHeight) {
    this.signatureHeight = signatureHeight;
  }

  public void setSignatureWidth(int signatureWidth) {
    this.signatureWidth = signatureWidth;
  }

  public void setCustomization(MposCustom customization) {
    this.customization = customization;
  }

  public void setViewBgColor(int viewBgColor) {
    this.viewBgColor = viewBgColor;
  }

  public void setExtraColor(int extraColor) {
    this.extraColor = extraColor;
  }

}
