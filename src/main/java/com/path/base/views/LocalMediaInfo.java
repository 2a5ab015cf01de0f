package com.path.base.views;

import android.net.Uri;
import android.webkit.MimeTypeMap;

import java.io.File;

/**
 * One photo or video of the device's media store as the picker shows it: store id, file path,
 * rotation, duration and its position in the picker (the album name is not kept).
 */
public class LocalMediaInfo {
    private final int id;
    private final String path;
    private final int rotation;
    private final boolean video;
    private final long duration;
    private final int position;

    public LocalMediaInfo(int id, String path, int rotation, boolean video, long duration, String bucketName, int position) {
        this.id = id;
        this.path = path;
        this.rotation = rotation;
        this.video = video;
        this.duration = duration;
        this.position = position;
    }

    public int getId() {
        return id;
    }

    public String getPath() {
        return path;
    }

    /**
     * The file uri of this item: the steps after the picker (the GIF check, the share screen, the upload) read its path
     * as a file, and the editors open it through the content resolver.
     */
    public Uri getUri() {
        return Uri.fromFile(new File(path));
    }

    /**
     * The mime type named by the file's extension, or null when it has none.
     */
    public String getMimeType() {
        if (path == null) {
            return null;
        }
        String extension = MimeTypeMap.getFileExtensionFromUrl(path);
        return extension == null || extension.isEmpty() ? null
                : MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase());
    }

    public int getRotation() {
        return rotation;
    }

    public boolean isVideo() {
        return video;
    }

    public long getDuration() {
        return duration;
    }

    public int getPosition() {
        return position;
    }

    /**
     * Two infos are the same item when they name the same store entry of the same kind.
     */
    @Override
    public boolean equals(Object o) {
        if (!(o instanceof LocalMediaInfo)) {
            return false;
        }
        LocalMediaInfo other = (LocalMediaInfo) o;
        return id == other.id && video == other.video;
    }

    @Override
    public int hashCode() {
        return id * 2 + (video ? 1 : 0);
    }
}
