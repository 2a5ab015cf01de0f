package com.path.base.util;

import android.content.Context;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import com.path.base.App;

/**
 * Looks up the device location once per request: the last known fix is offered to shouldAccept,
 * which decides whether a fresh fix is still wanted; a fresh fix from the best provider for the
 * criteria is delivered to onLocationUpdate. Updates stop after the first fix or a timeout.
 */
public abstract class LocationFinder implements LocationListener {
    private static final long TIMEOUT_MS = 30 * 1000L;

    private final Criteria criteria;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable timeoutRunnable = new Runnable() {
        @Override
        public void run() {
            stopUpdates();
        }
    };
    private boolean requesting;

    protected LocationFinder(Criteria criteria) {
        this.criteria = criteria;
    }

    public Criteria getCriteria() {
        return criteria;
    }

    /**
     * Whether fresh updates are wanted after seeing the last known location (which may be null).
     * An implementation may use that location right away through onLocationAcquired.
     */
    protected abstract boolean shouldAccept(Location location);

    protected abstract void onLocationUpdate(Location location);

    public synchronized void requestLocation() {
        if (requesting) {
            return;
        }
        LocationManager manager = (LocationManager) App.getContext().getSystemService(Context.LOCATION_SERVICE);
        if (manager == null) {
            return;
        }
        String provider = manager.getBestProvider(criteria, true);
        if (provider == null) {
            return;
        }
        try {
            Location lastKnown = manager.getLastKnownLocation(provider);
            if (!shouldAccept(lastKnown)) {
                return;
            }
            requesting = true;
            manager.requestLocationUpdates(provider, 0, 0, this, Looper.getMainLooper());
            handler.postDelayed(timeoutRunnable, TIMEOUT_MS);
        } catch (SecurityException e) {
            // no location permission: nothing to find
            requesting = false;
        }
    }

    /**
     * Delivers a location and ends the running request.
     */
    protected void onLocationAcquired(Location location) {
        stopUpdates();
        onLocationUpdate(location);
    }

    @Override
    public void onLocationChanged(Location location) {
        onLocationAcquired(location);
    }

    public LocationFinder reset() {
        stopUpdates();
        return this;
    }

    public void onActivityResumed() {
        requestLocation();
    }

    public void onAppInvisible() {
        stopUpdates();
    }

    public void onLogout() {
        reset();
    }

    private synchronized void stopUpdates() {
        handler.removeCallbacks(timeoutRunnable);
        if (requesting) {
            requesting = false;
            LocationManager manager = (LocationManager) App.getContext().getSystemService(Context.LOCATION_SERVICE);
            if (manager != null) {
                manager.removeUpdates(this);
            }
        }
    }
}
