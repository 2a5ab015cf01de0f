/*
 * Finds places near the device and creates new places, reporting outcomes as PlaceCreatedEvent and
 * PlacesFoundEvent posts. The public methods forward to one shared SearchNearbyRunner, whose run
 * is queued on the shared executor. run checks the last known location: with none it posts
 * NoLocationEvent, and with a stale one it clears state and asks the location handler for a fresh
 * fix, whose arrival reruns the search. With a fresh location it may search the local place cache,
 * then the server. Server calls are throttled by a failure-based backoff, and all mutable runner
 * state is guarded by resultsLock.
 */
package com.path.controllers;

import com.path.base.controllers.BaseController;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;

import com.google.inject.Singleton;
import com.path.MyApplication;
import com.path.base.App;
import com.path.WebServiceClient;
import com.path.events.location.NoLocationEvent;
import com.path.events.place.PlaceCreatedEvent;
import com.path.events.place.PlacesFoundEvent;
import com.path.events.search.StartedSearchEvent;
import com.path.jobs.NormalJobManager;
import com.path.jobs.place.CreatePlaceJob;
import com.path.model.FoursquarePlaceModel;
import com.path.server.path.model2.FoursquarePlace;
import com.path.base.util.BaseLocationHandler;
import com.path.base.util.LocationUtils;
import com.path.base.util.ModelUtils;
import com.path.base.util.ThreadUtil;
import com.path.common.util.guava.Lists;

import java.util.List;

import javax.annotation.Nullable;

import roboguice.util.Ln;

@Singleton
public class PlaceController extends BaseController {

    public static PlaceController getInstance() {
        return App.get(PlaceController.class);
    }

    public void startSearchNearby() {
        SearchNearbyRunner.getInstance().execute();
    }

    public void cancelSearchNearby() {
        SearchNearbyRunner.getInstance().cancel();
    }

    public void publishNearbyResults() {
        SearchNearbyRunner.getInstance().postResults();
    }

    public void createPlace(String name) {
        new CreatePlaceRunner(name).execute();
    }

    public void reset() {
        SearchNearbyRunner.getInstance().clearResults();
    }

    /**
     * Place creation is only queued as a job here; the one outcome reported from this class is a
     * failure to queue, posted as a PlaceCreatedEvent carrying the throwable.
     */
    static class CreatePlaceRunner implements Runnable {

        private final String name;

        public CreatePlaceRunner(String name) {
            this.name = name;
        }

        @Override
        public void run() {
            try {
                NormalJobManager.getInstance().addJob(new CreatePlaceJob(name));
            } catch(Throwable t) {
                Ln.e(t, "Unable to start create place job");
                new PlaceCreatedEvent(null, t).post();
            }
        }

        public void execute() {
            ThreadUtil.getExecutor().execute(this);
        }
    }

    static class SearchNearbyRunner implements Runnable {

        private static SearchNearbyRunner instance;

        /**
         * Lazily creates the one runner under the class lock, so every caller shares its results,
         * last location and backoff state.
         */
        public synchronized static SearchNearbyRunner getInstance() {
            if(instance == null) {
                instance = new SearchNearbyRunner();
            }

            return instance;
        }

        /**
         * Backoff starts at this delay after the first consecutive server failure and doubles with
         * each later one.
         */
        private static final int BACKOFF_BASE_MS = 10000;

        /**
         * A new location within this distance of the last search, with this accuracy, counts as
         * the same place for skipping searches.
         */
        private static final int NEAR_DISTANCE_METERS = 400;
        private static final int NEAR_ACCURACY_METERS = 50;

        /**
         * The handler only asks for updates while no recent location exists. A delivered update
         * reruns the whole search, so the stale-location path in run finishes here.
         */
        final BaseLocationHandler locationHandler = new BaseLocationHandler(
                App.get(LocationManager.class),
                LocationUtils.configureCriteria(new Criteria(), false)
                ) {
            // Returns true while a fresh location is still needed; searches right away otherwise.
            @Override
            protected boolean isLocationAllowed(@Nullable Location location) {
                final boolean fresh = LocationUtils.isRecentLocation(location);
                if(fresh) {
                    SearchNearbyRunner.this.execute();
                }
                return !fresh;
            }

            @Override
            protected void onLocationChanged(Location location) {
                // This calls the handler's own reset, since the enclosing runner has no reset
                // method, before the search is queued again.
                reset();
                SearchNearbyRunner.this.execute();
            }
        };

        /**
         * Posted to the main thread handler, so the location handler is always started from the
         * main thread.
         */
        private final Runnable refreshRunnable = new Runnable() {

            @Override
            public void run() {
                locationHandler.start();
            }
        };

        private final WebServiceClient webServiceClient = App.get(WebServiceClient.class);

        /**
         * Guards results, failureCount, nextSearchAllowedMillis and lastLocation, which are
         * touched from executor threads and from public calls.
         */
        private final Object resultsLock = new Object();
        private final List<FoursquarePlace> results = Lists.newArrayList();
        private final StartedSearchEvent startedSearchEvent = new StartedSearchEvent();

        private int failureCount = 0;
        private long nextSearchAllowedMillis = 0;

        private Location lastLocation = null;

        private SearchNearbyRunner() {
            // An update interval of zero is set once, when the single runner is created.
            locationHandler.reset().setUpdateIntervalMillis(0);
        }

        public void postResults() {
            synchronized (resultsLock) {
                // Posts a copy, so later setResults calls don't change the list listeners
                // received.
                new PlacesFoundEvent(null, Lists.newArrayList(results), null).post();
            }
        }

        public void execute() {
            ThreadUtil.getExecutor().execute(this);
        }

        /**
         * Zeroing the failures, the deadline and lastLocation makes the next run do both cached
         * and server searches with no throttle.
         */
        public void cancel() {
            synchronized(resultsLock) {
                failureCount = 0;
                nextSearchAllowedMillis = 0;
                lastLocation = null;
            }
            locationHandler.reset();
        }

        public void clearResults() {
            cancel();
            setResults(null);
        }

        @Override
        public void run() {
            final Location currentLocation = MyApplication.getInstance().getLastKnownLocation();
            if(currentLocation == null) {
                Ln.w("Device not reporting current location");
                // Posts a new event instance.
                MyApplication.getInstance().getEventBus().post(new NoLocationEvent());
                return;
            } else if(!LocationUtils.isRecentLocation(currentLocation)) {
                Ln.d("Stale location. Clearing cached results and requesting coarse location update before searching for nearby places ...");
                // clearResults also cancels, so a stale fix wipes throttle state and cached
                // results before a fresh location is requested.
                clearResults();
                ThreadUtil.getMainHandler().post(refreshRunnable);
                return;
            }

            boolean nearLastSearch;
            synchronized(resultsLock) {
                nearLastSearch = LocationUtils.isWithinDistanceAndAccuracy(currentLocation, lastLocation, NEAR_DISTANCE_METERS, NEAR_ACCURACY_METERS);
                // A nearby repeat is skipped only after a successful server search. Once failures
                // exist it goes on to retry the server, while the branch below skips the cache.
                if(nearLastSearch && failureCount == 0) {
                    Ln.d("Current location is near last successful refresh attempt. Ignoring request to refresh nearby places ...");
                    return;
                }

                // Recorded before searching, so even a failed search sets the reference point for
                // the next proximity check.
                lastLocation = currentLocation;
            }

            startedSearchEvent.post();
            if(!nearLastSearch) {
                try {
                    // Accuracy is clamped to the range 1000 to 5000 m: 300 m of accuracy gives a
                    // 1000 m radius, 2500 m gives 2500 m, and 8000 m gives 5000 m.
                    final int radius = Math.min(Math.max(Math.round(currentLocation.getAccuracy()), 1000), 5000);
                    Ln.d("Searching cached nearby places. Radius = %d m", radius);

                    final List<FoursquarePlace> cachedPlaces = FoursquarePlaceModel.getInstance().findNearbyPlaces(currentLocation.getLatitude(), currentLocation.getLongitude(), radius);
                    if(cachedPlaces != null && !cachedPlaces.isEmpty()) {
                        Ln.e("Found nearby places in cache: %s", cachedPlaces);
                        setResults(cachedPlaces);
                        new PlacesFoundEvent(null, cachedPlaces, null).post();
                    }
                } catch(Throwable t) {
                    Ln.e(t, "Unable to fetch cached nearby places");
                }
            } else {
                Ln.d("Current location is near last cached search for nearby places. Skipping cached search ...");
            }

            synchronized(resultsLock) {
                // This return sits outside the try below, so its finally doesn't run and the
                // existing deadline is left unchanged.
                if(System.currentTimeMillis() < nextSearchAllowedMillis) {
                    Ln.d("Searching server for nearby places too quickly. Ignoring request to ping server ...");
                    return;
                }
            }


            try {
                final List<FoursquarePlace> onlinePlaces = webServiceClient.searchPlaces(currentLocation, null);
                // Invalid entries are dropped before the list is stored and posted.
                ModelUtils.removeInvalid(onlinePlaces);

                Ln.e("Found nearby places from server: %s", onlinePlaces);
                setResults(onlinePlaces);
                new PlacesFoundEvent(null, onlinePlaces, null).post();

                synchronized(resultsLock) {
                    failureCount = 0;
                }
            } catch(Throwable t) {
                Ln.e(t, "Unable to fetch nearby places from server");
                new PlacesFoundEvent(null, null, t).post();
                synchronized(resultsLock) {
                    failureCount += 1;
                }
            } finally {
                synchronized(resultsLock) {
                    // exponential backoff, capped at 2^10 times the base delay
                    int exp = Math.min(failureCount - 1, 10);
                    long backoffMs = (long) (BACKOFF_BASE_MS * (exp >= 0 ? Math.pow(2, exp) : 0));

                    nextSearchAllowedMillis = System.currentTimeMillis() + backoffMs;
                    Ln.d("Next nearby places search from server allowed in %d ms", backoffMs);
                }
            }
        }

        /**
         * A null argument simply empties the stored results.
         */
        private void setResults(@Nullable List<FoursquarePlace> newResults) {
            synchronized (resultsLock) {
                results.clear();
                if(newResults != null) {
                    results.addAll(newResults);
                }
            }
        }
    }
}
