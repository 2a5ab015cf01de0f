/*
 * Sends one ad feedback event to the URL the ad carries for that event type (click, hide,
 * impression, or the no-impression URL for any other type). Each report carries the ad's feedback
 * payload, a timestamp in seconds, the caller's external result map, and a device map with last
 * known location and connection type. All of these are captured in the constructor, so the report
 * describes the moment of the event, not the moment the queue runs it. onRun makes a single
 * request and never retries.
 */
package com.path.jobs.ad;

import android.location.Location;

import com.birbit.android.jobqueue.PathBaseJob;
import com.path.PathApiClient;
import com.path.activities.feed.MomentFeedAdapter;
import com.path.base.App;
import com.path.base.jobs.JobParamsBuilder;
import com.path.base.jobs.JobPriority;
import com.path.common.util.guava.Maps;
import com.path.server.path.model2.Ad;
import com.path.server.path.model2.AdFeedbackType;

import java.util.HashMap;
import java.util.Map;

public class AdFeedBackJob extends PathBaseJob {
    private final String url;
    private final String feedbackPayload;
    private final HashMap<String, Object> device;
    private final HashMap<String, Object> externalAdResult;
    /**
     * Whole seconds since the epoch, set when the object is built (field initializers run before
     * the constructor body), so it is the event time rather than the send time.
     */
    private final int eventTime = (int) (System.currentTimeMillis() / 1000);

    public AdFeedBackJob(final Ad ad, final AdFeedbackType type, final HashMap<String, Object> externalAdResult) {
        super(new JobParamsBuilder(JobPriority.MEDIUM).build());
        this.externalAdResult = externalAdResult;
        // With a null ad, url and feedbackPayload stay null, so onRun sends nothing.
        if (ad != null) {
            this.feedbackPayload = ad.feedbackPayload;
            switch (type) {
                case CLICK:
                    url = ad.clickFeedbackUrl;
                    break;
                case HIDE:
                    url = ad.hideFeedbackUrl;
                    break;
                case IMPRESS:
                    url = ad.impressFeedbackUrl;
                    break;
                // Any type not matched above uses the no-impression URL.
                default:
                    url = ad.noImpressFeedbackUrl;
                    break;
            }
            device = Maps.newHashMap();
            Location location = App.getInstance().getLastLocation();
            if (location != null) {
                Map locationData = Maps.newHashMap();
                try {
                    locationData.put("lat", location.getLatitude());
                    locationData.put("lng", location.getLongitude());
                    locationData.put("accuracy", location.getAccuracy());
                    device.put("location", locationData);
                } catch (Exception ignored) {
                }
            }
            try {
                // Codes other than 100 and 101 are reported as UNKNOWN.
                switch (MomentFeedAdapter.connectionStatus) {
                    case 100: //wifi
                        device.put("connection_type", "WIFI");
                        break;
                    case 101: //mobile
                        device.put("connection_type", "MOBILE");
                        break;
                    default:
                        device.put("connection_type", "UNKNOWN");
                        break;
                }
            } catch (Exception ignored) {
            }
        } else {
            url = null;
            feedbackPayload = null;
            device = null;
        }
    }

    @Override
    public void onAdded() {
    }

    @Override
    public void onRun() {
        // If the ad had no URL for this feedback type, or no payload, nothing is sent.
        if (url != null && feedbackPayload != null) {
            PathApiClient.getInstance().sendAdFeedback(url, feedbackPayload, eventTime, device, externalAdResult);
        }
    }

    @Override
    protected void onCancel() {
    }

    @Override
    protected boolean shouldReRunOnThrowable(Throwable throwable) {
        // With no rerun and a retry limit of 0, a failed report is dropped, so each event is sent
        // at most once.
        return false;
    }

    @Override
    protected int getRetryLimit() {
        return 0;
    }
}
