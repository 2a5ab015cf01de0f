/*
 * Supplies one ImageView per thumbnail of the trimmed range of a video in a VideoTrimView list.
 * buildFrames sizes the strip from the trim bounds, screen width and video size, and sets the
 * timeline's scaling matrix; it also resets the cache, pool and extractor. onBindViewHolder then
 * shows a cached bitmap or submits a FrameLoaderThread, which reads frameExtractor,
 * timeline.matrix, cacheKeyPrefix and handler from this adapter. Each view keeps its target time
 * and pending Future as tags, so rebinding cancels the old load. Detaching stops the pool and
 * releases the extractor; reattaching rebuilds.
 */
package com.path.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.path.R;
import com.path.base.util.network.HttpCachedImageLoader;
import com.path.common.util.Logger;
import com.path.video.inline.VideoFrameExtractor;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

class TimelineFrameAdapter extends RecyclerView.Adapter {
    public VideoFrameExtractor frameExtractor;
    final VideoTrimView timeline;

    String cacheKeyPrefix = "";
    Uri videoUri;
    Integer coverFrameIndex;

    /**
     * Pool for the loader tasks; it is shut down on detach and at each rebuild, then replaced by a
     * new pool.
     */
    private ExecutorService executor = Executors.newFixedThreadPool(20);
    private long frameIntervalMs;
    private long frameOffsetMs;
    private Object currentTag;
    private int frameCount; //how many frames in timeline
    private int itemWidth; //each frame width
    private int coverFrame;

    final Handler handler = new Handler();
    private final Context context;

    public TimelineFrameAdapter(VideoTrimView timeline, Context context) {
        this.timeline = timeline;
        this.context = context;
    }

    /**
     * Any Throwable from building leaves the list empty instead of propagating.
     */
    public void loadVideo(Uri uri, Integer coverFrameIndex) {
        try {
            this.videoUri = uri;
            this.coverFrameIndex = coverFrameIndex;
            buildFrames();
        } catch (Throwable e) {
            frameCount = 0;
            notifyDataSetChanged();
        }
    }

    /**
     * Empties the list first, so no old item is bound while frames are rebuilt for the same uri.
     */
    public void reload() {
        frameCount = 0;
        notifyDataSetChanged();
        try {
            buildFrames();
        } catch (Throwable e) {
            frameCount = 0;
            notifyDataSetChanged();
        }
    }

    public void buildFrames() throws InterruptedException {
        // Running loaders from the previous build are stopped and waited for first, as they read
        // the cache, the matrix and the extractor reset below.
        executor.shutdownNow();
        executor.awaitTermination(Long.MAX_VALUE, TimeUnit.MILLISECONDS);

        // Clears the whole shared image cache, since keys from the previous build repeat for the
        // same uri even when trim or scaling differ.
        HttpCachedImageLoader.getInstance().clear();

        // Reset here and given the new scale below, once no loader is left to read it.
        timeline.matrix.reset();

        // Pending bitmap posts from the previous build are dropped before the extractor they came
        // from is released.
        handler.removeCallbacksAndMessages(null);
        executor = Executors.newFixedThreadPool(20);

        if (frameExtractor != null) {
            frameExtractor.release();
        }
        frameExtractor = new VideoFrameExtractor();
        frameExtractor.setDataSource(timeline.getContext(), videoUri);

        frameExtractor.setDataSource(timeline.getContext(), videoUri);

        // Cache keys are this prefix plus a frame's target time, built the same way in
        // onBindViewHolder and FrameLoaderThread.
        cacheKeyPrefix = videoUri.toString() + "_cover_frame_at_";

        // coverFrame holds either the given index or the extractor's rotation, and is only
        // compared with 90 and 270 below.
        if (coverFrameIndex != null) {
            coverFrame = coverFrameIndex;
        } else {
            coverFrame = frameExtractor.getRotation();
        }

        long startMs = timeline.getTrimStart();
        long duration = timeline.getTrimEnd() - startMs; //trimmed video duration
        double vidWidth = frameExtractor.getWidth();
        double vidHeight = frameExtractor.getHeight();
        double durationInSec = ((double) duration) / 1000d;


        //clip length in whole seconds, capped at 120
        int numberOfFrameExtractedFromVideo = Math.min(((int) Math.ceil(durationInSec)), 120);

        // For a 30000 trim, the frame count is 30, so 1080 px of list width inside the padding
        // gives 1080 / 3 = 360 visible frames, frameDuration 36 and frameHeightPx 36 * 30 = 1080.
        timeline.visibleFrames = Math.round(
                ((float) timeline.screenWidth - timeline.coverList.getPaddingLeft() - timeline.coverList.getPaddingRight()) /
                        ((float)numberOfFrameExtractedFromVideo/10)
        );

        timeline.frameDuration = ((double) timeline.visibleFrames) / 10d;
        timeline.frameHeightPx = timeline.frameDuration * durationInSec;

        // With no aspectRatio set, the aspect is video width over height. A 16:9 video at
        // toolbarHeight 100 gives 178 px upright, but 100 / 1.78 = 56 px at 90 or 270.
        double frameAspect = timeline.aspectRatio != null ? (1.0F / timeline.aspectRatio) : vidWidth/vidHeight;
        double scaledToolbarWidth;
        if (coverFrame == 90 || coverFrame == 270) {
            scaledToolbarWidth = ((double)timeline.toolbarHeight) / frameAspect;
        } else {
            scaledToolbarWidth = ((double)timeline.toolbarHeight) * frameAspect;
        }
        int scaledToolbarWidthRounded = (int) Math.round(scaledToolbarWidth);
        // Scaling by toolbarHeight over the video height, e.g. 100 / 1080, shrinks each extracted
        // frame to the strip height when FrameLoaderThread applies this matrix.
        float scale = ((float) timeline.toolbarHeight) / ((float) vidHeight);
        timeline.matrix.postScale(scale, scale);

        // Continuing the example, ceil(1080 / 178) = 7 frames, each round(1080 / 7) = 154 px wide,
        // so together they fill frameHeightPx.
        int frames = (int) Math.ceil(timeline.frameDuration * durationInSec / (double)scaledToolbarWidthRounded);
        int itemWidth = (int) Math.round(timeline.frameHeightPx / (double)frames);


        // With a 30000 trim and 7 frames, the interval is 30000 * 1000 / 7 = 4285714 and the
        // offset is a fifth of that, 857143, in the same scale as getTrimStart() * 1000.
        frameIntervalMs = duration * 1000l / frames; //time interval between frames
        frameOffsetMs = Math.round(((float)frameIntervalMs) / 5f); //first frame offset


        this.itemWidth = itemWidth;
        this.frameCount = frames;

        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        ImageView frameView = new ImageView(context);

        frameView.setLayoutParams(new ViewGroup.LayoutParams(
                0, timeline.toolbarHeight
        ));
        frameView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        frameView.setAdjustViewBounds(false);
        frameView.setBackgroundColor(ContextCompat.getColor(context, R.color.path_grey_dark_40));
        return new TrimViewHolder(timeline, frameView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder trimViewHolder, int i) {
        View v = trimViewHolder.itemView;
        ImageView imageView = ((ImageView) v);
        // Frame i sits at the offset plus i intervals past the trim start; frame 0 of the example
        // is 857143 past it.
        long targetTime = frameOffsetMs + i * frameIntervalMs + timeline.getTrimStart() * 1000L;

        // Tagged before the old load is cancelled, so a loader for the old time that still posts
        // its bitmap fails the tag check in showBitmap.
        imageView.setTag(R.id.tag_target_time, targetTime);

        currentTag = imageView.getTag(R.id.tag_worker);
        // A rebound view may still have a load running for its old position; cancel(true)
        // interrupts that loader.
        if (currentTag instanceof Future) {
            ((Future<?>) currentTag).cancel(true);
            imageView.setTag(R.id.tag_worker, null);
        }

        // onCreateViewHolder creates views with width 0, so each bind sets the real item width.
        ViewGroup.LayoutParams lp = imageView.getLayoutParams();
        lp.width = itemWidth;
        imageView.requestLayout();

        //check cache
        String cacheKey = cacheKeyPrefix + targetTime;
        android.graphics.Bitmap cachedBitmap = HttpCachedImageLoader.getMemCachedBitmap(cacheKey);
        // On a miss, the image is cleared so a recycled view doesn't show another position's frame
        // while the new one loads.
        if (cachedBitmap == null) {
            imageView.setImageDrawable(null);
            //load
            Thread thread = new FrameLoaderThread(this, imageView, targetTime);
            imageView.setTag(R.id.tag_worker, executor.submit(thread));
        } else {
            ((ImageView) v).setImageBitmap(cachedBitmap);
            Logger.debug("loaded bitmap " + i + " from memcache");
        }

    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // The pool is shut down after a detach. A loaded video is rebuilt in full since its
        // extractor was released; otherwise only a new pool is needed.
        if (executor.isShutdown()) {
            if (videoUri != null) {
                reload();
            } else {
                executor = Executors.newFixedThreadPool(20);
            }
        }
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        // Drops pending bitmap posts, interrupts running loaders and frees the extractor.
        handler.removeCallbacksAndMessages(null);
        executor.shutdownNow();
        if (frameExtractor != null) {
            frameExtractor.release();
        }
    }

    @Override
    public int getItemCount() {
        return frameCount;
    }

}
