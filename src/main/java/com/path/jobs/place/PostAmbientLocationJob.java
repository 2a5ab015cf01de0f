/*
 * Sends a device location to the server as an ambient location update. The constructor records the
 * creation time and takes a number from a shared counter. onAdded posts the location on the event
 * bus as soon as the job is queued, before any network call. onRun and the retry decision both
 * call isStale, so a superseded or old job is dropped instead of sent. Altitude and accuracy are
 * sent as null when the location does not have them.
 */
package com.path.jobs.place;

import android.location.Location;

import com.birbit.android.jobqueue.PathBaseJob;
import com.path.PathApiClient;
import com.path.base.App;
import com.path.base.controllers.SettingsController;
import com.path.base.events.location.UpdatedLocationEvent;
import com.path.base.jobs.JobParamsBuilder;
import com.path.base.jobs.JobPriority;
import com.path.base.util.TimeUtil;
import com.path.common.util.Logger;
import com.path.server.path.response2.SettingsResponse;

import de.greenrobot.event.EventBus;

import java.util.concurrent.atomic.AtomicInteger;

public class PostAmbientLocationJob extends PathBaseJob {
    /**
     * 300000 ms, five minutes, in nanoseconds: the longest a location may wait before it is no
     * longer posted.
     */
    private static final long MAX_TIMEOUT_NS = TimeUtil.millisToNanos(300000L);

    private static final AtomicInteger jobCounter = new AtomicInteger(0);

    private final Location location;
    /**
     * Compared with the counter's current value in isStale; any newer job makes this one stale.
     */
    private final int id = jobCounter.incrementAndGet();
    /**
     * Taken from System.nanoTime, so the age check in isStale uses the same monotonic clock.
     */
    private final long timeStampNano;

    public PostAmbientLocationJob(Location location) {
        super(new JobParamsBuilder(JobPriority.LOW).requireNetwork());
        this.location = location;
        this.timeStampNano = System.nanoTime();
    }

    @Override
    public void onAdded() {
        if (location != null) {
            EventBus.getDefault().post(new UpdatedLocationEvent(location));
        }
    }

    @Override
    public void onRun() {
        if (isStale()) {
            return;
        }

        if (location != null) {
            Double alt = location.hasAltitude() ? location.getAltitude() : null;
            Float hAcc = location.hasAccuracy() ? location.getAccuracy() : null;
            Logger.debug("Posting ambient location: %s", location);
            PathApiClient.getInstance().updateLocation(location.getLatitude(), location.getLongitude(), alt, hAcc);
            Logger.debug("Successfully posted ambient location");
        }
    }

    @Override
    protected void onCancel() {

    }

    @Override
    protected boolean shouldReRunOnThrowable(Throwable e) {
        // A failed post is retried only while still current, so a newer location or the
        // five-minute limit ends retries.
        return !isStale();
    }

    // stale when a newer job exists, the location is too old, or ambient sharing is off
    private boolean isStale() {
        // Example: a job created at time t and checked at t + 301 s gives now − 300 s > t, so it
        // is stale.
        if (id != jobCounter.get() || System.nanoTime() - MAX_TIMEOUT_NS > timeStampNano) {
            return true;
        }

        SettingsResponse.Settings settings = SettingsController.getInstance().loadSettings(false);
        if (settings == null) {
            // Without loaded settings, sharing cannot be confirmed, so the job counts as stale and
            // nothing is posted.
            return true;
        }

        // Boolean.TRUE.equals treats a null ambientDistanceMoments flag the same as false.
        return !(Boolean.TRUE.equals(settings.getAppSettings().sharing.ambientDistanceMoments) && App.getInstance().isLocationEnabled());
    }

}
