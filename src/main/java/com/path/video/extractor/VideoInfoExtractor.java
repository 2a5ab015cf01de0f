package com.path.video.extractor;

import android.net.Uri;

import java.io.File;
import java.io.IOException;

/**
 * Opens a video file for reading. A file recorded by the camera is the WebM the encoder wrote and
 * is read by the WebM extractor; any other file goes to the device's extractor.
 */
public class VideoInfoExtractor {
    private VideoInfoExtractor() {
    }

    /**
     * Opens the file for extracting its samples; the caller releases the returned VideoInfo.
     */
    public static VideoInfo open(File file, boolean fromCamera) throws IOException {
        if (fromCamera) {
            return new VideoInfo(file, new WebMExtractor(file));
        }
        return new VideoInfo(file, MediaExtractorFactory.create(Uri.fromFile(file)));
    }

    /**
     * Reads only the size, rotation and track formats of the file.
     */
    public static VideoInfo extract(File file, boolean fromCamera) throws IOException {
        VideoInfo info = open(file, fromCamera);
        info.release();
        return info;
    }
}
