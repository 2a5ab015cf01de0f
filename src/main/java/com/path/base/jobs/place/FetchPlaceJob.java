/*
 * Loads one place by id and announces it: onRun reads it through FoursquarePlaceModel, optionally
 * builds its leaderboards, and posts a FetchedPlaceEvent on the default EventBus. The two flags
 * set at construction decide whether the model reloads and whether leaderboards are built.
 */
package com.path.base.jobs.place;

import com.birbit.android.jobqueue.PathBaseJob;
import com.path.base.events.place.FetchedPlaceEvent;
import com.path.base.jobs.JobPriority;
import com.path.base.jobs.JobParamsBuilder;
import com.path.model.FoursquarePlaceModel;
import com.path.server.path.model2.FoursquarePlace;

import de.greenrobot.event.EventBus;

public class FetchPlaceJob extends PathBaseJob {
    private final String placeId;
    private final boolean forceRefresh;
    private final boolean buildLeaderBoard;

    public FetchPlaceJob(String placeId) {
        // Defaults to no forced reload and no leaderboards.
        this(placeId, false, false);
    }

    public FetchPlaceJob(String placeId, boolean forceRefresh, boolean buildLeaderBoard) {
        super(new JobParamsBuilder(JobPriority.HIGH).requireNetwork());
        this.placeId = placeId;
        this.forceRefresh = forceRefresh;
        this.buildLeaderBoard = buildLeaderBoard;
    }

    @Override
    public void onAdded() {

    }

    @Override
    public void onRun() {
        FoursquarePlace place;
        // forceRefresh always goes to the server. Otherwise get may answer from what is
        // already stored.
        if (forceRefresh) {
            place = FoursquarePlaceModel.getInstance().reload(placeId);
        } else {
            place = FoursquarePlaceModel.getInstance().get(placeId, false);
        }

        // A null place posts nothing, so listeners get no event for an id that could not be
        // loaded.
        if (place != null) {
            if (buildLeaderBoard) {
                // Built before posting, so subscribers receive the place with its leaderboards
                // ready.
                place.buildLeaderBoards();
            }

            EventBus.getDefault().post(new FetchedPlaceEvent(place));
        }
    }

    @Override
    protected void onCancel() {
    }

    @Override
    protected boolean shouldReRunOnThrowable(Throwable throwable) {
        // Any throwable makes the job run again from the start.
        return true;
    }
}
