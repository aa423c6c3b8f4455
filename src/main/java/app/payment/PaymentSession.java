/*
 * Runs one card payment on a smart POS reader. startPayment clears the per-sale state, picks a key
 * slot and searches for a card, then branches into a magstripe, contact-chip or contactless flow.
 * The chip flows drive the reader's EMV kernel through CardEventListener, which blocks the kernel
 * thread for application choice and PIN entry on the appIndexHolder and waitLock monitors.
 * Afterwards the encrypted tag data is sent as PAYMENT_EMV, or through sendSaleMa when isMacq is
 * set, and any issuer script goes back to the card before a confirm request. Fields such as
 * emvData, emvSaleJson, approvalJson and pinResult carry results from one step to the next, so
 * each step relies on the earlier ones having run.
 */
package app.payment;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.galvevik.sdk.core.model.DataError;
import com.galvevik.sdk.core.model.DataPrePay;
import com.galvevik.sdk.core.model.EmvConfigSp01;
import com.galvevik.sdk.core.model.PrefLibTV;
import com.galvevik.sdk.core.modelma.DataSaleRes;
import com.galvevik.sdk.core.modelma.DataSaleSend;
import com.cylalix.smartpos.service.IPosService;

import app.resources.DrawableIds;
import app.resources.LayoutRes;
import app.resources.ResourceIds;

import app.pin.PinBlockResult;
import com.loopj.android.http.AsyncHttpResponseHandler;
import cz.msebera.android.httpclient.Header;
import app.trade.TradeEventListener;
import app.gateway.RestClient;
import app.util.AccentRemover;
import app.util.AppUtils;
import app.util.BankServerConfig;
import app.util.CardBinUtils;
import app.util.DebugFlags;
import app.util.HexUtils;
import app.util.TlvHelper;
import emv.parcel.EmvTermConfig;
import emv.parcel.EmvTransData;
import emv.parcel.OnlineResult;
import emv.parcel.PinResult;
import api.PosApiBase;
import api.ApduResponse;
import card.CardData;
import listener.CardEventCallback;
import cz.msebera.android.httpclient.entity.StringEntity;
import codec.ChipCodec;
import app.progress.ProgressListener;

import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fields used here but not declared here, such as amountText, preSaleRes, currentStage, isMacq and
 * udid, come from BaseReaderController. The TradeEventListener methods onPinEntered and
 * onTradeResponse are how PIN pad results and trade outcomes reach this session.
 */
public final class PaymentSession extends BaseReaderController implements TradeEventListener {
    /**
     * getSerialNumber only ever returns a serial that starts with this prefix, or an empty string.
     */
    public final String snPrefix = "SP01";
    /**
     * Passed unchanged as the third argument of the updateUserKey call in loadWorkingKey.
     */
    private final String emptyKey =  "00000000";
    private final String okText = "OK";
    /**
     * Used only as a monitor: waitForPin waits on it and notifyPinEntered wakes it. The string
     * inside it is never read.
     */
    private final String[] waitLock = new String[]{okText};
    /**
     * A one-slot mailbox between the kernel thread and the dialog. -2 means no answer yet, -1
     * means the user cancelled, and any other value is the chosen list index. The array also
     * serves as the monitor for that handoff.
     */
    private final int[] appIndexHolder = new int[]{-1};
    /**
     * Sent as readerType in every JSON request through getReaderType.
     */
    private final String readerTypeCode = "5";
    /**
     * Issuer script tags taken from the last approved PAYMENT_EMV reply or from DataSaleRes.
     * clearSaleData empties it.
     */
    private String emvTags = "";
    /**
     * TLV string built by buildEmvData. It is sent as the sale payload and sent again as emvTags
     * in confirmEmvTransaction.
     */
    private String emvData = "";
    /**
     * True only in the contactless branch of processEmvTransaction, and reset by
     * resetPaymentState. It decides the beep, the PIN path after a read, and how the approval is
     * finished.
     */
    private boolean contactless;
    /**
     * Track 1 followed by track 2, with empty tracks left out. See processMagstripe.
     */
    private String magstripeData;
    private String track1Data;
    private String track2Data;
    /**
     * processMagstripe and each buildEmvData call replace it with a fresh value from
     * dukptUpdateKsn.
     */
    private String ksn;
    private PosApiBase posDevice;
    /**
     * Value of tag 0x95 read in getCardData. needsNfcPin inspects it.
     */
    private byte[] tvrBytes;
    /**
     * Encrypted TLV returned by getCardData. It becomes the payload of sendEmvSales, also after a
     * contactless PIN.
     */
    private String cardData;
    /**
     * Stored from an approved PAYMENT_EMV reply and read by confirmSale. It must be set before the
     * script and confirm steps run.
     */
    private JSONObject emvSaleJson;
    private JSONObject approvalJson;
    /**
     * Passed as the timeout argument of every searchCard call in this class.
     */
    int searchTimeout = 40;
    /**
     * Once true, onTransResult returns at once, so a PIN failure shows only its own message.
     */
    private boolean pinError = false;
    /**
     * Slot index from mapKeyPosition, -1 for an unknown server flag. startPayment also logs
     * getKcvIpek for this slot.
     */
    private int keyPosition = 0;
    private boolean soundEnabled = true;
    /**
     * Null until onPinEntered stores a result. requestEnterPin clears it so waitForPin cannot
     * return with an earlier entry.
     */
    private PinBlockResult pinResult;
    // When set, "00" is appended to the amount handed to the card, i.e. the amount is in units.
    boolean addDecimals = false;
    // Set once a chip card asked for fallback; the next magstripe sale reports it.
    private boolean fallback = false;
    /**
     * Filled from the approval object in confirmEmvTransaction.
     */
    private String cardHolderName = "";
    /**
     * May be null. updateProgress checks it before every call.
     */
    ProgressListener progressListener;
    /**
     * Handed to CardBinUtils.getCardTypeName. When it is null the log records that defaults are
     * used.
     */
    HashMap<String, String> charMap;
    /**
     * Set through the fallback handler's onServerError. When true, onTradeResponse closes the
     * reader and stops there.
     */
    boolean errorToPos = false;

    /**
     * When DebugFlags is enabled and this is set, startPayment runs only readTrack1Card instead of
     * a sale.
     */
    CardReadCallback cardReadCallback;
    /**
     * Holds the pending 70-second response timeout. It is null when no timeout is pending.
     */
    Handler timeoutHandler;
    /**
     * The currently running start task. cancelStartTask clears it before a new one starts and on
     * release.
     */
    private StartPaymentTask startTask;

    /**
     * Connects only the reader. progressListener stays null and setupCallbacks does not run, so
     * this constructor installs no fallback handler.
     */
    public PaymentSession(Context ctx) {
        super(ctx);
        initSmartPos(ctx);
    }

    /**
     * Stores the listeners, then connects the reader and registers P20LListener, and finally
     * installs the fallback handler when fallback handling is enabled.
     */
    public PaymentSession(
            Context ctx,
            DataPrePay prePay,
            ProgressListener listener,
            PaymentListener paymentListener) {

        super(ctx, prePay);
        progressListener = listener;
        initVariables(paymentListener);
        initSmartPos(ctx);
        setupCallbacks();
    }

    /**
     * readTrack1Card calls this once with the searchCard result (or -2 after an exception) and the
     * card type name parsed from track 1.
     */
    public interface CardReadCallback {
        void onCardRead(int type, String track1);
    }

    private String getReaderType() {
        return readerTypeCode;
    }

    /**
     * The timeout is cancelled first so the 70-second timer cannot report a second error after
     * this one. The failure itself is posted through runAsync.
     */
    private void showError(DataError error) {
        cancelResponseTimeout();
        postRunnable(() -> notifyFailure(error));
    }

    private void notifyFailure(DataError error) {
        postFailure(error);
    }

    /**
     * Wraps a plain message in a DataError with code 0.
     */
    private void showErrorMessage(String msg) {
        showError(new DataError(0, msg));
    }

    /**
     * Copies the candidate application names into a String array, or an empty one when list is
     * null, and shows them in a list dialog. A pick or a cancel calls responseSelectApp, which
     * releases the kernel thread waiting in waitForAppSelect.
     */
    private void showAppSelectDialog(List list) {
        Dialog dialog = new Dialog(context);
        dialog.setContentView(LayoutRes.dialogSelectApp);
        TextView title = dialog.findViewById(DrawableIds.tvTitle);
        title.setText(ResourceIds.titleSelectApp);
        String[] appArr = null;

        if (list != null) {
            Object[] rawArray = list.toArray();
            appArr = Arrays.copyOf(rawArray, rawArray.length, String[].class);
        }
        if (appArr == null) {
            appArr = new String[0];
        }
        // In demoMode each name is compared case-insensitively with paymentBrand. For example,
        // with names VISA CREDIT and MASTERCARD and brand visa, count is 1 and match is 0, so
        // index 0 is answered without a dialog. Two or zero matches fall through to the dialog.
        if (demoMode) {
            int match = -1, count = 0;
            for (int i = 0; i < appArr.length; i++) {
                AppUtils.logVerbose("LibP20L", "i=" + i + "," + (String) list.get(i));
                appArr[i] = (String) list.get(i);
                if (((String) list.get(i)).toUpperCase().contains(paymentBrand.toUpperCase())) {
                    match = i;
                    count++;
                }
            }
            // a single matching application is selected without asking
            if (count == 1) {
                responseSelectApp(match);
                return;
            }
        }

        AppUtils.logVerbose("LibP20L", "showDialogSelectApplication: ->" + Arrays.toString(appArr) + " autoSelectAppNapas=" + demoMode);
        log("showDialogSelectApplication: ->" + Arrays.toString(appArr) + " autoSelectAppNapas=" + demoMode);
        ListView listView = dialog.findViewById(DrawableIds.lvApps);
        listView.setAdapter(new ArrayAdapter(context, android.R.layout.simple_list_item_1, appArr));
        // The listeners dismiss the dialog before answering, so the kernel thread wakes with the
        // dialog already closed.
        listView.setOnItemClickListener((parent, view, position, id) -> onAppItemSelected(dialog, parent, view, position, id));
        dialog.findViewById(DrawableIds.btnCancel).setOnClickListener(view -> onAppCancel(dialog, view));
        dialog.show();
    }

    private void showMessage(String msg) {
        AppUtils.showToast(context, msg);
    }

    /**
     * Runs 70 seconds after startResponseTimeout unless a kernel callback cancels it first, and
     * reports error -7.
     */
    private void onResponseTimeout() {
        AppUtils.logVerbose("LibP20L", "startHandleCheckResponsePosService: show dialog error==>");
        showError(new DataError(-7, getResString(ResourceIds.errorPosResponse)));
    }

     /**
      * The isMacq route for magstripe sales. It builds a DataSaleSend from the current ksn and the
      * tracks, marks the fallback, and hands it to sendSaleMa.
      */
     private void submitMagstripeSaleViaPos(String pinblock) {
        clearSaleData();
        DataSaleSend saleSend = buildSaleRequest(ksn, "5");
        saleSend.setMagstripeData(magstripeData);
        saleSend.setMagstripeTrack1Data(track1Data);
        saleSend.setMagstripeTrack2Data(track2Data);
        saleSend.setFallback(fallback);
        // Only the presence and length of each track are logged, never their content.
        log("2-encT1=" + (TextUtils.isEmpty(track1Data) ? "empty" : "exit-" + track1Data.length())
                +  " encT2=" + (TextUtils.isEmpty(track2Data) ? "empty" : "exit-" + track2Data.length()));

        // Without a PIN block the stage is 5. With one it is 9, the block is attached and the
        // acquirer from the pre-sale reply is forced. The progress step is 9 either way.
        if (TextUtils.isEmpty(pinblock)) {
            currentStage = 5;
        } else {
            currentStage = 9;
            saleSend.setEncryptedPINBlock(pinblock);
            saleSend.setForceAcquirer(preSaleRes.getAcquirerMagstripe());
        }
        updateProgress(9);
        sendSaleMa(saleSend);
    }

    /**
     * The route used when isMacq is off. It sends a PAYMENT_MAGSTRIPE request, encrypted with
     * AesUtil under the current session key, to the bank server. The PIN block is added only when
     * one was entered.
     */
    private void submitMagstripeSale(String pinblock) {
        clearSaleData();
        logRequest("PAYMENT_MAGSTRIPE" + (TextUtils.isEmpty(pinblock) ? " -1-" : " -2-"));
        AppUtils.logVerbose("LibP20L", "magstripeSales: ----> call sale");
        if (TextUtils.isEmpty(pinblock)) {
            currentStage = 5;
        } else {
            currentStage = 9;
        }
        updateProgress(9);
        StringEntity entity = null;

        try {
            JSONObject data = new JSONObject();
            data.put("serviceName", "PAYMENT_MAGSTRIPE");
            data.put("readerSerialNo", PrefLibTV.getSerialNumber(context));
            data.put("udid", udid);
            data.put("versionNo", Build.VERSION.RELEASE);
            data.put("platform", "ANDROID");
            data.put("userID", PrefLibTV.getUserId(context));
            data.put("sessionKey", PrefLibTV.getSessionKey(context));
            data.put("amount", amountText);
            addSaleAmounts(data);
            data.put("magstripeData", magstripeData);
            data.put("magstripeTrack1Data", track1Data);
            data.put("magstripeTrack2Data", track2Data);
            data.put("readerType", getReaderType());
            data.put("restrictInternationCard", PrefLibTV.getRestrictInternationalCard(context));
            // A null ksn throws here. The catch below then shows errorBuildEmv and sends nothing.
            data.put("KSN", ksn.trim().replace(" ", ""));
            data.put("isFallback", fallback);
            data.put("longitude", PrefLibTV.getLongtitude(context));
            data.put("latitude", PrefLibTV.getLatitude(context));
            if (!TextUtils.isEmpty(pinblock)) {
                data.put("encryptedPINBlock", pinblock.trim().replace(" ", ""));
            }

            addMoreFields(data);

            AppUtils.logVerbose("LibP20L", data.toString());

            // The body is encrypted under the session key stored at this moment. The reply handler
            // decrypts with the stored key and then replaces it.
            entity = new StringEntity(AesUtil.encrypt(data.toString(), PrefLibTV.getSessionKey(context)));

        } catch (Exception e) {
            e.printStackTrace();
            showErrorMessage(getResString(ResourceIds.errorBuildEmv));
            return;
        }
        RestClient.getInstanceWithContext(context).useLongTimeout()
                .postWithContentType(context, BankServerConfig.getServerUrl(context), entity, "application/json; charset=utf-8", new AsyncHttpResponseHandler() {

                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                        logRequest("response PAYMENT_MAGSTRIPE: onFailure>>" + (responseBody != null ? new String(responseBody) : "") + " <-->" + error.getMessage());
                        AppUtils.logWarning("Magstripe sales bp Error: ", "" + error.getMessage());
                        // Transport failures are all passed to retryOrFail from the base class.
                        retryOrFail();
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                        try {
                            AppUtils.logVerbose("LibP20L", "new String(arg2):" + new String(responseBody) + " sskey:" + CardBinUtils.maskCardNumber(PrefLibTV.getSessionKey(context)));
                            // The reply must be decrypted with the stored key before the
                            // setSessionKey call below overwrites it.
                            JSONObject raw = new JSONObject(AesUtil.decrypt(new String(responseBody), PrefLibTV.getSessionKey(context)));
                            // The new key is stored before any branching, so it replaces the old
                            // one even when the reply carries an error. A reply without sessionKey
                            // throws, and the outer catch shows errorTimeout.
                            PrefLibTV.setSessionKey(context, raw.getString("sessionKey"));
                            AppUtils.logVerbose("Magstripe bd sales: ", raw.toString());
                            if (raw.has("error")) {

                                logServerError(raw, magstripeData + "--t1:" + track1Data + "--t2:" + track2Data);
                                logRequest("PAYMENT_MAGSTRIPE: error in server:");
                                // With fallback handling on, server error code 8103 restarts the card read
                                // through the retry dialog instead of failing the sale.
                                if (fallbackHandlingEnabled && raw.getJSONObject("error").getInt("code") == 8103) {
                                    restartWithMessage();
                                } else {
                                    handleServerJsonError(raw);
                                }
                            } else {
                                try {
                                    // After a PIN was sent, the reply must carry an approval, and
                                    // only status code 100 counts as approved. Any other code goes
                                    // to failSaleCode.
                                    if (!TextUtils.isEmpty(pinblock)) {
                                        JSONObject approval = raw.getJSONObject("approval");
                                        boolean isSuccessToProcessPayment = approval.getJSONObject("status").getInt("code") == 100;
                                        if (isSuccessToProcessPayment) {
                                            logRequest("response PAYMENT_MAGSTRIPE: pin + approval");
                                            onSuccessSaleJson(raw, approval);
                                        } else {
                                            int code = approval.getJSONObject("status").getInt("code");
                                            logRequest("response PAYMENT_MAGSTRIPE: pin + not approval " + approval.getJSONObject("status").getInt("code"));
                                            failSaleCode(code);
                                        }

                                    } else {
                                        // A reply with eZPK loads that key and starts PIN entry on
                                        // a new thread. A successful PIN then comes back through
                                        // handlePinResult and validateCardData with a block, which
                                        // sends this request a second time with encryptedPINBlock.
                                        if (raw.has("eZPK")) {
                                            String ezpk = raw.getString("eZPK");
                                            logRequest("response PAYMENT_MAGSTRIPE: eZPK");
                                            String eZPKUpdateKey = ezpk.replace(" ", "");
                                            updateKeyAndProcessPin(eZPKUpdateKey);
                                        }
                                        if (raw.has("approval")) {
                                            JSONObject approval = raw.getJSONObject("approval");
                                            boolean isSuccessToProcessPayment = approval.getJSONObject("status").getInt("code") == 100;
                                            if (isSuccessToProcessPayment) {
                                                logRequest("response PAYMENT_MAGSTRIPE: approval + ok");
                                                onSuccessSaleJson(raw, approval);
                                            } else {
                                                int code = approval.getJSONObject("status").getInt("code");
                                                logRequest("response PAYMENT_MAGSTRIPE: approval + false code:" + approval.getJSONObject("status").getInt("code"));
                                                failSaleCode(code);
                                            }
                                        }
                                    }
                                } catch (JSONException e) {
                                    logRequest("response PAYMENT_MAGSTRIPE: JSONException ");
                                    e.printStackTrace();
                                    failWithMessage(getResString(ResourceIds.errorParse));
                                }
                            }
                        } catch (Exception e) {
                            logRequest("response PAYMENT_MAGSTRIPE: Exception (timeout)");
                            e.printStackTrace();
                            failWithText(getResString(ResourceIds.errorTimeout));
                        }
                    }

                });
    }

    /**
     * Only sendEmvSales calls this, and only for contactless cards.
     */
    private void playBeep() {
        log("playSoundBeep");
        SoundPlayer.getInstance().playDefaultSound();
    }

    /**
     * A load result of 0 means the key was accepted. processPin runs on a new Thread because it
     * blocks in waitForPin until the PIN pad answers. Any other result shows errorKeyUpdate.
     */
    private void updateKeyAndProcessPin(String eZPKUpdateKey) {
        int updateResult = loadWorkingKey(eZPKUpdateKey);
        boolean isAccetedEnterPin = (updateResult == 0);
        if (isAccetedEnterPin) {
            Runnable pinTask = this::processPin;
            new Thread(pinTask).start();
        } else {
            showErrorMessage(getResString(ResourceIds.errorKeyUpdate));
        }
    }

    /**
     * Configures an EMV transaction from amountText and the current time, starts the kernel with a
     * new CardEventListener, and then arms the response timeout. From here on the kernel callbacks
     * drive the sale.
     */
    private void processEmvTransaction(boolean isContact) {
        updateProgress(5);
        currentStage = 11;
        EmvTransData emvTransData = new EmvTransData();
        // With addDecimals on, amountText 150 becomes the string 15000 and the amount 15000. With
        // it off the amount is 150. Non-digit text makes parseLong throw.
        emvTransData.setAmount(Long.parseLong(amountText +
                (addDecimals ? "00" : "")));
        emvTransData.setTransType((byte) 0x00);
        // Certify builds with certifyModeEnabled send a fixed year prefix followed by the current
        // month and day. All other builds send the full current date as yyyyMMdd.
        if (AppUtils.isCertifyBuild() && certifyModeEnabled) {
            String year = "2020";
            String dateWithPattern = AppUtils.formatDateWithPattern(System.currentTimeMillis(), "MMdd");
            emvTransData.setTransDate(year + dateWithPattern);
        } else {
            emvTransData.setTransDate(AppUtils.formatDateWithPattern(System.currentTimeMillis(), "yyyyMMdd"));
        }
        emvTransData.setTransTime(AppUtils.formatDateWithPattern(System.currentTimeMillis(), "HHmmss"));
        // These kernel options are the same for every sale. Only the flow and the channel differ
        // between contact and contactless.
        emvTransData.setSupportSM(false);
        emvTransData.setCardAuth(true);
        emvTransData.setForceOnline(false);
        emvTransData.setSupportEC(false);
        emvTransData.setSupportCVM(true);

        // true: contact chip card, false: contactless card
        if (isContact) {

            this.setCardType("EMV");
            contactless = false;
            emvTransData.setFlow(1);
            emvTransData.setChannelType(0);
        } else {

            this.setCardType("NFC");
            contactless = true;
            emvTransData.setFlow(3);
            emvTransData.setChannelType(2);
        }

        AppUtils.logVerbose("LibP20L", "processEmv: " + "param emvTransData : " + emvTransData);
        log("param emvTransData : " + emvTransData);


        // Kernel progress is reported to CardEventListener, whose callbacks each cancel the
        // timeout armed just below.
        posDevice.startEmvProcess(emvTransData, new CardEventListener());


        Runnable postRunnable = () -> {
            this.startResponseTimeout();
        };

        // The timeout is armed through runAsync, which creates its Handler on the thread that runs
        // the posted task.
        runAsync(postRunnable);

    }

    /**
     * A debug path. It sends one APDU, searches with only the first search flag set, reads track
     * data with a second APDU, and always sends the closing APDU once the first succeeded. The
     * track text is then turned into a card type name for cardReadCallback.
     */
    private void readTrack1Card() {
        try {
            AppUtils.logVerbose("LibP20L", "00--owner card: start--->");
            ApduResponse powerApdu = posDevice.sendApdu("FD3F010000");
            AppUtils.logVerbose("LibP20L", "11--owner card: " + powerApdu.getCode());
            log("SN=" + getSerialNumber() + " industry card: 1-> status=" + powerApdu.getCode());
            // Stays -1 when the first APDU fails, and track stays empty unless the read APDU
            // returns code 0.
            int resultSearch = -1;
            String track = "";

            if (powerApdu.getCode() == 0) {
                resultSearch = posDevice.searchCard(true, false, false, searchTimeout);
                AppUtils.logVerbose("LibP20L", "22--owner card: " + resultSearch);
                log("industry card: 2-> cardStatus=" + resultSearch);
                if (resultSearch == 0) {
                    ApduResponse tracksApdu = posDevice.sendApdu("F0CF000000");
                    AppUtils.logVerbose("LibP20L", "33--owner card: " + tracksApdu.getCode());
                    log("industry card: 3-> StatusCode=" + tracksApdu.getCode());
                    if (tracksApdu.getCode() == 0) {
                        track = tracksApdu.getData();
                        AppUtils.logVerbose("LibP20L", "44--owner card: track1=" + track);
                        log("industry card: 4-> reader return track1=" + track);
                    }
                }
                // Sent whenever the opening APDU succeeded, even when no card was found.
                posDevice.sendApdu("FD3F000000");
            }
            AppUtils.logVerbose("LibP20L", "55--owner card: end--->cardStatus=" + resultSearch);
            CardBinUtils cardBinUtils = new CardBinUtils();
            log("mapChar= " + (charMap == null ? "useDefault" : "had set, length=" + charMap.size()));
            String cardType = cardBinUtils.getCardTypeName(track, charMap);

            log("industry card: 5-> after parse track1=" + cardType);
            cardReadCallback.onCardRead(resultSearch, cardType);

        } catch (Exception e) {
            e.printStackTrace();
            // Any exception reports -2 with an empty name, so the callback is always invoked once.
            cardReadCallback.onCardRead(-2, "");
        }
    }

    /**
     * Reads both tracks, a fresh KSN and the masked PAN, then either asks for a PIN or goes
     * straight to validateCardData without a block.
     */
    private void processMagstripe() {
        updateProgress(5);
        currentStage = 3;
        setCardType("MAGSTRIPE");
        CardData readCardData = posDevice.readMagCard();
        track1Data = readCardData.getTrack1();
        track2Data = readCardData.getTrack2();
        // For example, track 1 "A" and a null track 2 give "A". When both tracks are empty the
        // result is an empty string, and validateCardData later reports error -1003.
        magstripeData = (TextUtils.isEmpty(track1Data) ? "" : track1Data) +
                (TextUtils.isEmpty(track2Data) ? "" : track2Data);
        ksn = posDevice.dukptUpdateKsn(4).getData();
        cardPan = posDevice.getMaskedCardNum();
        log("1-encT1=" + (TextUtils.isEmpty(track1Data) ? "empty" : "exit-" + track1Data.length())
                +  " encT2=" + (TextUtils.isEmpty(track2Data) ? "empty" : "exit-" + track2Data.length()));
        CardBinUtils cardBinUtils = new CardBinUtils();
        // A magstripe PIN is asked for only in Macq mode, with a pre-sale response, when the masked
        // PAN starts with a listed prefix.
        boolean needSetPin = isMacq && preSaleRes != null && !TextUtils.isEmpty(cardPan) && cardBinUtils.isBinInList(cardPan, preSaleRes.getRequirePinPrefixes());
        if (needSetPin) {

            // With fallback handling on, an amount of exactly "10000" skips the PIN. The comparison is on the
            // text, so "010000" would still ask.
            if (fallbackHandlingEnabled && amountText.equals("10000")) {
                processCardDataNoPin();
            } else {
                // The key slot is switched to the acquirer's slot before the domestic key from the
                // pre-sale reply is loaded into it.
                setAcquirerKeyPosition();
                updateKeyAndProcessPin(preSaleRes.geteZPKDomestic());
            }
        } else {
            processCardDataNoPin();
        }
    }

    /**
     * Used for contactless cards that need a PIN, called from continueAfterCardRead. It loads the
     * working key and, if that succeeds, starts PIN entry on a separate thread.
     */
    private void handlePinBlock() {
        int resWK;
        String wk = getWorkingKeyForPin();

        boolean hasWK = !TextUtils.isEmpty(wk);

        if (hasWK) {
            // In isMacq mode the working key goes into the acquirer's slot, not the slot chosen by
            // initKeyPosition.
            if (isMacq) {
                setAcquirerKeyPosition();
            }
            resWK = loadWorkingKey(wk);
        } else {
            // Unlike onCardHolderPwd, a missing working key counts as a failure here, and no PIN
            // is requested.
            resWK = 1;
        }

        boolean isAccetedEnterPin = (resWK == 0);
        if (isAccetedEnterPin) {
            Runnable pinTask = this::processPin;
            new Thread(pinTask).start();
        } else {
            showErrorMessage(getResString(ResourceIds.errorKeyUpdate));
        }
    }

    /**
     * Blocks in requestEnterPin until a result exists, then posts handlePinResult through
     * runAsync. It must therefore not run on a thread that delivers onPinEntered.
     */
    private void processPin() {
        log("processPin");

        requestEnterPin();

        Runnable postRunnable = () -> {
            this.handlePinResult();
        };

        this.runAsync(postRunnable);
    }

    /**
     * Every value is passed as a string except the two flags. The PIN length is allowed from 4 to
     * 6 digits, the timeout value is "30", and the labels come from the app's resources.
     */
    private Bundle buildPinBundle() {
        Bundle bundle = new Bundle();
        bundle.putString("amount", amountText);
        bundle.putString("timeout", "30");
        bundle.putString("minLen", "4");
        bundle.putString("maxLen", "6");
        bundle.putBoolean("isHasSound", soundEnabled);
        bundle.putBoolean("withDisplayBar", true);

        bundle.putString("cancel", getResString(ResourceIds.labelCancel));
        bundle.putString("clear", getResString(ResourceIds.labelClear));
        bundle.putString("confirm", getResString(ResourceIds.labelConfirm));
        bundle.putString("hint", getResString(ResourceIds.labelHint));
        bundle.putString("upTip", getResString(ResourceIds.labelUpTip));
        return bundle;
    }

    /**
     * pinResult is cleared after the pad is configured and before input starts, so waitForPin
     * waits for this entry only. The caller is blocked until onPinEntered answers.
     */
    private void requestEnterPin() {
        log("requestEnterPin");
        Bundle bundle = buildPinBundle();
        AppUtils.logVerbose("LibP20L", "requestEnterPin: res setConfig Pin=" + posDevice.setPinPadParams(bundle));
        pinResult = null;
        posDevice.startPinInput(context, 0);
        waitForPin();
    }

    /**
     * Builds a TLV string with C0 holding the KSN, then C7 holding the PIN block (only when
     * pinResult has code 0), then C2 holding the payload. Each length is the character count
     * encoded by TlvHelper.encodeLengthHex. It returns null when the reader gives no KSN, which
     * sendEmvSales reports as errorBuildEmv.
     */
    private String buildEmvData(String payload) {
        String ksnValue = posDevice.dukptUpdateKsn(4).getData();
        log("KSN=" + ksnValue);
        ksn = ksnValue;

        if (!TextUtils.isEmpty(ksnValue)) {
            StringBuilder ksnBuilder = new StringBuilder();
            ksnBuilder.append("C0")
                    .append(TlvHelper.encodeLengthHex(ksnValue.length()))
                    .append(ksnValue);

            StringBuilder readerTypeBuilder = new StringBuilder();
            readerTypeBuilder.append("C2")
                    .append(TlvHelper.encodeLengthHex(payload.length()))
                    .append(payload);

            AppUtils.logVerbose("LibP20L", "buildEmvData: -->" + (pinResult == null ? "null" : pinResult.getResultCode()));
            if (pinResult != null && pinResult.getResultCode() == 0) {
                StringBuilder pinBuilder = new StringBuilder();
                pinBuilder.append("C7")
                        .append(TlvHelper.encodeLengthHex(pinResult.getPinBlock().length()))
                        .append(pinResult.getPinBlock());
                return ksnBuilder.toString() + pinBuilder.toString() + readerTypeBuilder.toString();
            } else {
                return ksnBuilder.toString() + readerTypeBuilder.toString();
            }
        }
        return null;
    }

    /**
     * Wakes the thread blocked in waitForPin. onPinEntered stores pinResult first, so the waiting
     * loop sees it as non-null.
     */
    private void notifyPinEntered() {
        log("responseEnterPin");
        AppUtils.logVerbose("LibP20L", "responseEnterPin");
        synchronized (waitLock) {
            waitLock.notify();
        }
    }

    /**
     * Stores the answer, then wakes waitForAppSelect. -1 is the cancel answer from onAppCancel.
     */
    private void responseSelectApp(int pos) {
        AppUtils.logVerbose("LibP20L", "responseSelectApp: index=" + pos);
        appIndexHolder[0] = pos;
        synchronized (appIndexHolder) {
            appIndexHolder.notify();
        }
    }

    /**
     * cancel(true) allows the running doInBackground to be interrupted. The reference is dropped
     * so a new task can take its place.
     */
    private void cancelStartTask() {
        if (startTask != null) {
            startTask.cancel(true);
            startTask = null;
        }
    }

    private void postRunnable(Runnable action) {
        runAsync(action);
    }

    /**
     * Removes every pending callback and drops the handler. Each kernel callback and showError
     * call this, so the timeout only fires while the kernel is silent.
     */
    private void cancelResponseTimeout() {
        AppUtils.logVerbose("LibP20L", "cancelHandleCheckResponsePosService: ---->");
        if (timeoutHandler != null) {
            timeoutHandler.removeCallbacksAndMessages(null);
            timeoutHandler = null;
        }
    }

    /**
     * Extracts the script with parseScriptEmv. A contactless card without a script goes straight
     * to confirmSale. In every other case the script is handed to the card through checkCardMac
     * with "00".
     */
    private void runScriptEmv(String emv_script) {
        AppUtils.logVerbose("LibP20L", "runScriptEMV() : emv_script = [" + emv_script + "] joRootEmvSale=" + (emvSaleJson == null ? "null" : "not null"));
        String scriptData = parseScriptEmv(emv_script);

        log(contactless + "<-isContactLess - script:" + scriptData);

        if (contactless && TextUtils.isEmpty(scriptData)) {
            continueToComplete();
        } else {
            posDevice.checkCardMac("00", scriptData);
        }
    }

    /**
     * Requires preSaleRes. The acquirer name is turned into a bank flag and then into a key slot.
     */
    private void setAcquirerKeyPosition() {
        changeKeyPosition(BankServerConfig.getFlagForBank(preSaleRes.getAcquirerMagstripe()));
    }

    private void continueToComplete() {
        runAsync(this::confirmSale);
    }

    /**
     * Updates the field and the reader together, so later key loads and KCV reads use the same
     * slot.
     */
    private void changeKeyPosition(int serverType) {
        keyPosition = mapKeyPosition(serverType);
        posDevice.selectKeyGroup(keyPosition);
        AppUtils.logVerbose("LibP20L", "changeKeyPosition typeServer=" + serverType + " initKeyPosition= " + keyPosition);
    }

    // maps the bank server flag to the reader's key slot, -1 when unknown
    public int mapKeyPosition(int serverType) {
        // For example, flag 4 gives slot 1 and flag 8 gives slot 5. An unlisted flag such as 3
        // gives -1, which is passed to selectKeyGroup as it is.
        switch (serverType) {
            case 1:
                return 2;
            case 2:
                return 0;
            case 4:
                return 1;
            case 8:
                return 5;
            case 10:
                return 6;
            default:
                return -1;
        }
    }

    /**
     * Called from the fallback handler's onPending, with an empty script argument.
     */
    private void sendZ3ToTerminal() {
        log("send Z3 to terminal");
        posDevice.checkCardMac("Z3", "");
    }


    // bit 3 of the third TVR byte tells whether the contactless card asks for a PIN
    private boolean needsNfcPin() {
        AppUtils.logVerbose("LibP20L", "TVR : " + ChipCodec.bytesToHex(tvrBytes));
        boolean needEnterPin = false;
        if (tvrBytes != null && tvrBytes.length == 5) {
            byte byteNeedEnterPin = tvrBytes[2];
            AppUtils.logVerbose("LibP20L", "checkNapasNFCNeedEnterPin: byte3=" + HexUtils.byteToHex(byteNeedEnterPin));
            // The shift binds tighter than the mask. For example, byte 0x04 gives (0x04 >> 2) & 1
            // = 1 and needs a PIN, while 0x0B gives 2 & 1 = 0. A null TVR or one that is not
            // exactly 5 bytes means no PIN.
            int valueBit3 = byteNeedEnterPin >> 2 & 0x01;
            AppUtils.logVerbose("LibP20L", "checkNapasNFCNeedEnterPin: valueBit3=" + valueBit3);
            if (valueBit3 == 1) {
                needEnterPin = true;
            }
            AppUtils.logVerbose("LibP20L", "checkNapasNFCNeedEnterPin: needEnterPin=" + needEnterPin);
        }
        return needEnterPin;
    }

    /**
     * payload is the encrypted card TLV. It is wrapped by buildEmvData, and the sale is then
     * posted through runAsync to the route that fits isMacq.
     */
    private void sendEmvSales(String payload) {
        log("sendEmvSales: isContactLess=" + contactless);
        if (contactless) {
            playBeep();
        }
        emvData = buildEmvData(payload);
        if (TextUtils.isEmpty(emvData)) {
            showErrorMessage(getResString(ResourceIds.errorBuildEmv));
        } else {
            runAsync(this::dispatchEmvSale);
        }
    }

    /**
     * Installs the handler only when fallback handling is enabled.
     */
    private void setupCallbacks() {
        // Only fallback handling installs a fallback handler.
        if (fallbackHandlingEnabled) {
            fallbackHandler = new FallbackHandler() {
                @Override
                public void onPending() {
                    sendZ3ToTerminal();
                }

                @Override
                public void onRetryNeeded() {
                    // Each retry appends "-fb" to udid, so two retries give udid-fb-fb in the next
                    // request.
                    udid = udid + "-fb";
                    restartWithMessage();
                }

                @Override
                public void onServerError(int errCode, String errMsg) {
                    sendErrorCode(errCode, errMsg);
                }
            };
        }
    }

    /**
     * Converts the code to a string for setErrorCodeFlag, which marks errorToPos.
     */
    private void sendErrorCode(int errCode, String errMsg) {
        setErrorCodeFlag(String.valueOf(errCode), errMsg);
    }

    // Drops the replies of an earlier sale attempt, so a retried sale cannot confirm with them.
    private void clearSaleData() {
        emvSaleJson = null;
        approvalJson = null;
        emvTags = "";
    }

    /**
     * Runs only in release builds, inside startPayment's try block. The reader's terminal config
     * is rewritten only when its capability or currency code differs from the values written
     * below. A null config is just logged.
     */
    private void resetTermConfig() {
        EmvTermConfig oldConfig = posDevice.getTermConfig();

        if (oldConfig == null) {
            log("TermConfigSP01 old=null");
        } else {
            String old = oldConfig.toString();
            log("TermConfigSP01 old=" + old + " SN=" + getSerialNumber());
            AppUtils.logVerbose("LibP20L", "checkResetTermConfigSP01: config old=" + old);
            // A null capability or currency throws here, and startPayment's catch logs it and goes
            // on with the sale.
            boolean needUpdate = (!oldConfig.getCapability().equals("E0B8C8") || !oldConfig.getTransCurrCode().equals("0704"));
            if (needUpdate) {
                EmvTermConfig newConfig = new EmvTermConfig();
                newConfig.setReferCurrCon(0L);
                newConfig.setMerchName("MPOS");
                newConfig.setMerchCateCode(null);
                newConfig.setTermType(34);
                newConfig.setCapability("E0B8C8");
                newConfig.setTransCurrCode("0704");
                newConfig.setTransCurrExp(0);
                newConfig.setCountryCode("0704");
                newConfig.setExtField(null);
                posDevice.setTermConfig(newConfig);
                // The config is read back after writing so the log shows what the reader actually
                // holds.
                String neu = posDevice.getTermConfig().toString();
                log("TermConfigSP01 new=" + neu);
                AppUtils.logVerbose("LibP20L", "resetTermConfigSP01: new=" + neu);
            }
        }
    }

    private void setErrorCodeFlag(String errCode, String errMsg) {
        AppUtils.logVerbose("LibP20L", "sendErrorCodeToPos: " + errCode);
        errorToPos = true;
    }

    /**
     * Only looks up the POS service and logs whether it exists. The service is not stored.
     */
    private void initPosService() {
        IPosService posService = com.cylalix.smartpos.service.PosServiceLocator.getPosService();
        log("initSp01: posService=" + (posService == null ? "null" : "ok"));
    }

    private void processCardDataNoPin() {
        validateCardData(null);
    }

    /**
     * Strips spaces from all three track fields. At least one must then be non-empty before
     * dispatchSale is posted with the optional PIN block. Otherwise the sale ends with error
     * -1003.
     */
    private void validateCardData(String pinBlock) {
        magstripeData = AccentRemover.removeSpaces(magstripeData);
        track1Data = AccentRemover.removeSpaces(track1Data);
        track2Data = AccentRemover.removeSpaces(track2Data);
        boolean canProcessSaleCommand = !TextUtils.isEmpty(magstripeData) || !TextUtils.isEmpty(track1Data) || !TextUtils.isEmpty(track2Data);
        if (canProcessSaleCommand) {
            Runnable miniLambda = () -> dispatchSale(pinBlock);
            postRunnable(miniLambda);
        } else {
            log("error: empty card data");
            showError(new DataError(-1003, getResString(ResourceIds.errorEmptyCard)));
        }
    }

    /**
     * canContinuePay from the base class can stop the sale here. isMacq then picks sendSaleMa or
     * the direct JSON request.
     */
    private void dispatchSale(String pinBlock) {
        if (canContinuePay()) {
            if (isMacq) {
                submitMagstripeSaleViaPos(pinBlock);
            } else {
                submitMagstripeSale(pinBlock);
            }
        }
    }

    /**
     * Reads transactionRequestID, pan, cardHolderName and transactionID from the stored
     * PAYMENT_EMV reply before building the request. A missing key throws, ends in errorBuildEmv,
     * and sends nothing.
     */
    private void confirmEmvTransaction(String scriptField, JSONObject joRoot, JSONObject joApprovalTag) {
        logRequest("CONFIRM_EMV_TRANSACTION");
        currentStage = 17;
        updateProgress(9);
        StringEntity entity = null;

        try {
            int transactionRequestID = joRoot.getInt("transactionRequestID");
            cardPan = joApprovalTag.getString("pan");
            cardHolderName = joApprovalTag.getString("cardHolderName");
            voidRefNo = joRoot.getString("transactionID");

            JSONObject data = new JSONObject();

            data.put("serviceName", "CONFIRM_EMV_TRANSACTION");
            data.put("readerSerialNo", PrefLibTV.getSerialNumber(context));
            // Unlike the sale requests, the confirm request sends udid as "0".
            data.put("udid", "0");
            data.put("versionNo", Build.VERSION.RELEASE);
            data.put("platform", "ANDROID");
            data.put("userID", PrefLibTV.getUserId(context));
            data.put("sessionKey", PrefLibTV.getSessionKey(context));
            data.put("transactionRequestID", transactionRequestID);
            data.put("longitude", PrefLibTV.getLongtitude(context));
            data.put("latitude", PrefLibTV.getLatitude(context));
            // scriptField is emvData, the same TLV sent with the sale.
            data.put("emvTags", scriptField);
            data.put("readerType", getReaderType());
            data.put("trxType", trxType);

            AppUtils.logVerbose("Data: ", data.toString());
            entity = new StringEntity(AesUtil.encrypt(data.toString(), PrefLibTV.getSessionKey(context)));

        } catch (Exception e) {
            e.printStackTrace();
            showErrorMessage(getResString(ResourceIds.errorBuildEmv));
            return;
        }

        RestClient.getInstanceWithContext(context).useLongTimeout()
                .postWithContentType(context, BankServerConfig.getServerUrl(context), entity, "application/json; charset=utf-8", new AsyncHttpResponseHandler() {

                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

                        logRequest("CONFIRM_EMV_TRANSACTION onFailure>>" + (responseBody != null ? new String(responseBody) : "")   + " -->" + error.getMessage());

                        AppUtils.logWarning("confirm payment bp Error: ", "" + error.getMessage());
                        retryOrFail();
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                        try {
                            JSONObject raw = new JSONObject(AesUtil.decrypt(new String(responseBody), PrefLibTV.getSessionKey(context)));
                            PrefLibTV.setSessionKey(context, raw.getString("sessionKey"));
                            AppUtils.logVerbose("LibP20L", "response confirm payment sales: " + raw.toString());
                            if (raw.has("error")) {
                                logRequest("CONFIRM_EMV_TRANSACTION error");
                                handleServerJsonError(raw);
                            } else {
                                logRequest("CONFIRM_EMV_TRANSACTION ok ");

                                // Success is reported with the earlier sale reply and its
                                // approval, not with this confirm reply.
                                onSuccessSaleJson(joRoot, joApprovalTag);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            logRequest("CONFIRM_EMV_TRANSACTION exception");
                            failWithText(getResString(ResourceIds.errorTimeout));
                        }
                    }

                });
    }

    /**
     * The direct route for chip sales. It sends PAYMENT_EMV with the TLV from buildEmvData as
     * emvTags, and with fixed values for the offline result and the empty TVR and status fields.
     */
    private void sendEmvSaleRequest(String tags) {
        setNfcCardType(contactless);
        logRequest("PAYMENT_EMV");
        currentStage = 13;
        updateProgress(9);
        StringEntity entity = null;

        try {
            JSONObject data = new JSONObject();
            data.put("serviceName", "PAYMENT_EMV");
            data.put("readerSerialNo", PrefLibTV.getSerialNumber(context));
            data.put("udid", udid);
            data.put("versionNo", Build.VERSION.RELEASE);
            data.put("platform", "ANDROID");
            data.put("userID", PrefLibTV.getUserId(context));
            data.put("sessionKey", PrefLibTV.getSessionKey(context));
            data.put("amount", amountText);
            data.put("isNFC", contactless);
            addSaleAmounts(data);
            data.put("emvProcessOfflineResult", 1);
            data.put("terminalVerificationResults", "");
            data.put("transactionStatusInfo", "");
            data.put("readerType", getReaderType());
            data.put("emvTags", tags);
            data.put("longitude", PrefLibTV.getLongtitude(context));
            data.put("latitude", PrefLibTV.getLatitude(context));
            data.put("emvRestrictInternationCard", PrefLibTV.getEmvRestrictInternationalCard(context));
            addMoreFields(data);
            AppUtils.logVerbose("LibP20L", "Data=" + data);
            entity = new StringEntity(AesUtil.encrypt(data.toString(), PrefLibTV.getSessionKey(context)));
        } catch (Exception e) {
            e.printStackTrace();
            showErrorMessage(getResString(ResourceIds.errorBuildEmv));
            return;
        }
        AppUtils.logVerbose("LibP20L", "emvSales: 11--ConstantsPay.getUrlServer(context)=" + BankServerConfig.getServerUrl(context));
        AppUtils.logVerbose("LibP20L", "emvSales: send ssk=" + CardBinUtils.maskCardNumber(PrefLibTV.getSessionKey(context)));
        RestClient.getInstanceWithContext(context).useLongTimeout()
                .postWithContentType(context, BankServerConfig.getServerUrl(context), entity, "application/json; charset=utf-8", new AsyncHttpResponseHandler() {

                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                        logRequest("PAYMENT_EMV onFailure>>" + statusCode + " ->" + (responseBody != null ? new String(responseBody) : "")
                                + " -->" + error.getMessage() + (headers == null ? "" : Arrays.toString(headers)));
                        AppUtils.logWarning("LibP20L", "EMV sales bp Error: " + statusCode + " msg=" + error.getMessage()
                                + " more_info=" + (responseBody != null ? new String(responseBody) : "")
                                + " urlserver=" + BankServerConfig.getServerUrl(context));
                        retryOrFail();
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                        try {
                            JSONObject raw = new JSONObject(AesUtil.decrypt(new String(responseBody), PrefLibTV.getSessionKey(context)));
                            PrefLibTV.setSessionKey(context, raw.getString("sessionKey"));
                            AppUtils.logVerbose("LibP20L", "emvSales: recei ssk=" + CardBinUtils.maskCardNumber(PrefLibTV.getSessionKey(context)));
                            AppUtils.logVerbose("EMV sales ", raw.toString());
                            if (raw.has("error")) {
                                logRequest("PAYMENT_EMV--- error from server");
                                logServerError(raw, tags);
                                handleServerJsonError(raw);
                            } else {
                                try {
                                    // The reply and its approval are kept before the status check,
                                    // so confirmSale can read them after the card runs the script.
                                    emvSaleJson = raw;
                                    approvalJson = raw.getJSONObject("approval");
                                    if (approvalJson.getJSONObject("status").getInt("code") == 100) {
                                        logRequest("PAYMENT_EMV--- approval");
                                        // An approved contactless sale finishes at once. A contact
                                        // card first receives the issuer script, or an empty one
                                        // when the reply has none.
                                        if (contactless) {
                                            onSuccessSaleJson(raw, approvalJson);
                                        } else {
                                            if (raw.has("emvTags")) {
                                                emvTags = raw.getString("emvTags");
                                            } else {
                                                emvTags = "";
                                            }
                                            runScriptEmv(emvTags);
                                        }
                                    } else {
                                        logRequest("PAYMENT_EMV--- fail");
                                        int code = approvalJson.getJSONObject("status").getInt("code");
                                        logRequest(">>fail:" + code);
                                        failSaleCode(code);
                                    }
                                } catch (JSONException e) {
                                    logRequest("response PAYMENT_EMV: JSONException ");
                                    e.printStackTrace();
                                    failWithMessage(getResString(ResourceIds.errorParse));
                                }
                            }
                        } catch (Exception e) {
                            logRequest("PAYMENT_EMV Exception(timeout)");
                            e.printStackTrace();
                            failWithText(getResString(ResourceIds.errorTimeout));
                        }
                    }

                });
    }

    /**
     * The isMacq route for chip sales. emvData goes into the DataSaleSend and sendSaleMa sends it.
     * The reply comes back through onSaleResponse.
     */
    private void sendEmvSaleViaPos() {
        setNfcCardType(contactless);
        DataSaleSend saleSend = buildSaleRequest(ksn, "5");
        saleSend.setEmvTags(emvData);
        saleSend.setNFC(contactless);
        currentStage = 13;
        updateProgress(9);
        sendSaleMa(saleSend);
    }

    /**
     * Chooses the sale route by isMacq. confirmSale below follows the same split.
     */
    private void dispatchEmvSale() {
        if (isMacq) {
            sendEmvSaleViaPos();
        } else {
            sendEmvSaleRequest(emvData);
        }
    }

    private void confirmSale() {
        if (isMacq) {
            sendConfirmEmv();
        } else {
            confirmEmvTransaction(emvData, emvSaleJson, approvalJson);
        }
    }

    /**
     * The dialog's confirm restarts the whole payment. fallback is set right after the dialog is
     * shown, so the restarted magstripe sale sends it.
     */
    private void promptFallback() {
        showRetryMessage(getResString(ResourceIds.msgFallback));
        fallback = true;
    }

    /**
     * Reads the encrypted tags and the masked PAN on the kernel's callback thread, then posts the
     * next step through runAsync.
     */
    private void readCardAndContinue() {
        cardData = getCardData();
        cardPan = posDevice.getMaskedCardNum();
        AppUtils.logVerbose("LibP20L", "maskPan= " + cardPan);
        postRunnable(this::continueAfterCardRead);
    }

    private void continueAfterCardRead() {
        if (canContinuePay()) {
            // Only contactless cards whose masked PAN starts with 9704 and whose TVR bit asks for
            // it take the PIN path. All others send the sale right away.
            if (contactless && cardPan.startsWith("9704") && needsNfcPin()) {
                handlePinBlock();
            } else {
                sendEmvSales(cardData);
            }
        }
    }

    private String getCardData() {
        log("----getCardData----");
        // The reader encrypts the values of the listed tags, with mode 3 and a single 8-byte
        // block, into one TLV string. The TVR is read immediately afterwards from the same kernel
        // run.
        String tlv = posDevice.encryptTagData(new int[]{40742, 40759, 40758, 130, 40720, 149, 40755, 40706, 154, 156, 24362, 40743, 40730,
                40707, 40726, 24356, 79, 40756, 40710, 40737, 40722, 90, 87, 40782, 130, 142, 24357, 40711, 40717,
                40718, 40719, 40761, 40768, 155, 132, 24372, 40713, 40734, 40757, 40769, 40787, 24352, 24368, 24360,
                40780, 80, 40712, 40705, 40725, 40732, 24357, 40814}, 3, new byte[][]{{0, 0, 0, 0, 0, 0, 0, 0}});
        // tag 0x95: terminal verification results
        tvrBytes = posDevice.getTagValue(149);
        return tlv;
    }

    /**
     * Shows a confirm dialog whose confirm action runs startPaymentAsync, which starts a
     * completely new card search.
     */
    private void showRetryMessage(String msg) {
        showConfirmDialog(msg, this::startPaymentAsync);
    }

    private void restartWithMessage() {
        showRetryMessage(getResString(ResourceIds.msgRestart));
    }

    private void postMessage(String msg) {
        postRunnable(() -> showMessage(msg));
    }

    /**
     * new Handler() binds to the Looper of the calling thread, so this must run on a thread that
     * has one. 70000 ms is 70 seconds.
     */
    private void startResponseTimeout() {
        AppUtils.logVerbose("LibP20L", "startHandleCheckResponsePosService: --->");
        timeoutHandler = new Handler();
        timeoutHandler.postDelayed(this::onResponseTimeout, 70000);
    }

    /**
     * Ends the sale with errorTransactionDeclined, passing false and reason code 4 to
     * failWithReason.
     */
    private void stopTransaction() {
        failWithReason(false, getResString(ResourceIds.errorTransactionDeclined), 4);
    }

    /**
     * Reply handler for sendSaleMa. Magstripe and NFC sales finish with onSuccessSaleRes. A
     * contact chip sale instead runs the returned script on the card and continues through
     * onTradeResponse.
     */
    @Override
    void onSaleResponse(DataSaleSend saleSend, DataSaleRes saleRes) {
        boolean isContactlessCard;
        boolean isMagstripeCard = cardType.equals("MAGSTRIPE");
        if (isMagstripeCard || saleSend.isNFC()) {
            isContactlessCard = true;
        } else {
            isContactlessCard = false;
        }
        if (isContactlessCard) {
            onSuccessSaleRes(saleRes);
        } else {
            emvTags = saleRes.getScriptField();
            runScriptEmv(emvTags);
        }
    }

    /**
     * Each list that is present and non-empty first clears the reader's matching store and then
     * loads every hex entry into it, using 0 for contact AIDs and 2 for contactless AIDs. A null
     * or empty list leaves that store as it was.
     */
    public void applyEmvConfig(EmvConfigSp01 emvConfig) {
        StringBuilder result = new StringBuilder();
        int max = -1;
        if (emvConfig.getAid() != null && emvConfig.getAid().size() > 0) {
            boolean clearCt = posDevice.clearEmvData(0);

            result.append("clear aid ct: ").append(clearCt);
            for (String aid : emvConfig.getAid()) {
                // Only the first 20 characters of each entry are logged. A 12-character entry is
                // logged whole.
                max = Math.min(20, aid.length());
                result.append(aid.substring(0, max));
                boolean res = posDevice.loadEmvParam(ChipCodec.hexToBytes(aid), 0);
                result.append(" ->").append(" ct: ").append(res);
            }
        }
        if (emvConfig.getAidContactless() != null && emvConfig.getAidContactless().size() > 0) {
            boolean clearCt = posDevice.clearEmvData(2);
            result.append(" ctl: ").append(clearCt);
            for (String aidCtl : emvConfig.getAidContactless()) {
                max = Math.min(20, aidCtl.length());
                result.append(aidCtl.substring(0, max));
                boolean res = posDevice.loadEmvParam(ChipCodec.hexToBytes(aidCtl), 2);
                result.append(" ctl: ").append(res).append("\n");
            }
        }

        if (emvConfig.getCapk() != null && emvConfig.getCapk().size() > 0) {
            boolean clearCapk = posDevice.clearCapk();
            result.append("clear capk: ").append(clearCapk);
            for (String capk : emvConfig.getCapk()) {
                max = Math.min(capk.length(), 20);
                result.append(capk.substring(0, max)).append(" ->");
                boolean res = posDevice.loadCapk(ChipCodec.hexToBytes(capk));
                result.append(" capk: ").append(res).append("\n");
            }

        }
        log(result.toString());
    }

    /**
     * Only devices of the P20L family compare the reader's firmware version with versionNew, as an
     * exact string match. Every other device returns false.
     */
    public boolean isVersionChanged(String versionNew) {
         if (isP20lDevice()) {
            String old = posDevice.getFirmwareVersion().getData();
            log("vNew=" + versionNew + " vOld=" + old);
            if (!old.equals(versionNew)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Stops the timeout and any start task before closing the reader, so neither can reach a
     * closed device.
     */
    public void releaseSession() {
        cancelResponseTimeout();
        cancelStartTask();
        if (posDevice != null) {
            posDevice.close();
        }
    }

    /**
     * Any earlier start task is cancelled first, so only one card search runs at a time. The
     * search itself runs on the AsyncTask's background thread.
     */
    public void startPaymentAsync() {
        cancelStartTask();

        AppUtils.logVerbose("LibP20L", "startPaymentWitAsyncTask: -->");
        startTask = new StartPaymentTask(this);
        startTask.execute();
    }


    @Override
    public void onPinEntered(PinBlockResult result) {
        // Stored before notifying, so the loop in waitForPin sees a non-null result when it wakes.
        pinResult = result;
        notifyPinEntered();
    }

    @Override
    public void onTradeResponse(int code) {
        AppUtils.logVerbose("LibP20L", "onTradeResponse: " + code + " joRootEmvSale=" + (emvSaleJson == null ? "null" : "not null"));
        log("onTradeResponse: " + code + " ->" + (code == 0 ? " success" : "declined") + " isErrorCodeToPos=" + errorToPos);
        // The reader is closed before the outcome is checked, so every path below continues
        // without it.
        posDevice.close();
        if (errorToPos) {
            return;
        }

        // Code 0 leads to confirmSale.
        boolean isArpcAccepted = (code == 0);
        if (isArpcAccepted) {
            continueToComplete();
        } else {
            // In Macq mode even a non-zero code is confirmed. Only the other mode stops the
            // transaction as declined.
            boolean isManualProcess = isMacq;
            if (isManualProcess) {
                continueToComplete();
            } else {
                runAsync(this::stopTransaction);
            }
        }
    }


    /**
     * Returns the data part of executeKeyCommands for the given slot with mode 2. getKeyChecksum
     * below uses mode 1.
     */
    public String getKcvIpek(int index) {
        return posDevice.executeKeyCommands(index, 2).getData();
    }

    public String getKeyChecksum(int index) {
        return posDevice.executeKeyCommands(index, 1).getData();
    }

    /**
     * A reader serial with the prefix is returned as it is. A longer one without the prefix keeps
     * its last 10 characters: ABC1234567890123 (16 characters) gives SP014567890123. Otherwise the
     * cached serial is returned if it has the prefix, or else an empty string.
     */
    public String getSerialNumber() {
        String serial = posDevice.getSerialNumber();
        log("getSN=" + serial);
        if (!TextUtils.isEmpty(serial) && serial.startsWith(snPrefix)) {
            return serial;
        } else if (!TextUtils.isEmpty(serial)) {
            int length = serial.length();
            if (length > 13) {
                return snPrefix + serial.substring(length - 10);
            }
        }
        String sn = PrefLibTV.getSerialNumber(context);
        log("getSN cache=" + sn);
        return (!TextUtils.isEmpty(sn) && sn.startsWith(snPrefix)) ? sn : "";
    }

    public PosApiBase getPosDevice() {
        return posDevice;
    }

    /**
     * Matches the reader's device name, ignoring case, against three names of the P20L family.
     */
    public boolean isP20lDevice() {
        String deviceName = posDevice.getDeviceName().getData();
        log("DevicePN=" + deviceName);
        return "P20L".equalsIgnoreCase(deviceName)
                ||"P20LKH".equalsIgnoreCase(deviceName)
                ||"P20LKHG".equalsIgnoreCase(deviceName);
    }

    private void onAppItemSelected(Dialog dialog, AdapterView<?> parent, View view, int position, long id) {
        dialog.dismiss();
        log(">> select App pos=" + position);
        AppUtils.logVerbose("LibP20L", "select App -- end position = " + position);
        responseSelectApp(position);
    }

    /**
     * Answers -1, which the kernel receives as the selected index.
     */
    private void onAppCancel(Dialog dialog, View view) {
        dialog.dismiss();
        log(">>cancel select App");
        responseSelectApp(-1);
    }

    /**
     * Holds the session through a WeakReference so a pending task does not keep it alive.
     * doInBackground runs startPayment off the main thread, where searchCard and the kernel calls
     * may block.
     */
    private static class StartPaymentTask extends AsyncTask<Void, Void, Void> {
        WeakReference<PaymentSession> sessionRef;

        StartPaymentTask(PaymentSession session) {
            sessionRef = new WeakReference<>(session);
        }

        @Override
        protected Void doInBackground(Void... voids) {
            AppUtils.logVerbose("LibP20L", "doInBackground: ====>>");
            // Skips the start when the task was cancelled or the session has no context.
            if (sessionRef != null && !isCancelled() && sessionRef.get().context != null)
                sessionRef.get().startPayment();
            return null;
        }
    }

    /**
     * Receives the EMV kernel's callbacks on the kernel's thread. Every callback cancels the
     * response timeout. Application selection and PIN entry block this thread until the user
     * answers.
     */
    class CardEventListener implements CardEventCallback {
        @Override
        public int onConfirmCardNo(String cardNo) {
            AppUtils.logVerbose("LibP20L", "onConfirmCardNo: " + cardNo);
            cancelResponseTimeout();
            // Returns 0 without inspecting the card number.
            return 0;
        }

        @Override
        public int onConfirmEC() {
            AppUtils.logVerbose("LibP20L", "onConfirmEC: ");
            cancelResponseTimeout();
            return 0;
        }

        @Override
        public void onConfirmDisplay(boolean isPinOK) {
            cancelResponseTimeout();
            log("onOffLinePinVerify() called with: isPinOK = [" + isPinOK + "]");
            AppUtils.logVerbose("LibP20L", "onOffLinePinVerify() called with: isPinOK = [" + isPinOK + "]");
        }

        @Override
        public void onInputDisplay(int times) {
            cancelResponseTimeout();
            log("onOffLinePinLastTimeVerify() called with: number = [" + times + "]");
            AppUtils.logVerbose("LibP20L", "onOffLinePinLastTimeVerify() called with: number = [" + times + "]");
        }

        @Override
        public int onWaitAppSelect(List<String> list, boolean hasConfirm) {
            AppUtils.logVerbose("LibP20L", "onWaitAppSelect: ");
            int result;
            cancelResponseTimeout();
            // -2 marks no answer yet, so an answer given before the wait below is not lost.
            appIndexHolder[0] = -2;
            postAppSelect(list);
            // blocks the EMV thread until the user picks an application
            waitForAppSelect();
            // The index is -1 after a cancel, or the list position that was picked.
            result = appIndexHolder[0];
            AppUtils.logVerbose("LibP20L", "select result=" + result);
            return result;
        }

        /**
         * An online PIN with a working key first loads that key, into the acquirer's slot in
         * isMacq mode. An offline PIN, or a missing key, skips the load and still asks for the
         * PIN. A failed load returns -11 after showing errorKeyUpdate.
         */
        @Override
        public PinResult onCardHolderPwd(boolean isOnlinePin, int offlinePinLeftTimes) {
            AppUtils.logVerbose("LibP20L", "isOnlinePin : " + isOnlinePin + " offlinePinLeftTimes : " +
                    offlinePinLeftTimes);
            log("onCardHolderPwd: isOnlinePin=" + isOnlinePin + " offlinePinLeftTimes=" + offlinePinLeftTimes + " isMA=" + isMacq);
            cancelResponseTimeout();
            int resWK;
            PinResult result = new PinResult();
            String wk = getWorkingKeyForPin();
            boolean hasWK = !TextUtils.isEmpty(wk);

            if (isOnlinePin && hasWK) {
                if (isMacq) {
                    setAcquirerKeyPosition();
                }
                resWK = loadWorkingKey(wk);
            } else {
                resWK = 0;
            }

            boolean isAccetedEnterPin = (resWK == 0);
            if (isAccetedEnterPin) {
                requestEnterPin();
                // A null result returns -12 to the kernel and shows errorNoPin.
                if (pinResult == null) {
                    pinError = true;
                    showErrorMessage(getResString(ResourceIds.errorNoPin));
                    result.setResultCode(-12);
                } else {
                    if (pinResult.getResultCode() == 0) {
                        // A successful PIN sets signatureSkipped and hands the hex block to the
                        // kernel as bytes.
                        signatureSkipped = true;
                        result.setResultCode(pinResult.getResultCode());
                        byte[] pinBytes = ChipCodec.hexToBytes(pinResult.getPinBlock());
                        result.setPinData(pinBytes);
                    } else {
                        // The result code is left unset here. pinError makes onTransResult ignore
                        // the reader's later result, so only handlePinError's message is shown.
                        pinError = true;
                        Runnable action = () -> {
                            handlePinError();
                        };
                        postRunnable(action);
                    }
                }
            } else {
                showErrorMessage(getResString(ResourceIds.errorKeyUpdate));
                result.setResultCode(-11);
            }

            if (pinResult != null) {
                AppUtils.logVerbose("LibP20L", "result resultCode 11: " + pinResult.getResultCode());
                AppUtils.logVerbose("LibP20L", "result pinblock 11: " + CardBinUtils.maskCardNumber(pinResult.getPinBlock()));
            }

            return result;

        }

        @Override
        public int onCertVerify(String certType, String certNo) {
            AppUtils.logVerbose("LibP20L", "onCertVerfiy: ");
            cancelResponseTimeout();
            return 0;
        }

        /**
         * Gives the kernel an empty OnlineResult. The server request is made later, from
         * onTransResult through readCardAndContinue.
         */
        @Override
        public OnlineResult onOnlineProc() {
            AppUtils.logVerbose("LibP20L", "onOnlineProc: ");
            log("onOnlineProc");
            cancelResponseTimeout();

            return new OnlineResult();
        }

        @Override
        public void onTransResult(int code, String desc) {
            AppUtils.logVerbose("LibP20L", "onTransResult() called with: code = [" + code + "], desc = [" + desc + "] errorEnterPin=" + pinError);
            log("transResult: code=" + code + " desc=" + desc + " errorEnterPin=" + pinError);
            cancelResponseTimeout();

            // After a PIN failure the message has already been posted by handlePinError, so the
            // kernel's result is not shown a second time.
            if (pinError) {
                return;
            }

            switch (code) {
            case 32:
                log( "--->refused");
                break;
            case 64:
                log("--->select aid failed");
                break;
            }

            // Codes 0, 30, 48 and 1 all go on to read the card data and send the sale. Any other
            // code becomes an error.
            if ((code == 0) || (code == 30) || (code == 48) || (code == 1)) {
                AppUtils.logVerbose("LibP20L", "onTransResult: --> send tradeResponse");
                readCardAndContinue();
            } else {
                String msg;
                // Code 64 shows a declined message for the card type, except in certify builds.
                // Every other code uses errorGeneral. The detail always carries the code and
                // description, for example (64|desc).
                if (code == 64 && !AppUtils.isCertifyBuild()) {
                    int messageId = contactless ? ResourceIds.errorNfcDeclined
                            : ResourceIds.errorEmvDeclined;
                    msg = getResString(messageId);
                } else {
                    msg = getResString(ResourceIds.errorGeneral);
                }
                DataError dataError = new DataError(msg);
                dataError.setDetailError("(" + code + "|" + desc + ")");

                if (code == 64) {
                    // In certify builds, this exact description together with amountText 260000
                    // shows the re-enter-PIN retry dialog instead of an error.
                    if (AppUtils.isCertifyBuild()
                            && desc.equals("(-9){ErrL2:10,Sw1Sw2:0}")
                            && amountText.equals("260000")) {
                        Runnable action = () -> {
                            showRetryPrompt();
                        };
                        runAsync(action);

                    } else {
                        // Code 64 reports -1001 for contactless and -1000 for contact cards. Other
                        // codes report -1002.
                        dataError.setErrorCode(contactless ? -1001 : -1000);
                        showError(dataError);
                    }
                } else {
                    dataError.setErrorCode(-1002);
                    showError(dataError);
                }
            }
        }

        private void showRetryPrompt() {
            showRetryMessage(getResString(ResourceIds.msgReenterPin));
        }
    }

    /**
     * The dialog is built through runAsync, not on the kernel thread that calls this.
     */
    private void postAppSelect(List<String> list) {
        Runnable action = () -> showAppSelectDialog(list);
        postRunnable(action);
    }

    /**
     * Holds the EMV callback thread until responseSelectApp has stored an index. onWaitAppSelect
     * then returns it.
     */
    private void waitForAppSelect() {
        synchronized (appIndexHolder) {
            try {
                while (appIndexHolder[0] == -2) {
                    appIndexHolder.wait();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * In isMacq mode the slot follows the acquirer in preSaleRes, so initPresale must run first,
     * as startPayment does. Otherwise the stored server flag decides. The chosen slot is selected
     * on the reader right away.
     */
    private void initKeyPosition() {
        int serverType;
        if (isMacq) {
            serverType = BankServerConfig.getFlagForBank(preSaleRes.getAcquirerMagstripe());
        } else {
            serverType = PrefLibTV.getFlagServer(context);
        }
        keyPosition = mapKeyPosition(serverType);
        posDevice.selectKeyGroup(keyPosition);
        AppUtils.logVerbose("LibP20L", "typeServer=" + serverType + " initKeyPosition= " + keyPosition);
        log("flagS=" + serverType + " index=" + keyPosition);
    }

    private void initSmartPos(Context context) {
          AppUtils.logVerbose("LibP20L", "initSmartPos: -->");
          // Uses the application context. The reader callback is a P20LListener bound to this
          // session.
          posDevice = PosApiBase.getInstance(context.getApplicationContext());
          posDevice.setCallback(new P20LListener(this));
    }

    private void stopPlayingSound() {
        // Re-initialises the shared SoundPlayer with this context.
        SoundPlayer.getInstance().init(context);
    }

    /**
     * Clears the card, key and PIN data of an earlier attempt. resetFlags from the base class
     * clears the shared flags, so a restarted sale does not reuse them.
     */
    private void resetPaymentState() {
        resetFlags();
        magstripeData = "";
        track1Data = "";
        track2Data = "";
        ksn = "";
        pinResult = null;
        contactless = false;
        tvrBytes = null;
    }

    /**
     * The order of steps matters: reset the state, optionally fix the terminal config, load the
     * pre-sale data, select the key slot, and only then search for a card. The search result picks
     * the flow.
     */
    private void startPayment() {
        AppUtils.logVerbose("LibP20L", "startPayment: ==>");
        resetPaymentState();
        updateProgress(4);
        // Service lookup and config reset run only in release builds. Their failures are logged
        // and the payment goes on.
        if (AppUtils.isReleaseBuild()) {
            try {
                initPosService();
                resetTermConfig();
            } catch (Exception e) {
                log("error: " + e.getMessage());
                e.printStackTrace();
            }
        }
        initPresale();
        initKeyPosition();

        if (DebugFlags.isEnabled() && cardReadCallback != null) {
            readTrack1Card();
            return;
        }
        // 0 starts the magstripe flow, 16 the contact chip flow and 32 the contactless flow, as
        // the cases below show. 18 may offer fallback and 48 reports error -6. Any other result
        // leaves the switch without a message.
        int typeSwipe = posDevice.searchCard(true, true, true, searchTimeout);
        AppUtils.logVerbose("LibP20L", "startPayment: typeSwipe=" + typeSwipe);
        log("resultSearchCard=" + typeSwipe + " kcvIpek=" + getKcvIpek(keyPosition));
        switch (typeSwipe) {
            case 0:
                processMagstripe();
                break;
            case 16:
                processEmvTransaction(true);
                break;
            case 32:
                stopPlayingSound();
                // The contactless case shows the enter-PIN toast before the kernel starts.
                postMessage(getResString(ResourceIds.msgEnterPin));
                processEmvTransaction(false);
                break;
            case 18:
                // Fallback is offered only with certify checks on. Otherwise the card
                // is reported as unreadable.
                if (certifyChecksEnabled) {
                   Runnable postRunnable = () -> {
                        promptFallback();

                    };
                    postRunnable(postRunnable);
                } else {
                    showErrorMessage(getResString(ResourceIds.errorNoIcc));
                }
                break;
            case 48:
                showError(new DataError(-6, getResString(ResourceIds.errorUnknown)));
                break;
        }
    }

    private void updateProgress(int stage) {
        // The listener is copied to a local first, so the null check and the call use the same
        // object.
        ProgressListener listener = progressListener;
        if (listener != null) {
            listener.onProgress(stage);
        }
    }

    /**
     * In isMacq mode the key is the domestic eZPK from the pre-sale reply, or an empty string when
     * there is none. Otherwise it is the stored working key.
     */
    private String getWorkingKeyForPin() {
        String workingKey;

        if (isMacq) {
            workingKey = (preSaleRes == null) ? "" : preSaleRes.geteZPKDomestic();
        } else {
            workingKey = PrefLibTV.getWorkingKey(context);
        }
        return workingKey;
    }

    /**
     * Removes spaces before loading, so "AB CD" is sent as "ABCD". The key is always loaded with
     * key type 2, and a result of 0 means success. Only a masked form of the key is logged.
     */
    private int loadWorkingKey(String workingKey) {
        if (!TextUtils.isEmpty(workingKey)) {
            workingKey = workingKey.replace(" ", "");
        }

        int result = posDevice.updateUserKey(
                2,
                workingKey,
                emptyKey
        );
        AppUtils.logVerbose("LibP20L", "updateWorkingKey: res=" + result);

        String masked = CardBinUtils.maskCardNumber(workingKey);
        log("update WK: wk=" + masked + " res=" + result +
                "-->" + (result == 0 ? "success" : "fail"));
        return result;
    }

    /**
     * Runs after the blocking PIN thread. A successful contactless PIN sends the EMV sale with
     * cardData. A successful magstripe PIN goes to validateCardData with the block. Any other code
     * goes to handlePinError.
     */
    private void handlePinResult() {
        if (pinResult == null) {
            AppUtils.logVerbose("LibP20L", "handlerEnterPin: not found pin");
            log("handlerEnterPin: not found pin");
            showErrorMessage(getResString(ResourceIds.errorNoPin));
            return;
        }
        AppUtils.logVerbose("LibP20L", "result resultCode: " + pinResult.getResultCode() +
                " isContactLess=" + contactless);
        log("resultP=" + pinResult.getResultCode());

        boolean isPinSuccess = (pinResult.getResultCode() == 0);
        if (isPinSuccess) {
            if (contactless) {
                sendEmvSales(cardData);
            } else {
                validateCardData(pinResult.getPinBlock());
            }
        } else {
            handlePinError();

        }
    }

    /**
     * Blocks the calling thread on waitLock until onPinEntered has stored a result. processPin
     * is started on its own Thread for this reason, so the PIN pad is never waited on from the
     * thread that posted the work.
     */
    private void waitForPin() {
        AppUtils.logVerbose("LibP20L", "waitEnterPin: -->");
        synchronized (waitLock) {
            try {
                while (pinResult == null) {
                    waitLock.wait();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        AppUtils.logVerbose("LibP20L", "waitEnterPin: <--");
    }

    private void handlePinError() {
        // pinError also makes onTransResult ignore the reader's later result. Callers must have a
        // non-null pinResult.
        pinError = true;
        String errorMessage;
        // Codes -3, -2, -1 and 1 each pick their own message resource. Every other code uses
        // errorPinUnknown.
        switch (pinResult.getResultCode()) {
            case -3:
                errorMessage = getResString(ResourceIds.errorPinLocked);
                break;
            case -2:
                errorMessage = getResString(ResourceIds.errorPinTimeout);
                break;
            case -1:
                errorMessage = getResString(ResourceIds.errorPinCancel);
                break;
            case 1:
                errorMessage = getResString(ResourceIds.errorPinWrong);
                break;
            default:
                errorMessage = getResString(ResourceIds.errorPinUnknown);
        }
        log("error pin:" + errorMessage);
        showErrorMessage(errorMessage);
    }

    private void waitForAppSelectUnused() {
    }
}
