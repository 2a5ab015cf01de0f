package com.path.base.controllers;

import android.location.Location;
import android.net.Uri;

import com.path.base.App;
import com.path.base.UserSession;
import com.path.base.jobs.user.FetchCoverInfoJob;
import com.path.base.jobs.user.FetchUserCoverJob;
import com.path.base.jobs.user.UploadCoverJob;
import com.path.base.util.LocationUtils;
import com.path.base.util.TimeUtil;
import com.path.jobs.NormalJobManager;
import com.path.model.CoverModel;
import com.path.model.UserModel;
import com.path.server.path.model2.Cover;
import com.path.server.path.model2.CoverInfo;
import com.path.server.path.model2.User;

import java.util.Collection;
import java.util.concurrent.TimeUnit;

public class CoverController extends BaseController {
    private static final CoverController INSTANCE = new CoverController();
    /**
     * Despite the Millis names, these three values are in nanoseconds: two days, five minutes and
     * thirty minutes.
     */
    private static final long coverTtlMillis = TimeUtil.millisToNanos(TimeUnit.DAYS.toMillis(2));
    private static final long recentLocationAgeMillis = TimeUtil.millisToNanos(TimeUnit.MINUTES.toMillis(5));
    private static final long staleLocationAgeMillis = TimeUtil.millisToNanos(TimeUnit.MINUTES.toMillis(30));

    public static CoverController getInstance() {
        return INSTANCE;
    }

    private CoverController() { }

    public void fetchCover(String userId) {
        fetchCoverWithDelay(userId, false);
    }

    public void fetchCoverWithDelay(String userId, boolean delay) {
        // A delayed fetch always waits a fixed 5000 ms.
        long delayMillis = delay ? 5000L : 0L;
        NormalJobManager.getInstance().addJob(FetchUserCoverJob.createForUser(userId, true, delay, delayMillis));
    }

    /**
     * Queues a job that fetches the cover of the given user, using the default retry limit.
     * @param jabberId the id of the user to fetch the cover for
     * @param acceptableUrl url passed on to the job as its unaccepted url
     * @param delayMillis the delay in millis passed on to the job
     */
    public void fetchCoverFor(String jabberId, String acceptableUrl, long delayMillis) {
        fetchCoverWithRetries(jabberId, acceptableUrl, delayMillis, FetchUserCoverJob.DEFAULT_RETRY_LIMIT);
    }

    /**
     * Queues a job that fetches the cover of the given user.
     * @param jabberId the id of the user to fetch the cover for
     * @param acceptableUrl url passed on to the job as its unaccepted url
     * @param delayMillis the delay in millis passed on to the job
     * @param retryLimit the retry limit of the job
     */
    public void fetchCoverWithRetries(String jabberId, String acceptableUrl, long delayMillis, int retryLimit) {
        // The third argument is always true here, unlike fetchCover, which passes true only when a
        // delay is asked for.
        FetchUserCoverJob job = FetchUserCoverJob.createForUser(jabberId, true, true, delayMillis)
                                  .setUnnaceptedUrl(acceptableUrl)
                                  .setRetryLimit(retryLimit);
        NormalJobManager.getInstance().addJob(job);
    }

    public void uploadCoverWithStickers(Uri fileUri, Collection<StickerController.StickerSerializableInfo> stickers) {
        NormalJobManager.getInstance().addJob(new UploadCoverJob(fileUri));
        StoreController.getInstance().trackStickersUsed(stickers);
    }

    public void refreshCover(final String jabberId) {
        FetchUserCoverJob job = FetchUserCoverJob.createForJabberId(jabberId, false);
        NormalJobManager.getInstance().addJob(job);
    }

    /**
     * May return a placeholder cover holding only the cached user, and queues a background fetch
     * when the cover is stale, missing or belongs to a public account.
     */
    public Cover getCover(final String jabberId) {
        final Cover cover = CoverModel.getInstance().get(jabberId);
        boolean fetchedRecentEnough = !isCoverStale(jabberId, cover);

        if (!fetchedRecentEnough) {
            // With no cached cover the fetch is not forced; an existing stale cover forces a
            // refetch.
            boolean forceFetch = cover == null ? false : true;
            FetchUserCoverJob job = FetchUserCoverJob.createForUser(jabberId, forceFetch, false, 0);
            NormalJobManager.getInstance().addJob(job);
        } else if (cover == null || cover.getUser() == null || cover.getUser().isPublicAccount()) {
            // if the cover or its user is missing, or the user is a public account, fetch again in background
            NormalJobManager
                    .getInstance()
                    .addJob(FetchUserCoverJob.createForUser(jabberId, true, false, 0));
        }

        if(cover == null) {
            User user = UserModel.getInstance().get(jabberId);

            if (user != null) {
                Cover dummyCover = new Cover();
                dummyCover.setUser(user);
                return dummyCover;
            }

        }
        return cover;
    }

    /**
     * A null cover is looked up from the model first; a cover still missing counts as stale.
     */
    public boolean isCoverStale(String jabberId, Cover cover) {
        if (cover == null) {
            cover = CoverModel.getInstance().get(jabberId);
        }
        boolean fetchedRecentEnough;
        // localUpdatedMillis is wall-clock time (Cover.onBeforeSave), so it is compared against
        // the current time less the two-day TTL, which is held in nanoseconds.
        if (cover == null || cover.localUpdatedMillis < System.currentTimeMillis() - TimeUnit.NANOSECONDS.toMillis(coverTtlMillis)) {
            fetchedRecentEnough = false;
        } else {
            fetchedRecentEnough = true;
        }
        return !fetchedRecentEnough;
    }

    /**
     * A new location fix: the cover info (city, weather) is fetched again when it is stale or the
     * user has moved far enough.
     */
    public void updateLocation(Location location) {
        fetchCoverInfo(location);
    }

    public void fetchCoverInfo(Location nearbyLocation) {
        resolveCoverInfo(nearbyLocation, true);
    }

    /**
     * Returns null whenever no cover info can be used right now; a fetch is only queued when fetch
     * is true.
     */
    private CoverInfo resolveCoverInfo(Location nearbyLocation, boolean fetch) {
        SettingsController settingsController = SettingsController.getInstance();
        CoverInfo coverInfo;
        boolean locationEnabled = Boolean.TRUE.equals(settingsController.loadSettings(false).getAppSettings().getLocationEnabled());
        if (!locationEnabled) {
            coverInfo = null;
        } else if (UserSession.getInstance().getCoverInfoCreated() != Long.MIN_VALUE && UserSession.getInstance().getCoverInfoCreated() >= System.nanoTime() - recentLocationAgeMillis) {
            coverInfo = UserSession.getInstance().getCoverInfo();
        } else if (nearbyLocation != null && LocationUtils.isRecentLocation(nearbyLocation)) {
            CoverInfo currentCoverInfo = UserSession.getInstance().getCoverInfo();
            NormalJobManager jobManager = NormalJobManager.getInstance();

            App.getInstance().stopBackgroundSync();

            boolean newLocation = true;
            if (currentCoverInfo != null) {
                float[] distance = new float[1];
                Location.distanceBetween(currentCoverInfo.geoData.lat, currentCoverInfo.geoData.lng, nearbyLocation.getLatitude(), nearbyLocation.getLongitude(), distance);
                // A move of 3000 m or more counts as a new location; for example, 2999.9 m keeps
                // the current info.
                newLocation = distance[0] >= 3000.0f;
            }

            if (newLocation ||
                    currentCoverInfo == null ||
                    UserSession.getInstance().getCoverInfoCreated() <= System.nanoTime() - staleLocationAgeMillis) {

                if (fetch) {
                    jobManager.addJob(new FetchCoverInfoJob(nearbyLocation));
                }
                coverInfo = null;
            } else {
                coverInfo = currentCoverInfo;
            }
        } else {
            // With no recent nearby location, push is turned off and no info is returned.
            App.getInstance().setPushEnabled(false);
            coverInfo = null;
        }

        return coverInfo;
    }

    public CoverInfo getCoverInfo(Location nearbyLocation) {
        return resolveCoverInfo(nearbyLocation, false);
    }

    /**
     * Makes the photo at url (one already on the server) the user's cover.
     */
    public void setCoverPhoto(String url) {
        uploadCoverFile(url);
    }

    public void uploadCoverFile(String url) {
        NormalJobManager.getInstance().addJob(new UploadCoverJob(url));
    }
}
