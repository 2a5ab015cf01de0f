package com.path.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.birbit.android.jobqueue.PathBaseJob;
import com.path.R;
import com.path.base.App;
import com.path.base.jobs.JobManager;
import com.path.base.jobs.JobParamsBuilder;
import com.path.base.jobs.JobPriority;
import com.path.base.util.ThreadUtil;
import com.path.base.util.network.HttpDiskCache;
import com.path.common.util.Logger;
import com.path.common.util.ViewTags;
import com.path.server.path.model2.Moment;
import com.path.server.path.model2.User;
import com.path.server.path.model2.Workout;
import com.path.views.holders.FeedViewHolder;
import com.path.views.moment.MomentItemHolder;
import com.path.views.moment.WorkoutHolder;

import java.lang.ref.WeakReference;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

/**
 * Draws the static map of a GPS workout moment: the workout is projected onto the map size off the
 * UI thread, then a job fetches the map image, draws the route on it and puts it in the holder's
 * map view. The best-result marker opens a popup; cheering users sit on the route and open their
 * profiles.
 */
public class WorkoutMapFactory {
    /**
     * How long the job waits for the map image.
     */
    private static final long MAP_FETCH_TIMEOUT_SECONDS = 30;

    @Inject
    JobManager jobManager;
    @Inject
    KirbyGoogleMapHelper mapHelper;
    @Inject
    HttpDiskCache httpDiskCache;

    final Activity activity;
    final Context context;
    final WorkoutPopup popup;
    private final WorkoutClickListener clickListener;

    /**
     * The popup lives in the given root view; a root without one gets the popup layout added.
     */
    public WorkoutMapFactory(Activity activity, View view) {
        App.inject(this);
        this.activity = activity;
        this.context = activity.getApplicationContext();
        View popupRoot = view.findViewById(R.id.workout_popup);
        if (popupRoot == null && view instanceof ViewGroup && !(view instanceof AdapterView)) {
            popupRoot = LayoutInflater.from(activity).inflate(R.layout.workout_popup, (ViewGroup) view, false);
            ((ViewGroup) view).addView(popupRoot, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        this.popup = new WorkoutPopup(popupRoot);
        this.clickListener = new WorkoutClickListener(this);
    }

    public boolean isShowing() {
        return popup.isShowing();
    }

    public void dismiss() {
        popup.hide();
    }

    /**
     * Lays the map out at the given size and starts drawing it. leftMargin places the moment dot
     * over the map; attributionPadding (when not negative) keeps the map's bottom edge, where the
     * map attribution sits, clear of the row below.
     */
    public void bindMap(MomentItemHolder holder, int width, int height, int leftMargin, int attributionPadding) {
        bindMap(holder.getMoment(), holder.workoutHolder, width, height, leftMargin, attributionPadding);
    }

    /**
     * The same for a feed row: its GPS workout views take the map.
     */
    public void bindMap(FeedViewHolder holder, int width, int height, int leftMargin, int attributionPadding) {
        bindMap(holder.getMoment(), holder.gpsWorkoutHolder, width, height, leftMargin, attributionPadding);
    }

    private void bindMap(Moment moment, WorkoutHolder workoutHolder, int width, int height, int leftMargin, int attributionPadding) {
        ImageView map = workoutHolder.getMap();
        map.setImageDrawable(null);
        ViewGroup.LayoutParams params = map.getLayoutParams();
        if (params != null) {
            params.width = width;
            params.height = height;
            map.setLayoutParams(params);
        }
        ViewGroup.LayoutParams dotParams = workoutHolder.getBigMomentDot().getLayoutParams();
        if (dotParams instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) dotParams).leftMargin = leftMargin;
            workoutHolder.getBigMomentDot().setLayoutParams(dotParams);
        }
        if (attributionPadding >= 0) {
            map.setPadding(map.getPaddingLeft(), map.getPaddingTop(), map.getPaddingRight(), attributionPadding);
        }
        workoutHolder.getBestView().setVisibility(View.GONE);
        workoutHolder.getCheers().removeAllViews();
        new DrawWorkoutMapTask(this, activity, moment, workoutHolder, width, height).execute();
    }

    /**
     * Same as bindMap; used where the map is rendered once for a single moment (permalink).
     */
    public void renderMap(MomentItemHolder holder, int width, int height, int leftMargin, int attributionPadding) {
        bindMap(holder, width, height, leftMargin, attributionPadding);
    }

    public void renderMap(FeedViewHolder holder, int width, int height, int leftMargin, int attributionPadding) {
        bindMap(holder, width, height, leftMargin, attributionPadding);
    }

    /**
     * Runs on the UI thread once the workout is projected: places the best marker and the cheers,
     * then queues the job that fetches and draws the map image.
     */
    void drawMap(Moment moment, WorkoutHolder workoutHolder) {
        if (moment == null || moment.workout == null || !moment.workout.hasGpsData()) {
            return;
        }
        Workout workout = moment.workout;

        View best = workoutHolder.getBestView();
        if (workout.best != null) {
            ViewTags.setTag(best, moment);
            best.setOnClickListener(clickListener);
            placeAt(best, workout.best.getPixelX(), workout.best.getPixelY());
            best.setVisibility(View.VISIBLE);
        } else {
            best.setVisibility(View.GONE);
        }

        ViewGroup cheersView = workoutHolder.getCheers();
        cheersView.removeAllViews();
        if (workout.cheers != null) {
            LayoutInflater inflater = LayoutInflater.from(activity);
            for (Workout.Cheer cheer : workout.cheers) {
                User user = cheer.getUser();
                if (user == null) {
                    continue;
                }
                ImageView avatar = (ImageView) inflater.inflate(R.layout.workout_cheer, cheersView, false);
                WorkoutUserHolder userHolder = new WorkoutUserHolder();
                userHolder.user = user;
                ViewTags.setTag(avatar, userHolder);
                avatar.setOnClickListener(clickListener);
                cheersView.addView(avatar);
                placeAt(avatar, cheer.getPixelX(), cheer.getPixelY());
                httpDiskCache.getDrawable(user.getPhotoUrl(), null, false, new CheerAvatarListener(avatar, user.getPhotoUrl()));
            }
        }

        ImageView map = workoutHolder.getMap();
        ViewTags.setTag(map, moment);
        jobManager.addJob(new DrawMapJob(this, map, moment));
    }

    /**
     * Centers the view on the given point of the map by its margins.
     */
    private static void placeAt(final View view, final int x, final int y) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params instanceof ViewGroup.MarginLayoutParams) {
            int width = params.width > 0 ? params.width : view.getMeasuredWidth();
            int height = params.height > 0 ? params.height : view.getMeasuredHeight();
            ((ViewGroup.MarginLayoutParams) params).leftMargin = x - width / 2;
            ((ViewGroup.MarginLayoutParams) params).topMargin = y - height / 2;
            view.setLayoutParams(params);
        }
    }

    /**
     * Shows a cheering user's photo once it is fetched, unless the view was given to another user
     * meanwhile.
     */
    static class CheerAvatarListener implements HttpDiskCache.BitmapHttpCacheListener {
        private final WeakReference<ImageView> viewRef;
        private final String url;

        CheerAvatarListener(ImageView view, String url) {
            this.viewRef = new WeakReference<ImageView>(view);
            this.url = url;
        }

        @Override
        public boolean shouldContinueProcessing(String url, String extraId) {
            ImageView view = viewRef.get();
            return view != null && view.getParent() != null;
        }

        @Override
        public void onFetchResult(String url, String extraId, final Bitmap bitmap, java.io.File file) {
            final ImageView view = viewRef.get();
            if (view == null || bitmap == null) {
                return;
            }
            ThreadUtil.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Object tag = ViewTags.getTag(view);
                    if (tag instanceof WorkoutUserHolder && CheerAvatarListener.this.url.equals(((WorkoutUserHolder) tag).user.getPhotoUrl())) {
                        view.setImageBitmap(bitmap);
                    }
                }
            });
        }
    }

    /**
     * Fetches the static map for the workout, draws the route on it and shows it in the map view,
     * as long as the view still shows the same moment.
     */
    public static class DrawMapJob extends PathBaseJob {
        @Inject
        transient HttpDiskCache httpDiskCache;

        private final transient WorkoutMapFactory owner;
        private final transient WeakReference<ImageView> mapRef;
        private final transient Moment moment;

        DrawMapJob(WorkoutMapFactory owner, ImageView map, Moment moment) {
            super(new JobParamsBuilder(JobPriority.HIGH).build());
            this.owner = owner;
            this.mapRef = new WeakReference<ImageView>(map);
            this.moment = moment;
        }

        /**
         * Valid while the map view is alive and still tagged with this job's moment.
         */
        public boolean isValid() {
            ImageView map = mapRef.get();
            return map != null && ViewTags.getTag(map) == moment;
        }

        @Override
        public void onAdded() {
        }

        @Override
        public void onRun() throws Throwable {
            if (!isValid()) {
                return;
            }
            HttpDiskCache cache = httpDiskCache != null ? httpDiskCache : owner.httpDiskCache;
            String url = moment.workout.getMapUrl(owner.context);
            Bitmap[] bitmaps = new Bitmap[1];
            CountDownLatch latch = new CountDownLatch(1);
            cache.getDrawable(url, null, false, new WorkoutBitmapListener(this, bitmaps, latch));
            latch.await(MAP_FETCH_TIMEOUT_SECONDS, TimeUnit.SECONDS);
            if (bitmaps[0] == null || !isValid()) {
                return;
            }
            final Bitmap drawn = moment.workout.drawAndCrop(owner.context, bitmaps[0].copy(Bitmap.Config.ARGB_8888, true));
            ThreadUtil.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ImageView map = mapRef.get();
                    if (map != null && isValid()) {
                        map.setImageBitmap(drawn);
                    }
                }
            });
        }

        @Override
        protected void onCancel() {
        }

        @Override
        protected boolean shouldReRunOnThrowable(Throwable throwable) {
            Logger.error(throwable, "could not draw workout map", new Object[0]);
            return false;
        }
    }
}
