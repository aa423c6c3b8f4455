/*
 * Activity that lists bonded Bluetooth devices and returns the one tapped to its caller.
 * setupViews wires the buttons and list, then loadBondedDevices fills the adapter, by default
 * keeping only names that start with S85 or ID231. Tapping a row finishes with RESULT_OK and an
 * intent carrying the address, the name and a false re-pair flag. Cancel, or leaving any other
 * way, keeps the RESULT_CANCELED set in onCreate. The settings button opens the system Bluetooth
 * settings, and the list is reloaded on the next onResume.
 */
package com.galvevik.sdk.view;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import binding.DeviceListBinding;
import app.resources.DrawableIds;
import app.resources.LayoutRes;

import com.galvevik.sdk.core.model.BluetoothReaderPair;

import java.util.Set;

public class BluetoothDeviceList extends AppCompatActivity {

    /**
     * Keys for the result intent extras that the caller reads.
     */
    public static String EXTRA_DEVICE_ADDRESS = "device_address";
    public static String EXTRA_RE_PAIR = "re_pair";
    public static String EXTRA_DEVICE_NAME = "device_name";
    private BluetoothAdapter bluetoothAdapter;
    private PrinterListAdapter deviceAdapter;
    DeviceListBinding binding;
    /**
     * When true, only devices whose upper-cased name starts with S85 or ID231 are listed.
     */
    private boolean filterPrinters = true;
    /**
     * Set after opening system settings, so onResume reloads the list once on return and picks up
     * any newly paired device.
     */
    boolean returnedFromSettings = false;

    private void setupViews() {
        binding.btnSettings.setOnClickListener(this::openBluetoothSettings);
        binding.btnCancel.setOnClickListener(this::onCancel);

        deviceAdapter = new PrinterListAdapter(this);
        binding.lvDevices.setAdapter(deviceAdapter);
        binding.lvDevices.setOnItemClickListener(itemClickListener);

        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        loadBondedDevices();
    }

    private void openBluetoothSettings(View v) {
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_BLUETOOTH_SETTINGS);
        startActivity(intent);
        returnedFromSettings = true;
    }

    private void loadBondedDevices() {
        Set<BluetoothDevice> pairedDevices = bluetoothAdapter.getBondedDevices();
        // Cleared first so a reload does not duplicate rows.
        deviceAdapter.clear();
        // tvEmpty follows the bonded count before filtering, so it stays hidden when devices exist
        // but none of them match.
        if (pairedDevices.size() > 0) {
            binding.tvEmpty.setVisibility(View.GONE);
            for (BluetoothDevice device : pairedDevices) {
                BluetoothReaderPair pair = new BluetoothReaderPair(device.getName(), device.getAddress());

                // A device with a null or empty name skips the prefix test and falls to the else
                // branch, so it is listed even while filtering is on.
                if (filterPrinters && !TextUtils.isEmpty(pair.name)) {
                    if (pair.name.toUpperCase().startsWith("S85")
                            || pair.name.toUpperCase().startsWith("ID231")) {
                        deviceAdapter.add(pair);
                    }

                } else {
                    deviceAdapter.add(pair);
                }
            }
        } else {
            binding.tvEmpty.setVisibility(View.VISIBLE);
        }
    }

    private void onCancel(View v) {
        finish();
    }

    // The on-click listener for all devices in the ListView
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            BluetoothReaderPair pair = deviceAdapter.getItem(position);
            returnSelectedDevice(pair.addr, false, pair.name);
        }
    };

    private void returnSelectedDevice(String address, boolean rePair, String device_name) {
        // Discovery is cancelled before returning, as it also is in onStop.
        if (bluetoothAdapter.isDiscovering()) {
            bluetoothAdapter.cancelDiscovery();
        }
        Intent intent = new Intent();
        intent.putExtra(EXTRA_DEVICE_ADDRESS, address);
        // Rows tapped here always return false for re-pair.
        intent.putExtra(EXTRA_RE_PAIR, rePair);
        intent.putExtra(EXTRA_DEVICE_NAME, device_name);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    private class PrinterListAdapter extends ArrayAdapter<BluetoothReaderPair> {

        public PrinterListAdapter(Context context) {
            super(context, LayoutRes.deviceItem);
        }

        @Override
        public View getView(int row, View view, ViewGroup parent) {
            LayoutInflater inflater = (LayoutInflater) BluetoothDeviceList.this.getSystemService(LAYOUT_INFLATER_SERVICE);
            View rowView = inflater.inflate(LayoutRes.deviceItem, parent, false);
            TextView mDeviceName = rowView.findViewById(DrawableIds.deviceName);
            mDeviceName.setText(deviceAdapter.getItem(row).name);
            return rowView;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
        binding = DeviceListBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        // A touch outside the window does not close it, so a stray tap does not end the selection.
        setFinishOnTouchOutside(false);
        setResult(RESULT_CANCELED);
        setupViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (returnedFromSettings) {
            returnedFromSettings = false;
            loadBondedDevices();
        }
    }

    @Override
    protected void onStop() {
        if (bluetoothAdapter != null && bluetoothAdapter.isDiscovering()) {
            bluetoothAdapter.cancelDiscovery();
        }
        super.onStop();
    }

}
