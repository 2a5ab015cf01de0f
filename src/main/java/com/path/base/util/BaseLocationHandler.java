/*
 * Runs a repeating acquire-then-wait cycle for a single location fix, all on the handler's looper.
 * start() checks settings, the provider, an in-flight flag and the next allowed time. It then asks
 * the fused API (when the wrapper reports it available) or the platform manager for updates, and
 * posts timeoutTask. A fix goes through onLocationAcquired, which cancels every request and posts
 * restartTask after updateIntervalMillis; a timeout instead cancels and retries after a growing
 * delay. Subclasses decide through isLocationAllowed whether to continue, and receive fixes
 * through onLocationChanged.
 */
package com.path.base.util;

import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.path.base.App;
import com.path.base.controllers.BaseSettingsController;
import com.path.base.playservices.GoogleApiClientWrapper;
import com.path.base.playservices.LocationServicesWrapper;
import com.path.common.util.Ln;

import java.util.List;

/**
 * Periodically acquires the device location, through the Play Services fused location API when it is
 * available and through the platform {@link LocationManager} otherwise.
 */
public abstract class BaseLocationHandler {
    final LocationManager locationManager;
    final Handler handler;

    private final Criteria criteria;
    /**
     * Wait between a successful fix and the next attempt. It is 60000 unless changed through
     * setUpdateIntervalMillis, and it also caps retryDelayMillis.
     */
    long updateIntervalMillis;
    long timeoutMillis;
    long retryDelayMillis;
    /**
     * True from the moment updates are requested until cancelRequests(true); start() refuses to
     * request again while it is set.
     */
    boolean acquiring;
    /**
     * Earliest wall-clock time at which start() may request again. scheduleRestart sets it, and
     * reset clears it to 0 so the next start() goes ahead at once.
     */
    private long nextUpdateTime;

    private final LocationServicesWrapper playServicesWrapper;

    private final Runnable restartTask = new Runnable() {
        @Override
        public void run() {
            start();
        }
    };

    final Runnable timeoutTask = new Runnable() {
        @Override
        public void run() {
            Ln.d("Unable to acquire location within %d ms. Retrying later in %d ms", timeoutMillis, retryDelayMillis);
            // scheduleRestart uses the current delay before it grows, so the first retry after
            // reset waits 30000 ms.
            scheduleRestart(retryDelayMillis);
            // Worked from reset values with the default interval: the timeout stays at min(60000,
            // 30000) = 30000. The retry delay goes from 30000 to min(60000, 60000) = 60000 and
            // stays there. With an interval of 10000, it drops to 10000 after the first timeout.
            timeoutMillis = Math.min(timeoutMillis * 2, 30000);
            retryDelayMillis = Math.min(retryDelayMillis * 2, updateIntervalMillis);
        }
    };

    private final LocationListener fineListener = new MyLocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            onLocationAcquired(location);
        }
    };

    private final LocationListener coarseListener = new MyLocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            Ln.d("Coarse location acquired. %s", location);
            // Only this listener is removed. The fine request and the timeout keep running and no
            // restart is scheduled, so a later fine fix still ends the cycle.
            locationManager.removeUpdates(this);
            BaseLocationHandler.this.onLocationChanged(location);
        }
    };

    /**
     * Fused fixes take the same path as platform fine fixes.
     */
    final com.google.android.gms.location.LocationListener playListener = new com.google.android.gms.location.LocationListener() {
       @Override
       public void onLocationChanged(Location location) {
          onLocationAcquired(location);
       }
    };

    /**
     * Called by start() with the app's current location before each request. Returning false
     * cancels everything, including the pending restart, so nothing further happens until start()
     * is called again.
     */
    protected abstract boolean isLocationAllowed(Location location);

    /**
     * Receives every fix, including coarse network fixes that do not end the cycle.
     */
    protected abstract void onLocationChanged(Location location);

    public BaseLocationHandler(LocationManager locationManager, Criteria criteria) {
        this.locationManager = locationManager;
        this.criteria = criteria;
        updateIntervalMillis = 60000;
        playServicesWrapper = new LocationServicesWrapper();
        handler = ThreadUtil.getHandler();
        // reset() here sets timeoutMillis and retryDelayMillis to 30000 before any start().
        reset();
    }

    public BaseLocationHandler setUpdateIntervalMillis(long updateIntervalMillis) {
        this.updateIntervalMillis = updateIntervalMillis;
        return this;
    }

    public long getUpdateIntervalMillis() {
        return updateIntervalMillis;
    }

    public long getTimeoutMillis() {
        return timeoutMillis;
    }

    public Criteria getCriteria() {
        return criteria;
    }

    public void start() {
        if (!BaseSettingsController.getInstance().isLocationEnabled()) {
            Ln.d("Location services not enabled on device or user has disallowed location metadata sharing. Ignoring request.");
            return;
        }

        // A provider must match criteria even when the fused path is used, because a null here
        // ends the call for both paths.
        final String provider = locationManager.getBestProvider(criteria, true);
        if (provider == null) {
            Ln.d("Unable to find an appropriate location provider matching criteria. Ignoring request. Criteria = %s", criteria);
        } else if (acquiring) {
            Ln.d("Currently acquiring location. Ignoring request.");
        } else {
            long now = System.currentTimeMillis();
            // Example: a fix at time T with the default interval sets nextUpdateTime to T+60000. A
            // start() at T+20000 gets a delta of 40000 and is rescheduled instead of requesting.
            long delta = nextUpdateTime - now;
            if (delta > 0) {
                Ln.d("Location updated less than %d ms ago. Retrying later in %d ms.", updateIntervalMillis, delta);
                scheduleRestart(delta);
            } else if (!isLocationAllowed(App.getInstance().getCurrentLocation())) {
                Ln.d("Implementation prevented location updates. Aborting current and future requests.");
                cancelRequests(true);
            } else {
               if (playServicesWrapper.isAvailable()) {
                  playServicesWrapper.enqueue(new GoogleApiClientWrapper.GoogleApiClientTask() {
                     @Override
                     public void execute(GoogleApiClient client) {
                        // The flag is set when the wrapper runs the task, not when the task is
                        // enqueued.
                        acquiring = true;
                        LocationRequest request = LocationRequest.create();
                        request.setInterval(0);
                        request.setFastestInterval(0);
                        // At most three updates are requested, expiring with the timeout. In
                        // practice the first update ends the request, because onLocationAcquired
                        // removes playListener.
                        request.setNumUpdates(3);
                        request.setSmallestDisplacement(0);
                        request.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
                        request.setExpirationDuration(timeoutMillis);

                        // Posted before requesting, so a request that never reports still ends in
                        // a retry.
                        handler.postDelayed(timeoutTask, timeoutMillis);

                        LocationServices.FusedLocationApi.requestLocationUpdates(client, request, playListener, handler.getLooper());
                     }
                  });
               } else {
                  if (LocationManager.GPS_PROVIDER.equals(provider)) {
                     // Use the network provider as well in order to cover the window of time
                     // between the initial request and GPS acquisition.
                     if (locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                        locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, coarseListener, handler.getLooper());
                     }
                  }
                  acquiring = true;
                  handler.postDelayed(timeoutTask, timeoutMillis);
                  // Zero minimum time and distance deliver updates as soon as the provider has
                  // them; the first update stops all requests through onLocationAcquired.
                  locationManager.requestLocationUpdates(provider, 0, 0, fineListener, handler.getLooper());
               }
            }
        }
    }

    /**
     * Returns null when location is disabled or nothing is known. Without the fused API, it keeps
     * the best fix across enabled providers as judged by LocationUtils.isBetterLocation, which
     * also receives providers that have no last fix.
     */
    public Location getLastLocation(BaseSettingsController settingsController) {
        Location bestLocation = null;
        if (!settingsController.isLocationEnabled()) {
            Ln.d("Location services disabled. Not returning last location.");
        }else if (playServicesWrapper.isAvailable()) {
           bestLocation = playServicesWrapper.getLastLocation();
        } else {
           final List<String> enabledProviders = locationManager.getProviders(true);
           for (String provider : enabledProviders) {
              Location candidateLocation = locationManager.getLastKnownLocation(provider);
              if (LocationUtils.isBetterLocation(candidateLocation, bestLocation)) {
                 bestLocation = candidateLocation;
              }
           }
       }
       return bestLocation;
    }

    /**
     * Stops acquiring timebased updates.
     */
    public void stop() {
        // Unlike reset, this keeps the current timeouts and nextUpdateTime, so a later start()
        // still waits out the remaining interval.
        cancelRequests(true);
    }

    /**
     * Stops acquiring location updates and clears internal timers.
     */
    public BaseLocationHandler reset() {
        cancelRequests(true);
        resetTimeouts();
        nextUpdateTime = 0;
        return this;
    }

    protected void onLocationAcquired(Location location) {
        Ln.d("Location acquired. Retrying later in %d ms. Location = %s", updateIntervalMillis, location);
        // Rescheduling before calling the subclass matters for a start() made from inside
        // onLocationChanged. That call finds acquiring false and a future nextUpdateTime, so it is
        // deferred instead of requesting again.
        scheduleRestart(updateIntervalMillis);
        resetTimeouts();
        onLocationChanged(location);
    }

    /**
     * With false, only the posted restart and timeout are dropped; the listeners and the acquiring
     * flag stay as they are.
     */
    private void cancelRequests(boolean cancelTimeout) {
        if (cancelTimeout) {
            acquiring = false;
            locationManager.removeUpdates(fineListener);
            locationManager.removeUpdates(coarseListener);
            playServicesWrapper.enqueue(new GoogleApiClientWrapper.GoogleApiClientTask() {
               @Override
               public void execute(GoogleApiClient client) {
                  LocationServices.FusedLocationApi.removeLocationUpdates(client, playListener);
               }
            });
        }
        handler.removeCallbacks(restartTask);
        handler.removeCallbacks(timeoutTask);
    }

    /**
     * Cancels acquiring location and requests a restart at the specified interval.
     * If the interval is zero or negative it only cancels the pending restart and timeout callbacks.
     */
    final void scheduleRestart(long interval) {
        boolean cancelRequests = interval > 0;
        cancelRequests(cancelRequests);
        if (cancelRequests) {
            // start() compares against this value, so a restart that fires slightly early
            // reschedules itself for the remainder.
            nextUpdateTime = System.currentTimeMillis() + interval;
            handler.postDelayed(restartTask, interval);
        }
    }

    private void resetTimeouts() {
        // Both start at 30000 ms, and timeoutTask grows the retry delay from here.
        timeoutMillis = 30000;
        retryDelayMillis = 30000;
    }
}
