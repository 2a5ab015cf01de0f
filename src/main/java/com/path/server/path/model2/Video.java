/*
 * Describes a video either as a server-processed file, found by a URL prefix plus a file name with
 * pixel size, or as a file on this device reached from a content Uri. parse and unparse carry the
 * streamable flag, duration, URL prefix and the processed file as a nested FileInfo, which is
 * split into three fields on the way in and rebuilt on the way out. localFilePath is set only by
 * the Uri constructor or its setter. validate accepts an existing local file on its own and
 * otherwise needs both the processed name and the prefix.
 */
package com.path.server.path.model2;

import android.net.Uri;

import com.path.base.App;
import com.path.base.util.json.JsonSerializable;
import com.path.base.util.json.Parser;
import com.path.base.util.json.Unparser;
import com.path.common.util.LocalFile;
import com.path.common.util.guava.Preconditions;
import com.path.server.path.model2.PhotoInfo.FileInfo;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;

import org.apache.commons.lang3.StringUtils;

public class Video implements JsonSerializable, ValidateIncoming, Serializable {
    // a processed frame with this many pixels or more is not playable
    private static final int UNPLAYABLE_RESOLUTION = 8847360;

    private static final long serialVersionUID = 1l;
    public boolean streamable;
    private int durationInSeconds;
    private String processedUrlPrefix;
    private String processedFileName;
    private int processedWidth;
    private int processedHeight;
    /**
     * Kept as the FileInfo parsed from "original"; unlike the processed file it is not split into
     * separate fields.
     */
    public FileInfo original;

    private String localFilePath;

    public Video() {
    }

    public Video(String processedFileName, String processedUrlPrefix) {
        this.processedFileName = processedFileName;
        this.processedUrlPrefix = processedUrlPrefix;
    }

    /**
     * Resolves the Uri to a File through the app instance; if resolving fails or yields no file,
     * the constructor throws RuntimeException instead of leaving a half-built object.
     */
    public Video(Uri uri) {
        LocalFile localFile = new LocalFile(uri);
        if (!localFile.resolve(App.getInstance()) || (localFile.file == null)) {
            throw new RuntimeException("cannot convert video uri to local file. skipping");
        }
        localFilePath = localFile.file.getAbsolutePath();
    }

    /**
     * Joins prefix and name with one slash: prefix "a" and name "b.mp4" give "a/b.mp4".
     */
    public String getUrl() {
        return processedUrlPrefix + "/" + processedFileName;
    }

    public void setLocalFilePath(String localFilePath) {
        this.localFilePath = localFilePath;
    }

    public String getLocalFilePath() {
        return localFilePath;
    }

    /**
     * Compares the pixel count of the processed frame; width and height start at 0, so a video
     * never given a processed size counts as playable.
     */
    public boolean isPlayable() {
        return processedWidth * processedHeight < UNPLAYABLE_RESOLUTION;
    }

    @Override
    public boolean validate() {
        try {
            // the processed file is only required when there is no existing local file
            if (StringUtils.isBlank(localFilePath) || (!new File(localFilePath).exists())) {
                Preconditions.checkNotNull(processedFileName);
                Preconditions.checkNotNull(processedUrlPrefix);
            }

        } catch (RuntimeException e) {
            return false;
        }
        return true;
    }

    @Override
    public boolean parse(Parser parser) {
        switch (parser.getName()) {
            case "streamable":
                streamable = parser.getBoolean();
                return true;
            case "duration":
                durationInSeconds = parser.getInt();
                return true;
            case "url":
                processedUrlPrefix = parser.getString();
                return true;
            case "processed":
                // The nested object's file, width and height are copied into separate fields, so
                // later changes to that FileInfo do not reach this Video.
                FileInfo processed = parser.readObject(PhotoInfo.FileInfo.class);
                processedFileName = processed.file;
                processedWidth = processed.width;
                processedHeight = processed.height;
                return true;
            case "original":
                original = parser.readObject(PhotoInfo.FileInfo.class);
                return true;
            default:
                return false;
        }
    }

    @Override
    public void unparse(Unparser unparser) throws IOException {
        unparser.writeField("streamable", streamable)
                .writeField("duration", durationInSeconds)
                .writeField("url", processedUrlPrefix)
                .writeField("processed", PhotoInfo.FileInfo.create(processedWidth, processedHeight, processedFileName));
    }

    public int getDurationInSeconds() {
        return durationInSeconds;
    }

    public void setDurationInSeconds(int durationInSeconds) {
        this.durationInSeconds = durationInSeconds;
    }

    public boolean isStreamable() {
        return streamable;
    }

    public void setStreamable(boolean streamable) {
        this.streamable = streamable;
    }

    /**
     * processed must be non-null; its three values are copied, not the object itself.
     */
    public void setProcessed(FileInfo processed) {
        processedFileName = processed.file;
        processedWidth = processed.width;
        processedHeight = processed.height;
    }

    public void setUrl(String url) {
        this.processedUrlPrefix = url;
    }

    public String getProcessedUrlPrefix() {
        return processedUrlPrefix;
    }

    /**
     * Builds a new FileInfo from the three fields on every call, so editing the returned object
     * does not change this Video.
     */
    public FileInfo getProcessed() {
        return PhotoInfo.FileInfo.create(processedWidth, processedHeight, processedFileName);
    }
}
