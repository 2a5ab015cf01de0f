/*
 * Wraps native libraries that demux a media source given by a URI, exposing its track metadata and
 * pushing video and audio samples into Consumer callbacks. The constructor opens the source as a
 * file descriptor, taken from a file path or from the content resolver, and hands it to native
 * code; if opening fails, it passes the URI string instead. consumeVideo starts a ConsumerThread
 * for video, reads audio on the calling thread until a read fails or isStopped is set, and then
 * waits on a latch shared with that thread. stopAndRelease sets the stop flag and frees the native
 * state.
 */
package com.path.video.extractor;

import android.content.res.AssetFileDescriptor;
import android.net.Uri;
import android.view.Surface;

import com.path.base.App;
import com.path.common.IgnoreProguard;
import com.path.common.util.Logger;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.concurrent.CountDownLatch;

import org.apache.commons.io.IOUtils;

@IgnoreProguard
class PathNativeMediaExtractor implements MediaExtractor {
    private int mNativeContext;
    private int mNativeSurfaceTexture;

    static {
        // Loaded when the class is first initialized; if any library is missing, class loading
        // fails with UnsatisfiedLinkError.
        System.loadLibrary("pathsignalhandler_ics");
        System.loadLibrary("pathnativewindowrenderer_ics");
        System.loadLibrary("pathmediaextractor_ics");
    }

    private native void nativeCreate(String path);
    private native void nativeCreate(FileDescriptor fileDescriptor, long offset, long size);
    private native void nativeStartTracks(Surface surface, long timestampOne, long timestampTwo);
    private native boolean nativeHasVideo();
    private native boolean nativeHasAudio();

    private native int nativeGetVideoWidth();
    private native int nativeGetVideoHeight();
    private native int nativeGetVideoRotation();
    private native int nativeGetVideoColorFormat();

    private native int nativeGetAudioSampleRate();
    private native int nativeGetAudioNumChannels();
    private native int nativeGetAudioBitRate();
    private native int nativeGetAudioEncodingBits();

    private native int nativeReadVideo(Consumer consumer);
    private native int nativeReadAudio(Consumer consumer);
    private native void nativeRelease();

    private static native String nativeGetMimeType(FileDescriptor fd, long offset, long size);
    /**
     * Volatile because stopAndRelease can run on a different thread from the audio loop in
     * consumeVideo, which checks this flag before each read.
     */
    volatile boolean isStopped = false;

    public PathNativeMediaExtractor(Uri uri) throws IOException {
        isStopped = false;
        Logger.info("Trying to load %s...", uri.toString());
        FileInputStream fis = null;
        AssetFileDescriptor afd = null;
        try {
            String scheme = uri.getScheme();

            if(scheme == null || scheme.equals("file")) {
                fis = new FileInputStream(uri.getPath());
                // No length is read from the file, so offset 0 and a very large size
                // (Long.MAX_VALUE / 16) are passed.
                nativeCreate(fis.getFD(), 0, Long.MAX_VALUE / 16);
            } else {
                afd = App.getContext().getContentResolver().openAssetFileDescriptor(uri, "r");
                if(afd == null) throw new FileNotFoundException();
                // A negative declared length means the provider does not know it
                // (AssetFileDescriptor.UNKNOWN_LENGTH), so the same large bound is used from
                // offset 0; otherwise only the declared slice starting at getStartOffset is given.
                if(afd.getDeclaredLength() < 0) {
                    nativeCreate(afd.getFileDescriptor(), 0, Long.MAX_VALUE / 16);
                } else {
                    nativeCreate(afd.getFileDescriptor(), afd.getStartOffset(), afd.getDeclaredLength());
                }
            }
        } catch(Throwable t) {
            // fall back to letting the native side open the URI itself
            nativeCreate(uri.toString());
        } finally {
            // Runs on every path, including the URI fallback; closeQuietly ignores a null stream,
            // but an IOException from afd.close propagates out of the constructor.
            IOUtils.closeQuietly(fis);
            if(afd != null) afd.close();
        }
    }

    /**
     * Returns null if the file cannot be opened or the native call throws, because every Throwable
     * is swallowed; the stream is closed in all cases.
     */
    public static String getMimeType(File file) {
        String mimeType = null;
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(file);
            mimeType = nativeGetMimeType(fis.getFD(), 0, Long.MAX_VALUE / 16);
        } catch(Throwable t) {
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch(Throwable t) {}
            }
        }
        return mimeType;
    }

    @Override
    public void startTracks(Surface surface, long timestampOne, long timestampTwo) {
        nativeStartTracks(surface, timestampOne, timestampTwo);
    }

    public boolean hasVideo() {
        return nativeHasVideo();
    }

    @Override
    public boolean hasAudio() {
        return nativeHasAudio();
    }

    @Override
    public int getVideoWidth() {
        return nativeGetVideoWidth();
    }

    @Override
    public int getVideoHeight() {
        return nativeGetVideoHeight();
    }

    @Override
    public int getVideoRotation() {
        return nativeGetVideoRotation();
    }

    public int getVideoColorFormat() {
        return nativeGetVideoColorFormat();
    }

    @Override
    public int getAudioSampleRate() {
        return nativeGetAudioSampleRate();
    }

    @Override
    public int getAudioNumChannels() {
        return nativeGetAudioNumChannels();
    }

    public int getAudioBitRate() {
        return nativeGetAudioBitRate();
    }

    @Override
    public int getAudioEncodingBits() {
        return nativeGetAudioEncodingBits();
    }

    /**
     * Returns true only when the native read returns 0; any other value ends the audio loop in
     * consumeVideo.
     */
    public boolean readVideoData(boolean fromChunk, Consumer consumer) {
        int ret = nativeReadVideo(consumer);
        return ret == 0;
    }

    public boolean readAudioData(boolean fromChunk, Consumer consumer) {
        int ret = nativeReadAudio(consumer);
        return ret == 0;
    }

    @Override
    public void consumeVideo(boolean fromChunkVideo, final Consumer consumerVideo, boolean fromChunkAudio, Consumer consumerAudio) {
        // Handed to the video thread; this method returns only after the latch reaches zero.
        final CountDownLatch countDownLatch = new CountDownLatch(1);
        new ConsumerThread(this, "PathNativeMediaExtractor-Video", fromChunkVideo, consumerVideo, countDownLatch).start();
        // Audio is read on the calling thread; if there is no audio track, the loop is skipped and
        // the thread goes straight to waiting.
        boolean hasAudio = hasAudio();
        // Ends at the first read that does not return 0, or once stopAndRelease sets isStopped.
        while(hasAudio && !isStopped) {
            hasAudio = readAudioData(fromChunkAudio, consumerAudio);
        }
        boolean interrupted = false;
        // await is retried after an interrupt, so the method never returns before the latch opens;
        // the interrupt status is restored afterwards so callers still see it.
        while (true) {
            try {
                countDownLatch.await();
                break;
            } catch(InterruptedException e) {
                interrupted = true;
            }
        }
        if (interrupted) {
            Thread.currentThread().interrupt();
        }
    }

    @Override
    public void stopAndRelease() {
        // The flag is set before the native release, so the audio loop stops reading first.
        isStopped = true;
        nativeRelease();
    }

    @Override
    public boolean isAudioEncodingNeeded() {
        return true;
    }
}
