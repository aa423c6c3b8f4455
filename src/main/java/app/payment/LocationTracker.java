/*
 * Gathers device positions from three sources and sends every fix into saveLocation, which stores
 * latitude and longitude as text through PrefLibTV and then hands the fix to the optional
 * LocationCallback. start registers a ProviderLocationListener for each of the gps and network
 * providers, builds the fused LocationRequest, starts Play services fused updates through
 * locationCallback, and finally reads a cached fix. stop removes both kinds of registration, so it
 * must be called on the same instance that start used.
 */
package app.payment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.galvevik.sdk.core.model.PrefLibTV;

import java.util.List;

import app.util.AppUtils;
import app.util.DeviceUtils;

import androidx.core.content.ContextCompat;

import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.Task;

public class LocationTracker {
    private final Context context;
    private LocationRequest locationRequest;
    private LocationManager locationManager = null;
    /**
     * Slot 0 holds the gps listener and slot 1 the network listener; stop walks both slots and
     * skips any that are still null.
     */
    ProviderLocationListener[] providerListeners = new ProviderLocationListener[2];
    private LocationCallback callback;
    Location lastLocation;
    FusedLocationProviderClient client;
    /**
     * Fused updates can arrive in batches; only the last, newest entry is saved, and an empty
     * batch is ignored.
     */
    com.google.android.gms.location.LocationCallback locationCallback = new com.google.android.gms.location.LocationCallback() {
        @Override
        public void onLocationResult(LocationResult locationResult) {
            List<Location> locations = locationResult.getLocations();
            if (locations.size() > 0) {
                Location loc = locations.get(locations.size() - 1);
                AppUtils.logDebug("LocationManager", "Location: " + loc.getLatitude() + " " + loc.getLongitude());
                saveLocation(loc);
            }
        }
    };

    public LocationTracker(Context context) {
        this.context = context;
    }

    public interface LocationCallback {
        void onLocation(Location location);
    }

    /**
     * With no callback set, a fix is still stored by saveLocation but reported to no one.
     */
    private void dispatchLocation(Location loc) {
        if (this.callback != null) {
            this.callback.onLocation(loc);
        }
    }

    /**
     * Needs fine or coarse permission, otherwise returns null. Walks the enabled providers in the
     * order LocationManager lists them and returns the first non-null cached fix; if none has one,
     * or any call throws, the result is null. locationManager must already be set by
     * initLocationManager.
     */
    private Location findLastKnownLocation() {
        try {
            if (ContextCompat.checkSelfPermission(this.context, "android.permission.ACCESS_FINE_LOCATION") != PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(this.context, "android.permission.ACCESS_COARSE_LOCATION") != PackageManager.PERMISSION_GRANTED) {
                return null;
            }
            List<String> providers = this.locationManager.getProviders(true);
            Location bestLocation = null;
            for (int i = 0; i < providers.size(); i++) {
                Location location = this.locationManager.getLastKnownLocation(providers.get(i));
                if (location != null) {
                    return location;
                }
                bestLocation = location;
            }
            return bestLocation;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Fetched once from the application context, so repeated start calls reuse the same manager.
     */
    private void initLocationManager() {
        if (this.locationManager == null) {
            this.locationManager = (LocationManager) this.context.getApplicationContext().getSystemService("location");
        }
    }

    /**
     * Keeps its own copy of the latest fix through Location.set and forwards each fix to
     * saveLocation; provider enable, disable and status events are ignored.
     */
    private class ProviderLocationListener implements LocationListener {
        Location location;

        ProviderLocationListener(String provider) {
            this.location = new Location(provider);
        }

        @Override
        public void onLocationChanged(Location loc) {
            this.location.set(loc);
            LocationTracker.this.saveLocation(loc);
        }

        @Override
        public void onProviderDisabled(String provider) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }
    }

    /**
     * Runs only when Play services returns 0, the success result, and only with fine permission,
     * so coarse permission alone skips fused updates. Both the one-off last-location read and the
     * continuous updates end in saveLocation. locationRequest must be built first, and updates
     * arrive on the calling thread's Looper.
     */
    private void startFusedUpdates() {
        if (GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(this.context.getApplicationContext()) == 0) {
            this.client = LocationServices.getFusedLocationProviderClient(this.context);
            if (ContextCompat.checkSelfPermission(this.context.getApplicationContext(), "android.permission.ACCESS_FINE_LOCATION") == PackageManager.PERMISSION_GRANTED) {
                try {
                    this.client.getLastLocation().addOnCompleteListener(task -> onCurrentLocation(task));
                    this.client.requestLocationUpdates(this.locationRequest, this.locationCallback, Looper.myLooper());
                } catch (SecurityException e) {
                    AppUtils.logDebug("Exception: %s", e.getMessage());
                }
            }
        }
    }

    /**
     * A successful task with no cached fix sets lastLocation to null and saves nothing; a failed
     * task is only logged.
     */
    private void onCurrentLocation(Task task) {
        if (task.isSuccessful()) {
            this.lastLocation = (Location) task.getResult();
            Location location = this.lastLocation;
            if (location != null) {
                saveLocation(location);
                return;
            }
            return;
        }
        AppUtils.logDebug("LocationManager", "Current location is null. Using defaults.");
        AppUtils.logDebug("LocationManager", "Exception: %s" + task.getException());
    }

    @SuppressLint("MissingPermission")
    public void start() {
        initLocationManager();
        // A SecurityException from any step ends start quietly and skips every step after it.
        try {
            this.providerListeners[0] = new ProviderLocationListener("gps");
            this.locationManager.getProviders(true);
            if (this.locationManager.getProvider("gps") != null) {
                // Asks for a fix at most every 1000 ms and only after at least 1 metre of
                // movement.
                this.locationManager.requestLocationUpdates("gps", 1000, 1.0f, this.providerListeners[0]);
            }
            this.providerListeners[1] = new ProviderLocationListener("network");
            if (this.locationManager.getProvider("network") != null) {
                this.locationManager.requestLocationUpdates("network", 1000, 1.0f, this.providerListeners[1]);
            }
            // Must run before startFusedUpdates, which passes locationRequest to the fused client.
            buildLocationRequest();
            startFusedUpdates();
            Location location = findLastKnownLocation();
            if (location != null) {
                saveLocation(location);
            }
        } catch (SecurityException e) {
        }
    }

    /**
     * Each listener is removed inside its own try, so a failure on one still lets the other be
     * removed; the fused callback is removed only if start created a client.
     */
    public void stop() {
        if (this.locationManager != null) {
            ProviderLocationListener[] providerLocationListenerArr = this.providerListeners;
            int i = 0;
            int length = providerLocationListenerArr.length;
            while (i < length) {
                ProviderLocationListener providerLocationListener = providerLocationListenerArr[i];
                if (providerLocationListener != null) {
                    try {
                        this.locationManager.removeUpdates(providerLocationListener);
                    } catch (Exception e) {
                    }
                }
                i++;
            }
        }
        FusedLocationProviderClient fusedClient = this.client;
        if (fusedClient != null) {
            fusedClient.removeLocationUpdates(this.locationCallback);
        }
    }

    /**
     * Null fixes are dropped. Coordinates are stored as text, e.g. a latitude of 10.5 is stored as
     * "10.5".
     */
    private void saveLocation(Location loc) {
        if (loc != null && this.context != null) {
            PrefLibTV.setLatitude(this.context.getApplicationContext(), Double.toString(loc.getLatitude()));
            PrefLibTV.setLongtitude(this.context.getApplicationContext(), Double.toString(loc.getLongitude()));
            dispatchLocation(loc);
        }
    }

    /**
     * Fused updates are requested every 10000 ms but accepted as often as every 1000 ms; P20Lite
     * and legacy models get priority value 104, all others 100.
     */
    protected void buildLocationRequest() {
        this.locationRequest = LocationRequest.create().setInterval(10000);
        if (DeviceUtils.isP20Lite() || DeviceUtils.isLegacyModel()) {
            this.locationRequest.setPriority(104);
        } else {
            this.locationRequest.setPriority(100);
        }
        this.locationRequest.setFastestInterval(1000);
    }
}
