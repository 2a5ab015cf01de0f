package com.path.video.inline;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;

import com.path.common.util.Logger;

import java.io.File;
import java.io.IOException;

/**
 * Reads a video's duration, size, rotation and single frames. Release it when done.
 */
public class VideoFrameExtractor {
    private final MediaMetadataRetriever retriever = new MediaMetadataRetriever();

    public VideoFrameExtractor() {
    }

    public VideoFrameExtractor(File file) {
        open(file);
    }

    public void open(File file) {
        retriever.setDataSource(file.getAbsolutePath());
    }

    public void setDataSource(Context context, Uri uri) {
        retriever.setDataSource(context, uri);
    }

    /**
     * The duration in milliseconds, 0 when the video does not tell.
     */
    public long getDuration() {
        return readLong(MediaMetadataRetriever.METADATA_KEY_DURATION);
    }

    public int getWidth() {
        return (int) readLong(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
    }

    public int getHeight() {
        return (int) readLong(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
    }

    /**
     * The clockwise rotation in degrees the video is to be shown with.
     */
    public int getRotation() {
        return (int) readLong(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
    }

    /**
     * The key frame nearest to the given time in microseconds, or null.
     */
    public Bitmap getFrameAt(long timeUs) {
        return retriever.getFrameAtTime(timeUs, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
    }

    public void release() {
        try {
            retriever.release();
        } catch (IOException e) {
            Logger.error(e);
        }
    }

    private long readLong(int key) {
        String value = retriever.extractMetadata(key);
        if (value == null) {
            return 0;
        }
        try {
            return Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * The bit rate in bits per second, 0 when the video does not tell.
     */
    public int getBitrate() {
        return (int) readLong(MediaMetadataRetriever.METADATA_KEY_BITRATE);
    }
}
