/*
 * Lets the user pick a Bluetooth card reader whose name starts with "MPOS" and returns that
 * reader's address and name to the caller as the activity result, optionally connecting to it
 * first. onCreate reads the intent flags and builds the list over readerPairs. It then either
 * lists bonded devices or, in auto-connect mode, scans through DspreadReaderController. A scan
 * passes Bluetooth readiness, location permission and the location setting in turn, and most
 * permission and settings answers come back through onRequestPermissionsResult or onActivityResult
 * to call startScan again. The controller reports through the listener callbacks, which drive the
 * progress dialog, status text, device list and final result.
 */
package com.galvevik.dspread;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galvevik.sdk.core.model.BluetoothReaderPair;
import com.galvevik.sdk.core.model.DataError;
import com.galvevik.sdk.core.model.PrefLibTV;

import resources.R;

import app.payment.DspreadReaderController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Set;

import app.util.AppUtils;
import app.util.DialogHelper;
import app.util.LanguageHelper;
import app.util.LocationUtils;
import app.payment.NetworkUtil;

import app.ui.ReaderListAdapter;

/**
 * Implements both controller listener interfaces so one instance receives scan results, connection
 * outcomes and stage changes.
 */
public class DeviceListActivity extends Activity implements DspreadReaderController.ConnectionListener, DspreadReaderController.ViewListener {

    /**
     * Intent extra keys read in onCreate; the address and serial-number keys are also used in the
     * result intent, where the serial-number slot carries the reader's name.
     */
    public static String EXTRA_TYPE_IS_CONNECT_DEVICE = "type_is_connect_device";
    public static String EXTRA_DEVICE_ADDRESS = "device_address";
    public static String EXTRA_DEVICE_SERIAL_NUMBER = "device_serialnumber";
    public static String EXTRA_DISCONNECT_DESTROY = "disconnect_destroy";
    public static String EXTRA_AUTO_CONNECT = "auto_connect";
    public static String EXTRA_FILTER_NAME = "filter_name";
    public static String EXTRA_IMG_INFO = "img_info";
    /**
     * Request codes that route permission and settings answers back in onRequestPermissionsResult
     * and onActivityResult, so they must stay distinct.
     */
    final int permissionLocation = 1;
    final int requestEnableBluetooth = 2;
    final int requestEnableLocation = 3;
    final int requestNearbyDevices = 4;
    /**
     * When true, a tapped reader is connected here and the result comes from onReaderConnected;
     * when false, the tap returns the choice at once.
     */
    private boolean isConnectDevice = false;
    private DspreadReaderController deviceManager;
    private RecyclerView deviceRecyclerView;
    private TextView infoText;
    private ReaderListAdapter deviceAdapter;
    private BluetoothAdapter bluetoothAdapter;

    /**
     * Set just before Bluetooth settings open so that onResume reloads bonded devices only on
     * return from there.
     */
    private boolean openedSettings = false;

    private ProgressDialog progressDialog;
    private TextView messageText, rescanButton;
    private LinearLayout searchingLayout;
    /**
     * Taken from EXTRA_DISCONNECT_DESTROY; onDestroy calls destroyReader only when it is set.
     */
    private boolean disconnectWhenDestroy = false;
    private boolean autoConnect = false;
    private boolean filterName = false;
    private TextView statusText;
    /**
     * The list handed to the adapter at construction; loadBondedDevices appends to it, so it is
     * created with the field rather than in onCreate.
     */
    private ArrayList<BluetoothReaderPair> readerPairs = new ArrayList<>();
    /**
     * Filled in onCreate and used twice: as the info text when no V_INFO extra is given, and as
     * the toast for a rejected tap.
     */
    private String defaultInfo = "";
    /**
     * Starting value for the scan timeout, which startScan raises before each scan.
     */
    private int scanTimeout = 2000;

    /**
     * The message view also acts as the rescan button (onCreate wires its click to
     * onRescanClicked), so any message shown here can be tapped to scan again.
     */
    private void showHtmlMessage(String message) {
        messageText.setText(Html.fromHtml(message));
        messageText.setVisibility(View.VISIBLE);
        searchingLayout.setVisibility(View.GONE);
    }

    /**
     * Skipped when NetworkUtil.canShowDialog refuses. The key listener consumes every key, back
     * included, so only dismissProgress can close this dialog.
     */
    private void showProgress(String deviceName) {
        if (!NetworkUtil.canShowDialog(this)) {
            return;
        }
        // Each call creates a new dialog and overwrites the field, so dismissProgress reaches only
        // the latest one.
        progressDialog = new ProgressDialog(this);
        // Every caller in this class passes null, so the generic connecting text is what appears;
        // a name would be formatted into connect_mpos.
        progressDialog.setMessage(TextUtils.isEmpty(deviceName) ? getString(R.string.connecting) : getString(R.string.connect_mpos, deviceName));
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setOnKeyListener((dialog, keyCode, event) -> true);
        progressDialog.show();
    }

    /**
     * Used when the connection drops and the searching state returns.
     */
    private void showSearching() {
        deviceRecyclerView.setVisibility(View.GONE);
        infoText.setVisibility(View.GONE);
        searchingLayout.setVisibility(View.VISIBLE);
        messageText.setVisibility(View.GONE);
    }

    /**
     * The reverse of showSearching: the list and info text are shown, while the searching and
     * message views are hidden.
     */
    private void showDeviceList() {
        deviceRecyclerView.setVisibility(View.VISIBLE);
        infoText.setVisibility(View.VISIBLE);
        searchingLayout.setVisibility(View.GONE);
        messageText.setVisibility(View.GONE);
    }

    /**
     * In auto-connect mode this starts a scan instead of listing bonded devices. Otherwise, once
     * isBluetoothReady passes (else its request's callback scans), it appends bonded devices with
     * non-empty names to readerPairs, the list the adapter was built on. With filterName the
     * "MPOS" check ignores case here, but onDeviceSelected compares case-sensitively, so a listed
     * "mpos…" device is rejected on tap.
     */
    private void loadBondedDevices() {
        if (autoConnect) {
            startScan();
        } else if (isBluetoothReady()) {
            Set<BluetoothDevice> pairedDevices = bluetoothAdapter.getBondedDevices();
            // An empty bonded set leaves readerPairs unchanged and the list empty.
            if (pairedDevices.size() > 0) {
                for (BluetoothDevice device : pairedDevices) {
                    // Unnamed devices are skipped before the filter calls toUpperCase on the name.
                    if (TextUtils.isEmpty(device.getName())) continue;
                    if (filterName) {
                        if (device.getName().toUpperCase().startsWith("MPOS")) {
                            readerPairs.add(new BluetoothReaderPair(device.getName(), device.getAddress()));
                        }
                    } else {
                        readerPairs.add(new BluetoothReaderPair(device.getName(), device.getAddress()));
                    }
                }
            }
        }
    }

    /**
     * Returns true only when an adapter exists, the Bluetooth permission required from Android 12
     * is held, and Bluetooth is on. Otherwise it starts the matching permission request or enable
     * prompt, whose answer may call startScan again. With no adapter at all, it shows a toast and
     * finishes the activity.
     */
    private boolean isBluetoothReady() {
        // Looks up the adapter again into a local variable that shadows the field.
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (bluetoothAdapter != null) {
            boolean ready = true;

            // Below Android 12 no runtime Bluetooth permission is checked.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && !LocationUtils.hasBluetoothPermission(this)) {
                ready = false;
                requestNearbyDevicesPermission();
            }
            if (ready) {
                if (!bluetoothAdapter.isEnabled()) {
                    LocationUtils.requestEnableBluetooth(this, requestEnableBluetooth);
                    return false;
                }
                return true;
            }
        } else {
            Toast.makeText(this, getString(R.string.no_blutooth_module), Toast.LENGTH_SHORT).show();
            finish();
        }
        return false;
    }

    /**
     * The progress dialog is shown before the controller connects; onReaderConnected,
     * onNoReaderFound or STAGE_HIDE_PROGRESS closes it. This relies on the deviceManager that
     * onCreate creates in connect mode.
     */
    private void connectDevice(BluetoothReaderPair reader) {
        showProgress(null);
        deviceManager.connectReaderPair(reader);
    }

    /**
     * The activity result stays whatever was last set, RESULT_CANCELED unless a reader was chosen.
     */
    private void exitActivity() {
        // in auto-connect mode the reader is stopped before leaving
        if (autoConnect && deviceManager != null) {
            deviceManager.stopReader();
        }
        finish();
    }

    /**
     * Called by the adapter with the row index. Any discovery is stopped first; then a valid name
     * either connects (connect mode) or returns at once. Any other name shows defaultInfo as a
     * toast, and a null reader does nothing.
     */
    private void onDeviceSelected(int position, BluetoothReaderPair reader) {
        bluetoothAdapter.cancelDiscovery();
        if (reader != null) {
            if (!TextUtils.isEmpty(reader.name) && reader.name.startsWith("MPOS")) {
                if (isConnectDevice) {
                    connectDevice(reader);
                } else {
                    Intent result = new Intent();
                    result.putExtra(EXTRA_DEVICE_ADDRESS, reader.addr);
                    result.putExtra(EXTRA_DEVICE_SERIAL_NUMBER, reader.name);
                    // Only this path adds the row index, under the plain key "index";
                    // onReaderConnected omits it.
                    result.putExtra("index", position);
                    setResult(RESULT_OK, result);
                    finish();
                }
            } else {
                Toast.makeText(getApplicationContext(), defaultInfo, Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Stage codes come from DspreadReaderController. STAGE_SHOW_PROGRESS shows and
     * STAGE_HIDE_PROGRESS dismisses the progress dialog; unlisted stages are only logged.
     */
    @Override
    public void showViewDspreadByStage(int stage) {
        AppUtils.logDebug("DeviceListActivity", "showViewDspreadByStage: " + stage);
        switch (stage) {
            case DspreadReaderController.STAGE_SHOW_PROGRESS:
                showProgress(null);
                break;
            // Only the status text changes here; the result and finish come from
            // onReaderConnected.
            case DspreadReaderController.STAGE_CONNECTED:
                statusText.setText(getString(R.string.connction_completed));
                break;
            case DspreadReaderController.STAGE_DISCONNECTED:
                // A lost connection switches the screen back to the searching layout.
                showSearching();
                statusText.setText(getString(R.string.connection_lost));
                break;
            case DspreadReaderController.STAGE_HIDE_PROGRESS:
                dismissProgress();
                break;
        }
    }

    @Override
    public void showMessage(String message) {

    }

    @Override
    public void showErrorDialog(DataError errorData) {

    }

    @Override
    public void onReaderConnected(BluetoothReaderPair pair) {
        dismissProgress();
        if (pair != null) {
            Intent result = new Intent();
            result.putExtra(EXTRA_DEVICE_ADDRESS, pair.addr);
            result.putExtra(EXTRA_DEVICE_SERIAL_NUMBER, pair.name);
            setResult(RESULT_OK, result);
            finish();
        }
    }

    @Override
    public void onNoReaderFound(BluetoothReaderPair reader) {
        dismissProgress();
        // A null reader or an empty name formats an empty string into the not-found message.
        showHtmlMessage(getString(R.string.no_reader_found, (reader != null && !TextUtils.isEmpty(reader.name)) ? reader.name : ""));
    }

    /**
     * Does nothing when no dialog was created, for example when showProgress was refused, or when
     * it is already closed.
     */
    private void dismissProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void onDevicesScanned(ArrayList<BluetoothDevice> foundDevices) {
        if (foundDevices == null || foundDevices.size() == 0) {
            AppUtils.logDebug("DeviceListActivity", "not foundDevices ");
            showHtmlMessage(getString(R.string.no_bluetooth_devices));
        } else {
            AppUtils.logDebug("DeviceListActivity", "foundDevices " + foundDevices.size());
            showFoundDevices(foundDevices);
        }
    }

    /**
     * Creates the controller with connect type 1 and registers this activity as connection
     * listener; this activity registers itself as view listener only in startScan.
     */
    private void initDeviceManager() {
        deviceManager = new DspreadReaderController(this);
        deviceManager.setConnectType(1);
        deviceManager.setConnectionListener(this);
    }

    private void onCancelClicked(View view) {
        exitActivity();
    }

    private void onRescanClicked(View view) {
        startScan();
    }

    /**
     * The flag set here makes onResume reload bonded devices when the user comes back.
     */
    private void onOpenSettingsClicked(View view) {
        openedSettings = true;
        LocationUtils.openBluetoothSettings(this);
    }

    /**
     * Keeps only named devices starting with uppercase "MPOS", whatever filterName says. It
     * replaces the adapter contents with those readers and shows the list.
     */
    private void showFoundDevices(ArrayList<BluetoothDevice> foundDevices) {
        ArrayList<BluetoothReaderPair> newReaders = new ArrayList<>();
        for (BluetoothDevice device : foundDevices) {
            BluetoothReaderPair pair = new BluetoothReaderPair(device.getName(), device.getAddress());
            if (!TextUtils.isEmpty(pair.name) && pair.name.startsWith("MPOS")) {
                newReaders.add(pair);
            }
        }
        deviceAdapter.replaceAll(newReaders);
        deviceAdapter.notifyDataSetChanged();
        showDeviceList();
    }

    private void requestNearbyDevicesPermission() {
        Toast.makeText(this, getString(R.string.enable_nearby_devices_permission), Toast.LENGTH_LONG).show();
        LocationUtils.requestBluetoothPermission(this, requestNearbyDevices);
    }

    /**
     * Asks for coarse and fine location together, so a full answer holds two entries, which
     * onRequestPermissionsResult checks.
     */
    private void requestLocationPermission() {
        Toast.makeText(this, getString(R.string.enable_location_permission), Toast.LENGTH_LONG).show();
        ActivityCompat.requestPermissions(this,
                new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION},
                permissionLocation);
    }

    /**
     * Runs the checks in order: Bluetooth ready, location permission granted, location enabled.
     * Each failure starts a request whose answer calls startScan again. In modes that skipped it
     * in onCreate, the controller is created lazily here.
     */
    private void startScan() {
        if (isBluetoothReady()) {
            if (deviceManager == null) {
                initDeviceManager();
            }
            deviceManager.setViewListener(this);
            if (!LocationUtils.hasLocationPermission(this)) {
                requestLocationPermission();
            } else if (!LocationUtils.isLocationEnabled(this)) {
                LocationUtils.showLocationDialog(this, getString(R.string.dialog_enable_location), requestEnableLocation);
            } else {
                // The timeout grows by 1000 on each scan until it reaches 5000: starting from
                // 2000, the scans use 3000, 4000, then 5000 from then on.
                if (scanTimeout < 5000) {
                    scanTimeout += 1000;
                }
                deviceManager.setScanTimeout(scanTimeout);
                deviceManager.startDeviceScan();
            }
        }
    }

    private void showPermissionDenied() {
        DialogHelper.showSimpleDialog(this, getString(R.string.permission_denied_message), false);
    }

    /**
     * Wraps the base context in the saved custom language before the activity uses it, so every
     * getString call returns strings in that language.
     */
    @Override
    protected void attachBaseContext(Context context) {
        super.attachBaseContext(new LanguageHelper().changeLanguage(context, PrefLibTV.getInstance(context).getCustomLanguage()));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        AppUtils.logDebug("DeviceListActivity",
                "onActivityResult() called with: requestCode = [" + requestCode + "], resultCode = [" + resultCode + "], data = [" + data + "]");
        // Declining to enable Bluetooth finishes the activity. The location dialog's answer
        // triggers a rescan whatever its result code, and startScan checks the setting again.
        if (requestCode == requestEnableBluetooth) {
            if (resultCode == RESULT_OK) {
                startScan();
            } else {
                finish();
            }
        } else if (requestCode == requestEnableLocation) {
            startScan();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_list);
        // Set first so that any exit without a choice reports a cancel to the caller.
        setResult(Activity.RESULT_CANCELED);

        // The title and info extras use plain string keys, not the EXTRA_ constants.
        String intentTitle = getIntent().getStringExtra("mp.it.V_TITLE");
        boolean isShowAppLogo = getIntent().getBooleanExtra(EXTRA_IMG_INFO, false);
        isConnectDevice = getIntent().getBooleanExtra(EXTRA_TYPE_IS_CONNECT_DEVICE, false);
        disconnectWhenDestroy = getIntent().getBooleanExtra(EXTRA_DISCONNECT_DESTROY, false);
        autoConnect = getIntent().getBooleanExtra(EXTRA_AUTO_CONNECT, false);
        filterName = getIntent().getBooleanExtra(EXTRA_FILTER_NAME, false);

        AppUtils.logDebug("DeviceListActivity", "onCreate: isConnectDevice=" + isConnectDevice +
                " disconnectWhenDestroy=" + disconnectWhenDestroy +
                " autoConnect=" + autoConnect +
                " filterName=" + filterName);

        AppUtils.logDebug("DeviceListActivity", "onCreate: title=" + intentTitle);
        // A custom title replaces the default logo.
        if (!TextUtils.isEmpty(intentTitle)) {
            TextView mTitle = findViewById(R.id.SdkActivityHeaderTitle);
            mTitle.setText(intentTitle);
            mTitle.setVisibility(View.VISIBLE);
            findViewById(R.id.AppLogo).setVisibility(View.GONE);
        }
        // Shows the alternate logo and also hides the default one.
        if (isShowAppLogo) {
            findViewById(R.id.AppLogo1).setVisibility(View.VISIBLE);
            findViewById(R.id.AppLogo).setVisibility(View.GONE);
        }

        String intentInfo = getIntent().getStringExtra("mp.it.V_INFO");
        searchingLayout = findViewById(R.id.cl_loading);
        statusText = findViewById(R.id.tvStatus);
        messageText = findViewById(R.id.message);

        defaultInfo = getString(R.string.check_info, getString(R.string.msg_swipe_card));
        infoText = findViewById(R.id.info);
        infoText.setText(TextUtils.isEmpty(intentInfo) ? defaultInfo : intentInfo);
        // The adapter is built on readerPairs, so the later loadBondedDevices call fills it
        // directly.
        deviceAdapter = new ReaderListAdapter(this, readerPairs, this::onDeviceSelected);
        deviceRecyclerView = findViewById(R.id.devices);
        deviceRecyclerView.setAdapter(deviceAdapter);
        deviceRecyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));

        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        findViewById(R.id.SdkActivityHeaderCancelImage).setOnClickListener(this::onCancelClicked);
        messageText.setOnClickListener(this::onRescanClicked);
        rescanButton = findViewById(R.id.rescan);

        // In auto-connect mode the settings button is hidden; otherwise it opens Bluetooth
        // settings rather than rescanning.
        if (autoConnect) {
            rescanButton.setVisibility(View.GONE);
        } else {
            rescanButton.setOnClickListener(this::onOpenSettingsClicked);
        }
        // Only in connect mode does the controller exist before any tap; other modes create it in
        // startScan.
        if (isConnectDevice) {
            initDeviceManager();
        }
        // Must run after the adapter is built, because it appends to the adapter's backing list or
        // starts a scan that reports into the adapter.
        loadBondedDevices();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops discovery; the reader is released only when EXTRA_DISCONNECT_DESTROY was set and a
        // controller exists.
        if (bluetoothAdapter != null) {
            bluetoothAdapter.cancelDiscovery();
        }
        if (disconnectWhenDestroy && deviceManager != null) {
            deviceManager.destroyReader();
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Log.d("DeviceListActivity", "onRequestPermissionsResult() called with: requestCode = [" + requestCode + "], permissions = [" + Arrays.toString(permissions) + "], grantResults = [" + Arrays.toString(grantResults) + "]");
        // A location denial re-prompts only when exactly one result comes back. A location or
        // nearby-devices denial in a one- or two-entry result (both ask for two permissions) shows
        // the denied dialog. Every other case, including grants and other array lengths, calls
        // startScan.
        if (requestCode == permissionLocation && grantResults.length == 1 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
            requestLocationPermission();
        } else if ((requestCode == requestNearbyDevices || requestCode == permissionLocation) &&
                ((grantResults.length == 1 && grantResults[0] != PackageManager.PERMISSION_GRANTED)
                        || (grantResults.length == 2 && (grantResults[0] != PackageManager.PERMISSION_GRANTED || grantResults[1] != PackageManager.PERMISSION_GRANTED)))) {
            showPermissionDenied();
        } else {
            startScan();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads only after returning from Bluetooth settings: the list is cleared, then bonded
        // devices are loaded again.
        if (openedSettings) {
            openedSettings = false;
            deviceAdapter.clearAll();
            loadBondedDevices();
        }
    }
}
