/*
 * Receives MediaPlayer and audio-focus events for one MyMediaPlayer and drives its playing and
 * paused flags, its focus and the caller's state handler. setSource and the chained setters record
 * what is being played; setSource also opens a stream when the source is a File. onPrepared closes
 * that stream, requests focus if asked and resumes playback. Errors for a string resource escalate
 * in steps: an ITUNES_URL is retried as a plain URL with fallback headers, and a URL is downloaded
 * and then played from disk through FallbackDownloadListener. Anything else clears state and is
 * reported.
 */
package com.path.base.util;

import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;

import com.path.base.util.network.DownloadUtil;
import com.path.common.util.Logger;
import com.path.common.util.FileUtils2;
import com.path.common.util.audio.AudioFocusListener;
import com.path.common.util.audio.AudioUtils;
import com.path.common.util.bugs.ErrorReporting;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.Map;

class MusicPlayerListener implements MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener, AudioFocusListener {

    final MyMediaPlayer player;
    Object resourceId;
    /**
     * Held weakly so the listener does not keep the caller's handler alive; read through
     * getStateHandler, which yields null once the handler has been collected.
     */
    WeakReference<MyMediaPlayer.StateChangeHandler> stateHandler;
    /**
     * Both positions are passed on unchanged to every retry in onError and to the download
     * fallback.
     */
    int startPosition;
    int endPosition;
    boolean useAudioFocus;
    private AssetFileDescriptor assetDescriptor;
    private MyMediaPlayer.ResourceType resourceType;
    private Map<String, String> headers;
    /**
     * Taken from fileStream, so it is usable only while that stream is open; it is null for
     * sources that are not a File.
     */
    FileDescriptor fileDescriptor;
    private FileInputStream fileStream;

    public MusicPlayerListener setStartPosition(int startPosition) {
        this.startPosition = startPosition;
        return this;
    }

    public MusicPlayerListener setEndPosition(int endPosition) {
        this.endPosition = endPosition;
        return this;
    }

    public MusicPlayerListener setUseAudioFocus(boolean useAudioFocus) {
        this.useAudioFocus = useAudioFocus;
        return this;
    }

    public MusicPlayerListener setHeaders(Map<String, String> headers) {
        this.headers = headers;
        return this;
    }

    public MusicPlayerListener setSource(MyMediaPlayer.StateChangeHandler protoHandler, Object resourceId, Object source, MyMediaPlayer.ResourceType resourceType) throws IOException {
        // When a different handler replaces the current one, the old handler is told on the posted
        // runnable that its previous resource is unbound; previousResourceId is captured before
        // resourceId is overwritten below.
        final MyMediaPlayer.StateChangeHandler handler = getStateHandler();
        if (handler != null && handler != protoHandler) {
            final Object previousResourceId = this.resourceId;
            //noinspection Convert2Lambda
            ThreadUtil.post2(new Runnable() {
                @Override
                public void run() {
                    notifyUnbind(handler, previousResourceId);
                }
            });
        }
        this.stateHandler = new WeakReference<MyMediaPlayer.StateChangeHandler>(protoHandler);
        this.resourceId = resourceId;
        this.resourceType = resourceType;
        // Closes the previous stream and asset descriptor before the new source is opened.
        closeResources();
        // Opening the File can throw FileNotFoundException, an IOException, out of setSource after
        // the old resources have already been closed.
        if(source instanceof File) {
            fileStream = new FileInputStream((File)source);
            fileDescriptor = fileStream.getFD();
        } else {
            fileStream = null;
            fileDescriptor = null;
        }

        if(source instanceof AssetFileDescriptor) {
            assetDescriptor = (AssetFileDescriptor)source;
        } else {
            assetDescriptor = null;
        }
        return this;
    }

    private static void notifyUnbind(MyMediaPlayer.StateChangeHandler handler, Object resourceId) {
        handler.onUnbind(resourceId);
    }

    MusicPlayerListener(MyMediaPlayer player) {
        this.player = player;
        this.stateHandler = null;
        this.fileStream = null;
        this.fileDescriptor = null;
        assetDescriptor = null;
        // One download listener per instance, reused for every download fallback.
        this.downloadListener = new FallbackDownloadListener(this);
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        Logger.debug("Buffering: %d", Integer.valueOf(percent));
    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        FileUtils2.closeQuietly(fileStream);

        // Resumes only if playback is still wanted and not paused; a stop or pause during
        // preparation leaves the prepared player idle.
        if (player.isPlaying && !player.isPaused) {
            if (useAudioFocus) {
                player.audioFocusController.requestFocus(player.audioManager, this, startPosition, false);
            }
            player.resume();
            MyMediaPlayer.StateChangeHandler handler = getStateHandler();
            if (handler != null) handler.onPrepared(resourceId);
        }
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        player.isPlaying = player.isPaused = false;
        player.audioFocusController.abandonFocus(player.audioManager);
        closeResources();

        MyMediaPlayer.StateChangeHandler handler = getStateHandler();
        if (handler != null) handler.onComplete(resourceId);
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // Errors after playback has stopped are swallowed; returning true tells MediaPlayer the
        // error was handled, so onCompletion is not triggered.
        if (!player.isPlaying) return true;

        // Only string resources get retries. Code 1620404 is what FallbackDownloadListener passes,
        // so a failed download skips both retry branches.
        if (resourceId instanceof String
                && resourceType == MyMediaPlayer.ResourceType.ITUNES_URL
                && what != 1620404) {
            String errorMessage = "MyMediaPlayer: Unable to stream iTunes URL. " +
                    "Attempting to stream with fallback headers. [ what=" + what + ", extra=" + extra + ", resourceId=" + resourceId + " ]";
            Logger.error(errorMessage);
            ErrorReporting.report(errorMessage);
            // The retry uses ResourceType.URL, so a second failure reaches the download branch
            // below rather than this one.
            player.playMusic(resourceId, player.getITunesFallbackHeaders(), stateHandler != null ? stateHandler.get() : null,
                    startPosition, endPosition,
                    MyMediaPlayer.ResourceType.URL, useAudioFocus);
            return true;
        }

        if (resourceId instanceof String
                && resourceType == MyMediaPlayer.ResourceType.URL
                && what != 1620404) {
            String errorMsg = "MyMediaPlayer: Unable to stream URL. " +
                    "Attempting to download data first. [ what=" + what + ", extra=" + extra + ", resourceId=" + resourceId + " ]";
            Logger.error(errorMsg);
            ErrorReporting.report(errorMsg);
            // The downloaded file arrives in FallbackDownloadListener.onSuccess, which plays it as
            // ResourceType.FILE.
            DownloadUtil.getInstance().downloadFile((String) resourceId, downloadListener, null, headers);
            return true;
        }

        // Final failure: the flags are cleared, focus is abandoned and resources are closed before
        // the handler hears onError.
        player.isPlaying = player.isPaused = false;
        player.audioFocusController.abandonFocus(player.audioManager);
        closeResources();

        MyMediaPlayer.StateChangeHandler handler = getStateHandler();
        if (handler != null)
            handler.onError(resourceId);
        String errorMsg = "MyMediaPlayer: Unable to play audio [ what=" + what + ", extra=" + extra + ", resourceId=" + resourceId + " ]";
        ErrorReporting.report(errorMsg);
        return true;
    }

    // for audio focus controller
    @Override
    public void onFocusGained() {
        // Focus changes map onto the player: regaining focus resumes, a permanent loss stops and a
        // temporary loss pauses.
        player.resume();
    }

    @Override
    public void onFocusLost() {
        player.stop();
    }

    @Override
    public void onFocusLostTemporarily() {
        player.pause();
    }

    @Override
    public void onFocusDucked() {
        // Ducking applies only while playing.
        if (player.isPlaying) {
            AudioUtils.duckAudio(player.mediaPlayer);
        }
    }

    private MyMediaPlayer.StateChangeHandler getStateHandler() {
        return stateHandler != null ? stateHandler.get() : null;
    }

    private final DownloadUtil.DownloadListener downloadListener;

    /**
     * The fields are not nulled here; setSource reassigns them afterwards. A failure closing the
     * asset descriptor is logged and swallowed, so cleanup never throws out of a player callback.
     */
    private void closeResources() {
        FileUtils2.closeQuietly(fileStream);
        if (assetDescriptor != null) {
            try {
                assetDescriptor.close();
            } catch (Throwable e) {
                Logger.warn(e, "Unable to close AssetFileDescriptor");
            }
        }
    }
}
