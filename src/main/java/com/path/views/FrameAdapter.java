/*
 * Supplies the horizontal list of video thumbnails for VideoTrimView. loadVideo opens the video
 * and derives the strip's pixel scale and the trim window on the controller. It also sets how many
 * thumbnails there are, how wide each is and which time each shows. onBindViewHolder then shows a
 * cached frame or submits a FrameLoader to a 20-thread pool. FrameLoader workers read the
 * extractor, scale matrix, cache prefix and handler, so loadVideo stops the old pool before
 * replacing any of them.
 */
package com.path.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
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

class FrameAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Read by FrameLoader workers off the main thread, and replaced only after the old pool has
     * terminated in loadVideo.
     */
    public VideoFrameExtractor frameExtractor;
    /**
     * Bound to the looper of the thread that builds the adapter; FrameLoader posts finished frames
     * through it, so ImageViews are updated on that thread.
     */
    final Handler handler = new Handler();
    /**
     * Prefix of memory-cache keys; a frame's key appends its target time, and FrameLoader builds
     * the same key when it stores the frame.
     */
    String cachePrefix = "";
    /**
     * Shared by every worker and applied to each extracted frame so that its height matches
     * controller.toolbarHeight.
     */
    public final Matrix scaleMatrix = new Matrix();
    final VideoTrimView controller;
    /**
     * Item i is shown at firstFrameTimeUs + i * frameStepUs.
     */
    private long firstFrameTimeUs;
    private long frameStepUs;
    private int thumbWidth;
    private int frameCount;
    private int rotation;
    private Object pendingTag;
    private ExecutorService executor;
    private final Context context;

    public FrameAdapter(VideoTrimView controller, Context context) {
        executor = Executors.newFixedThreadPool(20);
        this.controller = controller;
        this.context = context;
    }

    public void loadVideo(final Uri videoUri, Integer rotationCorrection) {
        try {
            long durationMicroSecond;
            double width;
            double height;
            // Earlier state is cleared before the new source is set: running workers first, as
            // they read the extractor, the scale and the cache, then the old extractor, the cache,
            // the scale and pending posts.
            executor.shutdownNow();
            // Blocks the calling thread until every old worker has returned, so none can still
            // read the extractor after it is released below.
            executor.awaitTermination(Long.MAX_VALUE, TimeUnit.MILLISECONDS);
            if (frameExtractor != null) {
                frameExtractor.release();
            }
            HttpCachedImageLoader.getInstance().clear();
            scaleMatrix.reset();
            handler.removeCallbacksAndMessages(null);

            // shutdownNow interrupted the old workers, and a fresh pool replaces the one that was
            // shut down.
            executor = Executors.newFixedThreadPool(20);

            frameExtractor = new VideoFrameExtractor();
            frameExtractor.setDataSource(controller.getContext(), videoUri);
            cachePrefix = videoUri.toString() + "_frame_at_";
            durationMicroSecond = frameExtractor.getDuration();
            width = frameExtractor.getWidth();
            height = frameExtractor.getHeight();
            // An explicit rotation overrides the one read from the video's metadata.
            if (rotationCorrection != null) {
                rotation = rotationCorrection;
            }
            else {
                rotation = frameExtractor.getRotation();
            }
            // A getDuration() of 45000 gives 45 / 10 = 4.5, ceil 5, times 10 = thumbCount 50; a
            // getDuration() of 200000 gives 200, which is capped at 120.
            double frameRate = 10;
            // Whole ten-second steps, capped at 120
            int thumbCount = (int) Math.min(Math.ceil((frameExtractor.getDuration() / 1000.0) / frameRate) * frameRate,
                    120);
            // The usable width of thumbList is split into thumbCount / 10 segments, so frameCount
            // is the pixel width of one ruler segment: 1000 px with a thumbCount of 50 gives 1000
            // / 5 = 200.
            controller.frameCount = Math.round(((float) controller.screenWidth - controller.thumbList.getPaddingLeft() - controller.thumbList.getPaddingRight()) / ((float) thumbCount / (float) frameRate));
            // Pixels per unit of getDuration() / 1000: 200 / 10 = 20.
            controller.durationMs = controller.frameCount / frameRate;
            // Width of the whole strip: 20 * 45 = 900.
            controller.frameWidthPx = controller.durationMs * (durationMicroSecond / 1000.0);
            // Smallest trim window, two units (40 px here), or the whole strip if that is shorter.
            controller.coverWidth = Math.min(controller.durationMs * 2, controller.frameWidthPx);
            // Initial trim end is thumbCount units (20 * 50 = 1000) or the strip width if that is
            // less, here 900. coverHeight, the largest allowed start, is then 900 - 40 = 860, and
            // scrollOffset keeps 900 as the end's upper bound.
            controller.trimEndRatio = Math.min(controller.durationMs * thumbCount, controller.frameWidthPx);
            controller.coverHeight = controller.trimEndRatio - controller.coverWidth;
            controller.scrollOffset = controller.trimEndRatio;
            final double currentAspectRatio;
            // A controller aspect ratio, when set, replaces the video's width / height and is used
            // inverted.
            if (controller.aspectRatio != null) {
                currentAspectRatio = 1 / controller.aspectRatio;
            }
            else {
                currentAspectRatio = width / height;
            }
            final double heightNeeded;
            // For 90 or 270 degrees the width and height are swapped on screen, so the toolbar
            // height is divided by the ratio rather than multiplied.
            if (rotation == 90 || rotation == 270) {
                heightNeeded = controller.toolbarHeight / currentAspectRatio;
            }
            else {
                heightNeeded = controller.toolbarHeight * currentAspectRatio;
            }

            // durationMs times the duration / 1000 equals frameWidthPx, so frameCount is how many
            // thumbnails of about heightNeeded fit the strip. thumbWidth spreads the strip evenly
            // over them: 900 px with a heightNeeded of 160 gives ceil(5.625) = 6 items of 150 px.
            this.thumbWidth = (int) Math.round(controller.frameWidthPx / Math.ceil(controller.durationMs * (durationMicroSecond / 1000.0) / ((int) Math.round(heightNeeded))));
            this.frameCount = (int) Math.ceil(controller.durationMs * (durationMicroSecond / 1000.0) / ((int) Math.round(heightNeeded)));

            // The matrix was reset above, so scales never accumulate across videos.
            final float scale = ((float) controller.toolbarHeight / (float) height);
            scaleMatrix.postScale(scale, scale);

            final long videoDuration = durationMicroSecond;
            // A duration of 45000 and 6 items give a step of 45000000 / 6 = 7500000. When
            // frameCount is 0 this long division throws, and the catch below empties the list.
            this.frameStepUs = videoDuration * 1000l / frameCount;

            // Item 0 sits a fifth of a step in, here 1500000.
            this.firstFrameTimeUs = Math.round(frameStepUs / 5.0f);
        }
        catch (Throwable e) {
            // Any failure while opening or measuring the video leaves no items;
            // notifyDataSetChanged still runs, so the list empties.
            this.frameCount = 0;
        }
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        ImageView corpingFrame = new ImageView(context);
        // Width starts at 0; onBindViewHolder sets thumbWidth for each bound item.
        corpingFrame.setLayoutParams(new ViewGroup.LayoutParams(0, controller.toolbarHeight));
        corpingFrame.setScaleType(ImageView.ScaleType.CENTER_CROP);
        corpingFrame.setAdjustViewBounds(false);
        corpingFrame.setBackgroundColor(ContextCompat.getColor(context, R.color.path_grey_dark_40));
        return new TrimViewHolder(controller, corpingFrame);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder trimViewHolder, final int i) {
        final ImageView holder = (ImageView) trimViewHolder.itemView;

        final long targetTime = firstFrameTimeUs + i * frameStepUs;
        // Recorded before loading starts, so FrameLoader.showBitmap can drop a frame that arrives
        // after this view was rebound to another time.
        holder.setTag(R.id.tag_target_time, targetTime);
        pendingTag = holder.getTag(R.id.tag_worker);
        // A recycled view may still have a worker running for its previous time; cancel(true)
        // interrupts that worker.
        if (pendingTag instanceof Future) {
            ((Future<?>) pendingTag).cancel(true);
            holder.setTag(R.id.tag_worker, null);
        }
        holder.getLayoutParams().width = thumbWidth;
        holder.requestLayout();

        final String frameId = cachePrefix + targetTime;
        // Uses the same key FrameLoader stores under, so a frame decoded once for this video is
        // reused when the view is rebound.
        Bitmap cachedFrame = HttpCachedImageLoader.getMemCachedBitmap(frameId);
        if (cachedFrame == null) {
            // Clears the previous image so a recycled view doesn't show another time's frame while
            // the new one loads.
            holder.setImageDrawable(null);
            FrameLoader worker = new FrameLoader(this, holder, targetTime);
            // The Future is kept on the view so that the next bind can cancel it.
            holder.setTag(R.id.tag_worker, executor.submit(worker));
        }
        else {
            holder.setImageBitmap(cachedFrame);
            Logger.log("loaded bitmap " + i + " from memcache");
        }
    }

    @Override
    public int getItemCount() {
        return frameCount;
    }
}
