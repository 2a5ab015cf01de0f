/*
 * Loads one moment by server id or short hash, answering from the cache when allowed and otherwise
 * fetching it from the API, caching the response and announcing the result. The static factories
 * choose the constructor flags. execute then drops local ids, stops on deleted moments, tries the
 * cache, fetches, reconciles customId and local media, and looks for the requested moment in the
 * cached results. The cache and fetch outcomes post a MomentFetchedEvent and, when a listener was
 * given, end with onMomentChanged or onFinished. shouldReRunOnThrowable records a deletion when
 * the server reports the moment missing, so later runs stop at the isDeleted check.
 */
package com.path.jobs.moment;

import com.path.base.jobs.JobParamsBuilder;
import com.path.base.jobs.JobPriority;
import com.path.common.util.Logger;
import com.path.controllers.MomentController;
import com.path.PathApiClient;
import com.path.events.moment.MomentFetchedEvent;
import com.path.model.MomentModel;
import com.path.server.path.model2.Moment;
import com.path.server.path.response2.Response;

import java.util.Collection;

import org.apache.commons.lang3.StringUtils;

public class FetchMomentJob extends MomentUpdateJob {
    /**
     * Client-side id that is copied onto the fetched moment when the server omits one, and used to
     * look up the local moment. Only createForMoment sets it.
     */
    String customId;
    private final String momentId;
    private final String momentShortHash;
    private final boolean seenIt;
    private final boolean refetchIfExists;
    /**
     * Transient, so it is left out when the job is serialized for persistence.
     */
    private final transient MomentListener listener;
    /**
     * Comment count sent with an id fetch; short-hash fetches do not pass it. The shorter
     * constructor uses 3.
     */
    private final int commentCount;

    protected FetchMomentJob(boolean network, String momentId, String momentShortHash, boolean seenIt, boolean refetchIfExists, MomentListener listener, long delayInMs) {
        this(network, momentId, momentShortHash, seenIt, refetchIfExists, listener, delayInMs, 3);
    }

    protected FetchMomentJob(boolean network, String momentId, String momentShortHash, boolean seenIt, boolean refetchIfExists, MomentListener listener, long delayInMs, int commentCount) {
        // Network is always required; the job is persisted only when network is true, and it runs
        // after delayInMs.
        super(new JobParamsBuilder(JobPriority.USER_FACING).requireNetwork().persist(network).delayInMs(delayInMs), true);
        this.momentId = momentId;
        this.momentShortHash = momentShortHash;
        this.seenIt = seenIt;
        this.refetchIfExists = refetchIfExists;
        this.listener = listener;
        this.commentCount = commentCount;

        // execute reads the cache by momentId when refetchIfExists is false, so that path needs an
        // id; for example, createForListener with a null id throws here.
        if(refetchIfExists == false && momentId == null) {
            throw new RuntimeException("cannot mark refetch is exists false and not provide a moment id");
        }
    }

    /**
     * Photo, asleep and awake moments wait 5000 ms and video moments 10000 ms, with every other
     * moment at 0. The photo/subtype test runs first, so a video with subtype asleep gets 5000.
     * The job is persisted and always refetches.
     */
    public static FetchMomentJob createForMoment(String momentId, Moment.MomentType momentType, Moment.SubType momentSubType, String clientId) {
        long delay = 0;
        if(momentType == Moment.MomentType.photo ||
                momentSubType == Moment.SubType.asleep ||
                momentSubType == Moment.SubType.awake) {
            delay = 5000;
        } else if(momentType == Moment.MomentType.video) {
            delay = 10000;
        }
        FetchMomentJob momentJob = new FetchMomentJob(true, momentId, null, false, true, null, delay);
        momentJob.customId = clientId;
        return momentJob;
    }

    /**
     * Not persisted. With forceRefresh false a cached moment can answer, and that requires a
     * non-null momentId.
     */
    public static FetchMomentJob createForMomentId(final String momentId, final boolean seenIt, boolean forceRefresh, int commentCount) {
        return new FetchMomentJob(false, momentId, null, seenIt, forceRefresh, null, 0, commentCount);
    }

    /**
     * With no id, the constructor check requires refetchIfExists to be true, which this factory
     * passes.
     */
    public static FetchMomentJob createForShortHash(final String momentShortHash, final boolean seenIt, int commentCount) {
        return new FetchMomentJob(false, null, momentShortHash, seenIt, true, null, 0, commentCount);
    }

    /**
     * refetchIfExists is false, so a cached moment reaches the listener without a network call.
     */
    public static FetchMomentJob createForListener(final String momentId, MomentListener momentListener) {
        return new FetchMomentJob(false, momentId, null, false, false, momentListener, 0);
    }

    @Override
    public void onAdded() {
        //nothing
    }

    @Override
    public void execute() {
        // A local id ends the job without any listener callback or event.
        if(momentId != null && Moment.isIdLocal(momentId)) {
            //don't make sense to try fetching a server moment with local id
            Logger.log("trying to fetch moment w/ local id. does not make sense, drop");
            return;
        }
        if(MomentController.getInstance().isDeleted(momentId)) {
            if(listener != null) {
                listener.onFinished();
            }
            return;
        }
        // The cached moment is used unless seenIt was requested and the current user has not seen
        // it yet; in that case the fetch goes on so that seenIt is sent.
        if(refetchIfExists == false) {
            Moment moment = MomentModel.getInstance().get(momentId);
            if(moment != null && (seenIt == false || moment.hasSeen(getUserId()))) {
                de.greenrobot.event.EventBus.getDefault().post(new MomentFetchedEvent(moment, null));
                if(listener != null) {
                    listener.onMomentChanged(moment);
                }
                return;
            }
        }
        Response response = null;
        if(momentId != null) {
            // commentCount applies only here; the short-hash call takes no count.
            response = PathApiClient.getInstance().getMoment(momentId, seenIt, commentCount);
        } else {
            response = PathApiClient.getInstance().getMomentByShortHash(momentShortHash, seenIt);
        }
        // cache the response if the server's updated timestamp calls for an update of the cached moment
        if (response.moments != null && response.moments.size() == 1 && response.moments.get(0) != null &&
            response.moments.get(0).updated != null && StringUtils.isNotEmpty(response.moments.get(0).updated)) {
            // Only a single returned moment with a non-empty updated value is compared with the
            // cached copy, and it is cached here only when shouldUpdate agrees.
            Moment cachedMoment = MomentModel.getInstance().get(momentId);
            if (cachedMoment != null && cachedMoment.shouldUpdate(response.moments.get(0).updated)) {
                cacheResponseMoments(response, null, null);
            }
        }
        // This is set before cacheResponse below, so the cached moment keeps the client id.
        if(response.moments != null && response.moments.size() == 1 && response.moments.get(0) != null &&
                response.moments.get(0).customId == null && this.customId != null) {
            response.moments.get(0).customId = this.customId;
        }
        // The local moment keyed by customId has its local photo or video data cleared and is
        // saved when shouldUseServerPhoto says so. This happens before the server response is
        // cached.
        Moment localMoment = MomentModel.getInstance().get(this.customId);
        if(localMoment != null && localMoment.isLocal() && localMoment.shouldUseServerPhoto()) {
            if (localMoment.type == Moment.MomentType.photo) {
                localMoment.localPhotoData = null;
            } else if (localMoment.type == Moment.MomentType.video) {
                localMoment.localVideoData = null;
            }
            MomentModel.getInstance().save(localMoment);
        }
        // cacheResponse returns the stored moments, and the requested one is found among them.
        Collection<Moment> responseMoments = cacheResponse(response, null, null);
        Moment moment = null;
        if(responseMoments != null) {
            if(momentId != null) {
                for(Moment m : responseMoments) {
                    if(momentId.equals(m.id)) {
                        moment = m;
                        break;
                    }
                }
            } else if(!responseMoments.isEmpty()) {
                // A short-hash fetch has no id to match, so the first returned moment is taken
                // when the collection is not empty.
                moment = responseMoments.iterator().next();
            }
        }
        // The server answered but the requested moment is absent, so an error event is posted and
        // the listener is finished.
        if(moment == null) {
            de.greenrobot.event.EventBus.getDefault().post(new MomentFetchedEvent(momentId, momentShortHash, new RuntimeException("response does not include my moment :/"), true));
            if(listener != null) {
                listener.onFinished();
            }
            return;
        }
        de.greenrobot.event.EventBus.getDefault().post(new MomentFetchedEvent(moment, momentShortHash));
        if(listener != null) {
            listener.onMomentChanged(moment);
        }
    }

    /**
     * Cancellation ends the listener with onFinished, as the failure paths in execute do.
     */
    @Override
    protected void onCancel() {
        if(listener != null) {
            listener.onFinished();
        }
    }

    @Override
    protected boolean shouldReRunOnThrowable(Throwable throwable) {
        // Only the shouldWaitForSlaves case retries. A missing-moment error records a deletion,
        // and any other throwable ends the job.
        if(shouldWaitForSlaves(momentId, throwable)) {
            return true;
        } else if(isMissingMomentError(throwable)) {
            MomentController.getInstance().onMomentDeleted(momentId, false);
        }
        return false;
    }
}
