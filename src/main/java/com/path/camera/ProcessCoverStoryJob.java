/*
 * Turns one or more recorded or gallery video sources into a single MP4 cover story, then saves it
 * locally and queues its upload. onRun probes the sources for duration and audio, then starts a
 * video worker plus either an audio worker for the sources' own sound or a background music
 * worker. It hands the sources to those workers one at a time through srcSync and a per-source
 * latch. The workers share the muxer, guarded by muxerSync, and the isRunning and failed flags.
 * Worker errors and cancellation go through cleanupAfterFailure, and only a run that never failed
 * builds and saves a Coverstory and adds a PostCoverStoryJob.
 */
package com.path.camera;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.net.Uri;
import android.os.Build;

import com.birbit.android.jobqueue.PathBaseJob;
import com.path.base.App;
import com.path.base.jobs.JobParamsBuilder;
import com.path.base.jobs.JobPriority;
import com.path.base.util.CameraController;
import com.path.base.util.CameraController.PostType;
import com.path.base.util.CameraController.VideoPostProcessState;
import com.path.base.util.ImageUtils;
import com.path.base.util.ManagedTempFileUtil;
import com.path.base.util.ManagedTempFileUtil.ManagedTempFile;
import com.path.base.util.VideoSaver;
import com.path.common.util.Logger;
import com.path.common.util.bugs.ErrorReporting;
import com.path.events.RefreshFeedLocalOnlyEvent;
import com.path.jobs.NormalJobManager;
import com.path.model.CoverstoryModel;
import com.path.model.UserModel;
import com.path.server.path.model2.Coverstory;
import com.path.server.path.model2.Moment;
import com.path.server.path.model2.PhotoInfo;
import com.path.server.path.model2.User;
import com.path.server.path.model2.Video;
import com.path.util.RichNotificationUtil;
import com.path.video.inline.VideoFrameExtractor;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import org.apache.commons.lang3.StringUtils;

/**
 * Job that muxes the sources into the target file, reporting its state to CameraController under
 * targetUri.
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
class ProcessCoverStoryJob extends PathBaseJob {

    private static final boolean VERBOSE = false;
    private static final String AUDIO_MIMETYPE = "audio/mp4a-latm";
    /**
     * Cleared by stopWorkers and cleanupAfterFailure; each clear is followed by notifyAll on
     * srcSync to wake any thread waiting on it.
     */
    final AtomicBoolean isRunning = new AtomicBoolean(true);
    final ManagedTempFile overlayFile;
    /**
     * Lock for every use of muxer in this class; releaseMuxer holds it while stopping and nulling
     * the muxer.
     */
    final Object muxerSync = new Object();
    final AtomicBoolean muxerStarted = new AtomicBoolean(false);
    /**
     * Set by cleanupAfterFailure and checked at the end of onRun to skip saving and posting.
     */
    private final AtomicBoolean failed = new AtomicBoolean(false);
    MediaMuxer muxer;
    /**
     * Rotation of the last source probed, normalized into 0..359.
     */
    int videoRotation = 0;

    private final boolean asCover;
    private final String bgmName, decoName;
    private final int textLength;

    private VideoWorker videoWorker;
    private AudioWorker audioWorker;
    private AudioWorker bgmWorker;
    private final ManagedTempFile target;
    private final int bgmResId;
    /**
     * Created in onRun with one count for the video worker, plus one when an audio or background
     * music worker is used.
     */
    CountDownLatch muxerLatch;
    /**
     * Non-null only when background music is used; stopWorkers waits on it for up to 60 seconds
     * before releasing the muxer.
     */
    CountDownLatch limitDurationWorkerLatch;
    private boolean isAudioOn;
    /**
     * Lock for handing a source path to the workers; the path setters, the new workersLatch and
     * notifyAll all happen while it is held.
     */
    final Object srcSync = new Object();
    /**
     * Replaced for each source and counted once per worker reading that source: 2 with source
     * audio, otherwise 1.
     */
    CountDownLatch workersLatch;

    private final List<Object> sources;

    final boolean isIntel;
    final Uri targetUri;
    /**
     * Sum of the source durations in microseconds, capped for gallery input.
     */
    long totalDurationUs = 0;
    final CameraController cameraController;
    /* gallery videos are capped at 20 seconds */
    boolean isFromGallery = false;

    ManagedTempFile originalThumbnailFile;

    ProcessCoverStoryJob(List<Object> sources, boolean isAudioOn, int bgmResId,
                                ManagedTempFile overlayFile, ManagedTempFile target, String bgmName, String decoName, int textLength, boolean asCover) {
        super(new JobParamsBuilder(JobPriority.HIGH).groupBy("post_moment"));
        this.sources = sources;
        this.isAudioOn = isAudioOn;
        this.bgmResId = bgmResId;
        this.overlayFile = overlayFile;
        this.target = target;
        this.targetUri = target.getUri();
        this.bgmName = bgmName;
        this.decoName = decoName;
        this.textLength = textLength;
        this.asCover = asCover;
        cameraController = CameraController.resetPreferences();
        // True for any ABI beginning with x86, such as x86_64; false when CPU_ABI is null.
        isIntel = Build.CPU_ABI != null && Build.CPU_ABI.startsWith("x86");
    }

    /**
     * Runs when the job is queued, before onRun, marking the target ADDED.
     */
    @Override
    public void onAdded() {
        cameraController.setVideoPostProcessState(targetUri, VideoPostProcessState.ADDED);
    }

    @Override
    public void onRun() throws IOException, InterruptedException {
        long beginTime = System.currentTimeMillis();

        cameraController.setVideoPostProcessState(targetUri, VideoPostProcessState.PROCESSING);
        muxer = new MediaMuxer(target.getAbsolutePath(), MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);

        // Probes only the first source for a track whose MIME type starts with audio/. If there is
        // none, source audio is turned off for the whole job, which then uses background music or
        // no sound. If probing throws, the error is reported and isAudioOn stays as given.
        if (isAudioOn) {
            MediaExtractor audioExtractor = new MediaExtractor();
            boolean hasAudio = false;
            try {
                Object src = sources.get(0);
                audioExtractor.setDataSource(src instanceof ManagedTempFile ? ((ManagedTempFile) src).getAbsolutePath() : src.toString());
                int trackCount = audioExtractor.getTrackCount();
                for (int i = 0; i < trackCount; i++) {
                    MediaFormat mediaFormat = audioExtractor.getTrackFormat(i);
                    String mime = mediaFormat.getString(MediaFormat.KEY_MIME);
                    if (StringUtils.startsWith(mime, "audio/")) {
                        hasAudio = true;
                        break;
                    }
                }
                if (!hasAudio) {
                    isAudioOn = false;
                }
            } catch (Throwable e) {
                ErrorReporting.report(e);
            } finally {
                audioExtractor.release();
            }
        }

        for (Object s : sources) {
            VideoFrameExtractor extractor = new VideoFrameExtractor();
            try {
                if (s instanceof ManagedTempFile) {
                    extractor.open(((ManagedTempFile) s).getFile());
                } else if (s instanceof Uri) {
                    extractor.setDataSource(App.getAppContext(), (Uri) s);
                    isFromGallery = true;
                } else {
                    // Sources must be ManagedTempFile or Uri; anything else ends the run here
                    // before any worker starts.
                    throw new AssertionError();
                }
                // The duration is taken as milliseconds and scaled to microseconds, e.g. two clips
                // of 4500 ms add up to 9,000,000 us.
                totalDurationUs += extractor.getDuration() * 1000L;
                // Adding 360 before the modulo maps negative rotations into range, e.g. -90
                // becomes 270; each source overwrites the value.
                videoRotation = (extractor.getRotation() + 360) % 360;
            } finally {
                extractor.release();
            }
        }

        if (isFromGallery) {
            // For example, a 35 s gallery total of 35,000,000 us is cut to 20,000,000 us.
            totalDurationUs = Math.min(totalDurationUs, 20000000L);
        }

        Logger.debug("total duration : %d us", totalDurationUs);

        // Worker threads route uncaught exceptions to handleWorkerError, so a crash in any worker
        // fails the whole job, not only its thread.
        final Thread.UncaughtExceptionHandler excHandler = this::handleWorkerError;

        videoWorker = new VideoWorker(this, excHandler);
        videoWorker.start();

        int latchCount;
        // Source audio takes precedence: when isAudioOn is true, bgmResId is ignored even if
        // positive.
        if (isAudioOn) {
            audioWorker = new AudioWorker(this, false, excHandler);
            audioWorker.start();
            latchCount = 2;
        } else if (bgmResId > 0) {
            latchCount = 2;
            limitDurationWorkerLatch = new CountDownLatch(1);
            bgmWorker = new AudioWorker(this, true, excHandler);
            bgmWorker.setBgmResId(bgmResId);
        } else {
            latchCount = 1;
        }
        muxerLatch = new CountDownLatch(latchCount);

        try {
            // The music worker is started here, after muxerLatch exists.
            if (bgmWorker != null) {
                bgmWorker.start();
            }
            // Feeds the sources in order. Each one is published under srcSync, and the loop blocks
            // until workersLatch reaches zero or 60 seconds pass, then moves to the next source
            // either way.
            for (final Object s : sources) {
                final String path;

                synchronized (srcSync) {
                    path = s instanceof ManagedTempFile ? ((ManagedTempFile) s).getAbsolutePath() : s.toString();
                    videoWorker.setSource(path);
                    final int audioSrc = isAudioOn ? 2 : 1;
                    if (audioSrc > 1) {
                        audioWorker.setSource(path);
                    }
                    workersLatch = new CountDownLatch(audioSrc);
                    // Wakes every thread waiting on srcSync once the new path and latch are in
                    // place.
                    srcSync.notifyAll();
                }
                workersLatch.await(60L, TimeUnit.SECONDS);
            }
        } catch (Throwable e) {
            Logger.error(e);
            cleanupAfterFailure();
            videoWorker.abort();
            if (isAudioOn) {
                audioWorker.abort();
            }
            if (bgmWorker != null) {
                bgmWorker.abort();
            }
        }

        // Runs on both the success and failure paths; if muxer.stop throws, the exception leaves
        // onRun here.
        stopWorkers();

        final ManagedTempFileUtil tempFileUtil = ManagedTempFileUtil.getInstance();
        // Shadows the targetUri field with the local output path, which stays the temp file path
        // unless the copy below succeeds.
        String targetUri = this.target.getAbsolutePath();
        try {
            // A gallery video with no music and no overlay keeps its temp file as the result.
            // Every other case is copied into the media store under "Coverstory", and the temp
            // copy is deleted. If the copy throws, the temp path is kept and the file is not
            // deleted.
            if (!isFromGallery || bgmResId > 0 || overlayFile != null) {
                targetUri = VideoSaver.copyToMediaStore(App.getAppContext(), this.target.getFile(), "Coverstory");
                tempFileUtil.deleteFile(this.target);
            }
        } catch (Throwable e) {
            Logger.error(e);
        }
        if (overlayFile != null) {
            tempFileUtil.deleteFile(overlayFile);
        }

        // Temp-file sources are deleted whether or not the job failed; gallery Uris are left
        // alone.
        for (Object s : sources) {
            if (s instanceof ManagedTempFile) {
                tempFileUtil.deleteFile((ManagedTempFile) s);
            }
        }

        // On failure cleanupAfterFailure has already reported FAILED, so nothing is saved or
        // posted.
        if (failed.get()) {
            return;
        }
        // Uses the field this.targetUri, the key used in onAdded, not the local output path.
        cameraController.setVideoPostProcessState(this.targetUri, VideoPostProcessState.SUCCEED);
        // Passing the total as both position and duration reports completion.
        cameraController.notifyProgress(this.targetUri, totalDurationUs, totalDurationUs, PostType.CoverStory);

        Coverstory cs = buildCoverstory(targetUri);
        CoverstoryModel.getInstance().save(cs);
        EventBus.getDefault().post(new RefreshFeedLocalOnlyEvent(cs));
        NormalJobManager jm = NormalJobManager.getInstance();
        // Duration is passed in whole seconds, truncated: 19,800,000 us becomes 19.
        jm.addJob(new PostCoverStoryJob(cs, targetUri, decoName, bgmName, (int) (totalDurationUs / 1000000L),
                textLength, isFromGallery ? "gallery" : "camera"));
    }

    /**
     * Uncaught exception handler shared by the worker threads; the thread argument is not used.
     */
    private void handleWorkerError(Thread t, Throwable e) {
        cleanupAfterFailure();
        ErrorReporting.report(e);
    }

    /**
     * Builds the local Coverstory for absolutePath: a video with an optional thumbnail photo from
     * originalThumbnailFile, a fresh custom id, the current user, creation timestamps and a one
     * day expiry. A thumbnail error is reported and leaves the photo unset, while the video is
     * still attached.
     */
    Coverstory buildCoverstory(String absolutePath) {
        Coverstory cs = new Coverstory();
        Uri uri = Uri.parse(absolutePath);
        if (uri != null) {
            Moment.VideoWithPhoto p = new Moment.VideoWithPhoto();
            p.video = new Video(uri);
            try {
                if (originalThumbnailFile != null) {
                    PhotoInfo photo = new PhotoInfo();
                    final BitmapFactory.Options opts = new BitmapFactory.Options();
                    File file = originalThumbnailFile.getFile();
                    String path = originalThumbnailFile.getAbsolutePath();
                    // A bounds-only decode reads the image size without allocating pixels.
                    opts.inJustDecodeBounds = true;
                    BitmapFactory.decodeFile(path, opts);
                    photo.originalWidth = opts.outWidth;
                    photo.originalHeight = opts.outHeight;
                    photo.originalUrlSuffix = Uri.fromFile(file).toString();

                    opts.inJustDecodeBounds = false;
                    // Asks for about one twentieth of each dimension; after this decode, outWidth
                    // and outHeight hold the reduced size, which the small thumbnail records.
                    opts.inSampleSize = 20;
                    Bitmap bmp = BitmapFactory.decodeFile(path, opts);
                    if (bmp != null) {
                        ManagedTempFile smallThumb = ImageUtils.saveVideoThumbnail(bmp);
                        if (smallThumb != null) {
                            photo.smallThumbWidth = opts.outWidth;
                            photo.smallThumbHeight = opts.outHeight;
                            photo.smallThumbUrlSuffix = Uri.fromFile(smallThumb.getFile()).toString();
                        }
                    }
                    // The medium size reuses the original file and dimensions.
                    photo.mediumWidth = photo.originalWidth;
                    photo.mediumHeight = photo.originalHeight;
                    photo.mediumUrlSuffix = photo.originalUrlSuffix;
                    p.photo = photo;
                }
            } catch (Throwable th) {
                ErrorReporting.report(th);
            }
            cs.localVideoData = p;
        }

        // The same generated value serves as both id and customId.
        cs.id = cs.customId = Moment.createCustomId();

        User me = UserModel.getInstance().loadMe();
        cs.userId = me.getId();
        cs.user = me;
        // Seconds since the epoch with six decimals, e.g. 1500000000123 ms gives
        // "1500000000.123000".
        String ts = String.format(Locale.US, "%.6f", System.currentTimeMillis() / 1000D);
        cs.setCreatedOnServer(ts);
        cs.setCreated(ts);

        cs.storyInfo = new Moment.StoryInfo();
        cs.storyInfo.viewCount = 0;
        // Expiry is 86,400,000 ms, one day, after now, in the same seconds format.
        cs.storyInfo.expired = String.format(Locale.US, "%.6f", (System.currentTimeMillis() + 1000 * 60 * 60 * 24) / 1000D);

        cs.noCover = !asCover;
        return cs;
    }

    /**
     * Ends the run by clearing isRunning and waking srcSync waiters, then waits up to 60 seconds
     * for the music latch if there is one, and finally releases the muxer.
     */
    private void stopWorkers() {

        isRunning.set(false);
        synchronized (srcSync) {
            srcSync.notifyAll();
        }

        if (limitDurationWorkerLatch != null) {
            try {
                limitDurationWorkerLatch.await(60L, TimeUnit.SECONDS);
            } catch (Throwable t) {
                Logger.error(t);
            }
        }

        releaseMuxer();
    }

    /**
     * Later calls do nothing once muxer is null. release runs even if stop throws, and the stop
     * exception still reaches the caller.
     */
    private void releaseMuxer() {
        synchronized (muxerSync) {
            if (muxer != null) {
                try {
                    muxer.stop();
                } finally {
                    muxer.release();
                    muxer = null;
                }
            }
        }
    }

    /**
     * Shared failure path for worker errors, feeding errors and cancellation. It sets failed,
     * reports FAILED with full progress and shows the upload error notification. It then stops and
     * aborts the workers and releases the muxer, only logging errors from that teardown.
     */
    private void cleanupAfterFailure() {
        failed.set(true);
        cameraController.setVideoPostProcessState(targetUri, VideoPostProcessState.FAILED);
        cameraController.notifyProgress(targetUri, totalDurationUs, totalDurationUs, PostType.CoverStory);
        RichNotificationUtil.getInstance().showGenericUploadErrorNotification(App.getInstance());
        try {
            isRunning.set(false);
            synchronized (srcSync) {
                srcSync.notifyAll();
            }
            if (videoWorker != null) {
                videoWorker.abort();
            }
            if (audioWorker != null) {
                audioWorker.abort();
            }
            if (bgmWorker != null) {
                bgmWorker.abort();
            }
            releaseMuxer();
        } catch (Throwable t) {
            Logger.error(t);
        }
    }

    @Override
    protected void onCancel() {
        cleanupAfterFailure();
    }

    /**
     * Any throwable out of onRun marks the post FAILED with full progress, and the job is never
     * retried.
     */
    @Override
    protected boolean shouldReRunOnThrowable(Throwable throwable) {
        cameraController.setVideoPostProcessState(targetUri, VideoPostProcessState.FAILED);
        cameraController.notifyProgress(targetUri, totalDurationUs, totalDurationUs, PostType.CoverStory);
        return false;
    }

}
