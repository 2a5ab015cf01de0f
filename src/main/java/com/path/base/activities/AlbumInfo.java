/*
 * Holds the display data for one album row: bucket id and label, cover image id and URIs,
 * thumbnail size, item count, rotation, and video flag, duration and size. AlbumAdapter builds one
 * per MediaBucket and rewrites bucketId and bucketName for the leading all entry, which is why
 * those two fields can be reassigned.
 */
package com.path.base.activities;

public class AlbumInfo {

    public int bucketId;
    public final int imageId;
    public final String originalUri;
    /**
     * Either a MediaStore thumbnail path or, when no thumbnail row was found, the same value as
     * originalUri, in which case thumbWidth and thumbHeight are 0.
     */
    public final String thumbUri;
    public final int thumbWidth;
    public final int thumbHeight;
    public String bucketName;

    public final int count;
    public final int rotation;
    public final boolean isVideo;
    public int duration;
    public int size;

    final AlbumAdapter adapter;

    public AlbumInfo(AlbumAdapter adapter, int imageId, int bucketId, String originalUri, String thumbUri, int thumbWidth, int thumbHeight, String bucketName, int count, int rotation, int duration, int size, boolean isVideo) {
        this.adapter = adapter;
        this.imageId = imageId;
        this.bucketId = bucketId;
        this.originalUri = originalUri;
        this.thumbUri = thumbUri;
        this.thumbWidth = thumbWidth;
        this.thumbHeight = thumbHeight;
        this.bucketName = bucketName;
        this.count = count;
        this.rotation = rotation;
        this.duration = duration;
        this.size = size;
        this.isVideo = isVideo;
    }

    @Override
    public String toString() {
        return "AlbumInfo{" +
                "bucketId=" + bucketId +
                ", imageId=" + imageId +
                ", originalUri='" + originalUri + '\'' +
                ", thumbUri='" + thumbUri + '\'' +
                ", thumbWidth=" + thumbWidth +
                ", thumbHeight=" + thumbHeight +
                ", bucketName='" + bucketName + '\'' +
                ", count=" + count +
                ", rotation=" + rotation +
                ", isVideo=" + isVideo +
                ", duration=" + duration +
                ", size=" + size +
                '}';
    }
}
