/*
 * Reports viewable impressions for a batch of ad ids. Every report in the batch shares one
 * timestamp and the connection type and location captured when the job was built. onRun strips an
 * "ad_" prefix from each id, looks up the card in AdCardCache and reports only the card's first
 * ad. Ids with no cached card or ad are dropped without a request. Each id leaves the set once it
 * has been handled, and any failure is rethrown, so the queue reruns the job, up to three times,
 * with only the ids still left.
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
import com.path.model.AdCardCache;
import com.path.server.path.model2.Ad;
import com.path.server.path.model2.AdCard;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;

public class AdViewableImpressJob extends PathBaseJob {

    private final String connection;
    /**
     * A separate set filled from the caller's, so removals made in onRun do not touch the caller's
     * set.
     */
    private final HashSet<String> adIds = new HashSet<String>();
    /**
     * One timestamp shared by every ad in the batch.
     */
    private final int eventTime;
    /**
     * Captured once. The location map itself is rebuilt for each ad in onRun.
     */
    private final Location lastLocation;

    public AdViewableImpressJob(final HashSet<String> adIds) {
        super(new JobParamsBuilder(JobPriority.MEDIUM).build());
        this.adIds.addAll(adIds);
        this.eventTime = (int) (System.currentTimeMillis() / 1000);
        switch (MomentFeedAdapter.connectionStatus) {
            case 100: //wifi
                this.connection = "WIFI";
                break;
            case 101: //mobile
                this.connection = "MOBILE";
                break;
            default:
                this.connection = "UNKNOWN";
                break;
        }
        this.lastLocation = App.getInstance().getLastLocation();
    }

    @Override
    public void onAdded() {
    }

    @Override
    public void onRun() {
        if (adIds != null) {
            for (Iterator<String> it = adIds.iterator(); it.hasNext(); ) {
                String id = it.next();
                try {
                    // For example, "ad_123" is looked up as "123". Ids without the prefix are used
                    // as they are.
                    if (id.startsWith("ad_")) {
                        id = id.substring(3);
                    }
                    final AdCard adCard = AdCardCache.getInstance().get(id);
                    // Only the card's first ad is reported. Other ads on the same card get no view
                    // report.
                    if (adCard != null && adCard.ads != null && adCard.ads.size() > 0) {
                        final Ad ad = adCard.ads.get(0);
                        if (ad != null) {
                            final String feedbackPayload = ad.feedbackPayload;
                            final String viewUrl = ad.viewFeedbackUrl;
                            final HashMap<String, Object> device = Maps.newHashMap();
                            if (lastLocation != null) {
                                Map locationData = Maps.newHashMap();
                                try {
                                    locationData.put("lat", lastLocation.getLatitude());
                                    locationData.put("lng", lastLocation.getLongitude());
                                    locationData.put("accuracy", lastLocation.getAccuracy());
                                    device.put("location", locationData);
                                } catch (Exception ignored) {
                                }
                            }
                            try {
                                device.put("connection_type", connection);
                            } catch (Exception ignored) {
                            }
                            // A missing view URL or payload skips the request, but the id is still
                            // removed below and is not retried.
                            if (viewUrl != null && feedbackPayload != null) {
                                PathApiClient.getInstance().sendAdFeedback(viewUrl, feedbackPayload, eventTime, device, null);
                            }
                        }
                    }
                    // Reported ids leave the set, so a rerun sends only the rest.
                    it.remove();
                } catch (Exception e) {
                    // The throw skips it.remove(), so the failing id and any ids not yet visited
                    // stay in the set for the rerun that shouldReRunOnThrowable allows.
                    throw new RuntimeException(e);
                }
            }
        }
    }

    @Override
    protected void onCancel() {
    }

    @Override
    protected boolean shouldReRunOnThrowable(Throwable throwable) {
        return true;
    }

    @Override
    protected int getRetryLimit() {
        return 3;
    }
}
