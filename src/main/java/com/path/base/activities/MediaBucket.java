/*
 * A media folder entry for the album picker: bucket id, name and item count, plus the cover item's
 * URI, MediaStore id, rotation, video flag, duration and size, and a sort key. AlbumAdapter reads
 * these to build AlbumInfo rows, using imageId to look up the cover thumbnail.
 */
package com.path.base.activities;

class MediaBucket {
    
    public final int bucketId;
    public final String bucketName;
    public int count;
    
    public String originalUri;
    public int imageId;
    public int rotation;
    int sortKey;
    public boolean isVideo;
    public int duration;
    public int size;
    final AlbumPickerActivity activity;

    public MediaBucket(AlbumPickerActivity activity, int bucketId, String bucketName, int count,
                       String originalUri, int imageId, int rotation, int sortKey, boolean isVideo,
                       int duration, int size) {
        this.activity = activity;
        this.bucketId = bucketId;
        this.bucketName = bucketName;
        this.count = count;

        this.originalUri = originalUri;
        this.imageId = imageId;
        this.rotation = rotation;
        this.sortKey = sortKey;
        this.isVideo = isVideo;
        this.duration = duration;
        this.size = size;
    }
}
