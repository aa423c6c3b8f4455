/*
 * Builds JSON reports about failed payment transactions and posts them asynchronously to a
 * reporting endpoint. A report whose post fails is appended to one preference string,
 * "reportError", with the separator between entries, so the stored reports form a queue.
 * resendStoredReports takes the first entry, rewrites the store with the rest and sends that entry
 * with isResend set. A successful resend triggers the next one, so the queue drains one report per
 * round trip, while a failed one is appended back at the end.
 */
package app.payment;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import com.galvevik.sdk.core.model.DataError;
import com.galvevik.sdk.core.model.DataPay;
import com.galvevik.sdk.core.model.ErrorReport;
import com.galvevik.sdk.core.model.PrefLibTV;

import java.util.Arrays;
import java.util.List;

import app.gateway.RestClient;
import app.util.AppUtils;

import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import org.json.JSONObject;

import cz.msebera.android.httpclient.entity.StringEntity;

public final class ErrorReporter {
  /**
   * String.split reads this as a regex, but it holds no metacharacters, so it matches literally. A
   * report that itself contains this text would be read back as two entries.
   */
  String separator = "<--o-->";

  private final Context context;

  public ErrorReporter(Context context) {
    this.context = context;
  }

  /**
   * Appends rather than overwrites: stored "A" plus data "B" becomes "A<--o-->B".
   */
  private void saveReportLocally(String data) {
    if (context == null) return;
    String oldReport = PrefLibTV.getInstance(context).get("reportError", String.class, "");
    if (!TextUtils.isEmpty(oldReport)) {
      oldReport += (separator+data);
    } else  {
      oldReport = data;
    }
    PrefLibTV.getInstance(context).put("reportError", oldReport);
  }

  /**
   * Overwrites the whole store with the entries joined by the separator, leaving no separator at
   * the end.
   */
  private void storeReports(List<String> reports) {
    StringBuilder listOldReportString = new StringBuilder();
    for (int i = 0; i < reports.size(); i++) {
      listOldReportString.append(reports.get(i));
      if (i < reports.size() - 1) {
        listOldReportString.append(separator);
      }
    }
    PrefLibTV.getInstance(context).put("reportError", listOldReportString.toString());
  }

  /**
   * With "A<--o-->B<--o-->C" stored, this sends A and stores "B<--o-->C" right away, before the
   * response arrives. An empty store does nothing.
   */
  public void resendStoredReports() {
    String listOldReportString = PrefLibTV.getInstance(context).get("reportError", String.class, "");
    if (TextUtils.isEmpty(listOldReportString)) return;
    String[] oldReports = listOldReportString.split(separator);
    if (oldReports.length > 0) {
      sendReportToServer(oldReports[0], true);
      if (oldReports.length > 1) {
        storeReports(Arrays.asList(Arrays.copyOfRange(oldReports, 1, oldReports.length)));
      } else {
        PrefLibTV.getInstance(context).put("reportError", "");
      }
    }
  }

  public void reportFailure(DataPay dataPay, DataError dataError) {
    buildAndSendReport(dataPay, dataError, null);
  }

  /**
   * Any exception while building the body, such as a non-numeric amount reaching Long.parseLong,
   * is swallowed; the report is then neither sent nor stored.
   */
  public void buildAndSendReport(DataPay dataPay, DataError dataError, ErrorReport errorReport) {
    String errorDetail = "";
    String versionApp = "";
    try {
      PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
      if (info != null) {
        // Name and code joined by a dash, for example "1.2-12".
        versionApp = info.versionName + "-" + info.versionCode;
      }
    } catch (PackageManager.NameNotFoundException e) {
      e.printStackTrace();
    }
    try {
      // build data
      JSONObject body = new JSONObject();
      body.put("serviceName", "SAVE_TRANSACTION_FAIL");
      body.put("deviceIdentifier", "");
      // Epoch milliseconds at the moment the report is built, not the time of the transaction.
      body.put("transactionDate", System.currentTimeMillis());
      body.put("os", "ANDROID");
      body.put("versionOs", Build.VERSION.RELEASE + "(" + Build.VERSION.SDK_INT + ")");
      body.put("versionApp", versionApp);
      if (context != null) {
        body.put("readerSerial", PrefLibTV.getSerialNumber(context));
        body.put("muid", PrefLibTV.getUserId(context));
        body.put("acquirer", PrefLibTV.getInstance(context).getBankName());
      }

      // Without a DataError, the error code is "" and the description stays "".
      body.put("errorCode", dataError != null ? dataError.getErrorCode() : "");
      if (dataError != null) {
        errorDetail = dataError.getMsg();
        if (!TextUtils.isEmpty(dataError.getDetailError())) {
          // The detail is appended with no separator: "Timeout" plus "E1" gives "TimeoutE1".
          errorDetail += dataError.getDetailError();
        }
      }
      body.put("description", errorDetail);
      if (dataPay != null) {
        body.put("amount", Long.parseLong(dataPay.getAmount()));
        // An empty card type is reported as "EMV".
        body.put("cardType", TextUtils.isEmpty(dataPay.getTypeCard()) ? "EMV" : dataPay.getTypeCard());
        body.put("pan", dataPay.getPan());
        body.put("udid", dataPay.getUdid());
        body.put("txid", dataPay.getTxId());
      }

      if (errorReport != null) {
        body.put("appName", errorReport.getAppName());
        body.put("invoiceInfo", errorReport.getInvoiceInfo());
      }
      body.put("longitude", PrefLibTV.getLongtitude(context));
      body.put("latitude", PrefLibTV.getLatitude(context));

      sendReport(body.toString());
    } catch (Exception e) {

    }
  }

  public void sendReport(String data) {
    sendReportToServer(data, false);
  }

  /**
   * Fire and forget: callbacks arrive later on the HTTP client's handler. isResend is true only
   * for calls from resendStoredReports.
   */
  public void sendReportToServer(final String data, final boolean isResend) {
    AppUtils.logVerbose("LibReportError", "sendReportErrorToServer() called with: data = [" + data + "]" + ", isResend = [" + isResend + "]");

    StringEntity requestBody = new StringEntity(data, "UTF-8");

    RestClient.getInstanceWithContext(context).postWithContentType(context,
            "https://report.example/report-api/api", requestBody, "application/json; charset=utf-8", new AsyncHttpResponseHandler() {

              @Override
              public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                AppUtils.logVerbose("LibReportError", "onSuccess: -----sendReportErrorToServer:" + new String(responseBody));

                // Continues draining the stored queue one report at a time, but only after a
                // resend succeeds, so a fresh report that gets through does not trigger a resend.
                if (isResend) {
                  resendStoredReports();
                }
              }

              @Override
              public void onFailure(int statusCode, Header[] headers, byte[] errorResponse,
                            Throwable e) {
                AppUtils.logVerbose("LibReportError", "onFailure: -----sendReportErrorToServer");

                // A failed report, whether new or resent, goes to the end of the stored queue.
                saveReportLocally(data);
              }
            });
  }
}
