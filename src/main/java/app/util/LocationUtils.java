/*
 * Wraps the Android checks and system prompts for location and Bluetooth: permission tests,
 * permission requests, settings screens, and a Play services location settings check. Several
 * methods cast the given Context to Activity and launch screens with startActivityForResult, so
 * results come back to that activity's onActivityResult with the caller's request code. Permission
 * requests report through onRequestPermissionsResult instead. showLocationDialog() ties these
 * together: its buttons open location settings or cancel, then call the caller's optional
 * listeners.
 */
package app.util;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import app.resources.ResourceIds;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;

public class LocationUtils {

    public static void showLocationDialog(Context context,
                                          String message, int requestCode) {
        // Overload without callbacks; both listeners are passed as null, which the button handlers
        // skip.
        showLocationDialog(context, message, requestCode, null, null);
    }

    public static void showLocationDialog(Context context, String message, int requestCode,
                                          final DialogInterface.OnClickListener onPositiveClick, final DialogInterface.OnClickListener onNegativeClick) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // Not cancelable, so back presses and outside taps do not close it; the user has to pick a
        // button.
        builder.setMessage(message)
                .setCancelable(false)
                .setPositiveButton(context.getString(ResourceIds.openSettings),
                        (dialog, id) -> LocationUtils.openLocationSettings(context, requestCode, onPositiveClick, dialog, id)
                )
                .setNegativeButton(context.getString(ResourceIds.cancel),
                        (dialog, id) -> LocationUtils.onNegativeClick(onNegativeClick, dialog, id)
                );
        builder.create().show();
    }

    public static boolean hasBluetoothPermission(Context context) {
        // True only when both scan and connect permissions are granted; if either is missing the
        // answer is false.
        return ContextCompat.checkSelfPermission(context,
                        Manifest.permission.BLUETOOTH_SCAN)
                == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(context,
                Manifest.permission.BLUETOOTH_CONNECT)
                == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean hasLocationPermission(Context context) {
        // Requires both fine and coarse location to be granted.
        return ContextCompat.checkSelfPermission(context,
                Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(context,
                        Manifest.permission.ACCESS_COARSE_LOCATION)
                        == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean isLocationEnabled(Context context) {
        boolean enabled = false;
        // A null context gives false without any toast.
        if (context == null)
            return false;
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (locationManager == null) {
            // Shows a toast as well as answering false when the system service is missing.
            showToast(context, "Can not get LocationManager");
            return false;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // From Android P the manager's own switch is asked, before that the GPS provider;
            // either way a location mode that is on also counts.
            enabled = locationManager.isLocationEnabled() || isLocationModeOn(context);
        } else {
            enabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) || isLocationModeOn(context);
        }
        return enabled;
    }

    public static boolean isLocationModeOn(Context context) {
        int mode = Settings.Secure.LOCATION_MODE_OFF;
        try {
            mode = Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.LOCATION_MODE);
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
            // A missing setting counts as location off.
            return false;
        }
        switch (mode) {
            case Settings.Secure.LOCATION_MODE_SENSORS_ONLY:
            case Settings.Secure.LOCATION_MODE_HIGH_ACCURACY:
                return true;
            case Settings.Secure.LOCATION_MODE_BATTERY_SAVING:
                // Battery-saving mode counts as on only for models matched by
                // DeviceUtils.isP20Lite().
                return DeviceUtils.isP20Lite();
            default:
                // LOCATION_MODE_OFF and unknown values fall through to false.
                return false;
        }
    }

    public static void requestEnableBluetooth(Context context, int requestBtOnPermission) {
        // The system asks the user to turn Bluetooth on; the answer arrives in onActivityResult
        // with requestBtOnPermission.
        final Intent enableBTIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
        // Brings an already running instance of the prompt to the front instead of starting
        // another.
        enableBTIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        ((Activity) context).startActivityForResult(enableBTIntent, requestBtOnPermission);
    }

    public static void openBluetoothSettings(Context context) {
        Intent intent = new Intent();
        intent.setAction(android.provider.Settings.ACTION_BLUETOOTH_SETTINGS);
        // Uses startActivity, so nothing is reported back to the caller.
        context.startActivity(intent);
    }

    private static void openLocationSettings(Context context, int requestCode, final DialogInterface.OnClickListener onPositiveClick, DialogInterface dialog, int id) {
        // The settings screen is launched before the caller's listener runs, so the listener
        // cannot stop it.
        Intent callGPSSettingIntent = new Intent(
                android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        ((Activity) context).startActivityForResult(callGPSSettingIntent, requestCode);
        if (onPositiveClick != null)
            onPositiveClick.onClick(dialog, id);
    }

    private static void onNegativeClick(final DialogInterface.OnClickListener onNegativeClick, DialogInterface dialog, int id) {
        // Cancels first, so the dialog's cancel listener fires before the caller's callback.
        dialog.cancel();
        if (onNegativeClick != null)
            onNegativeClick.onClick(dialog, id);

    }

    public static void requestBluetoothPermission(Activity activity, int requestBtOnPermission) {
        // Asks for scan and connect together; the result comes to onRequestPermissionsResult with
        // requestBtOnPermission.
        ActivityCompat.requestPermissions(activity,
                new String[]{Manifest.permission.BLUETOOTH_SCAN,
                        Manifest.permission.BLUETOOTH_CONNECT},
                requestBtOnPermission);
    }

    public static void enableGps(Activity activity, int requestEnableGps) {
        // This request only describes the needed settings for the check below: updates every 10 s,
        // at most every 5 s, at low power; no location updates are started here.
        LocationRequest locationRequest = new LocationRequest();
        locationRequest.setInterval(10000);
        locationRequest.setFastestInterval(5000);
        locationRequest.setPriority(LocationRequest.PRIORITY_LOW_POWER);

        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder();
        builder.addLocationRequest(locationRequest);

        LocationSettingsRequest locationSettingsRequest = builder.build();

        // Listeners are tied to the activity, so they are removed when it stops.
        LocationServices.getSettingsClient(activity).checkLocationSettings(locationSettingsRequest).addOnSuccessListener(activity, new OnSuccessListener<LocationSettingsResponse>() {
            @Override
            @SuppressLint("MissingPermission")
            public void onSuccess(LocationSettingsResponse result) {
                AppUtils.logVerbose("UtilsSystem", "enable GPS onSuccess: --->");
            }
        })
                .addOnFailureListener(activity, new OnFailureListener() {
                    @Override
                    public void onFailure(Exception exception) {
                        // The status code picks the handling: a resolvable failure shows the
                        // system dialog, and other codes are only logged or ignored.
                        int statusCode = ((ApiException) exception).getStatusCode();
                        AppUtils.logVerbose("UtilsSystem", "enable GPS onFailure: code=" + statusCode);
                        switch (statusCode) {
                            case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                                Log.e("UtilsSystem", "Location settings are not satisfied. Attempting to upgrade location settings ");
                                try {
                                    // RESOLUTION_REQUIRED failures carry a resolution, which is
                                    // why this cast is made only in this case.
                                    ResolvableApiException resolvable = (ResolvableApiException) exception;
                                    // Show the dialog by calling startResolutionForResult(), and check the
                                    // result in onActivityResult().
                                    resolvable.startResolutionForResult(activity, requestEnableGps);
                                } catch (IntentSender.SendIntentException sendEx) {
                                    // If the dialog cannot be launched, the failure is only
                                    // logged.
                                    Log.e("UtilsSystem", "PendingIntent unable to execute request.");
                                }
                                break;
                            case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                                // The settings cannot be changed from the app in this case, so
                                // only a log line is written; other codes reach no case and are
                                // ignored.
                                Log.e("UtilsSystem", "Location settings are inadequate, and cannot be " +
                                        "fixed here. Fix in Settings.");
                        }
                    }
                });

    }

    public static void requestLocationPermission(Activity activity, int requestLocationPermission) {
        // Asks for fine and coarse location together; the outcome comes to
        // onRequestPermissionsResult with requestLocationPermission.
        ActivityCompat.requestPermissions(activity,
                new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.ACCESS_COARSE_LOCATION},
                requestLocationPermission);
    }

    public static void showToast(Context context, String msg) {
        // Long duration, so the message stays for several seconds.
        Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
    }

}
