/*
 * Turns a map of media buckets into album rows for a RecyclerView and reports the picked album
 * back to its AlbumPickerActivity. loadAlbums queries MediaStore for each bucket's cover
 * thumbnail, builds one AlbumInfo per bucket, replaces the list and notifies the view.
 * bindAlbumViewHolder then fills each AlbumItemView and attaches the click listener. A tap sets
 * the activity result to the album's bucketId and bucketName and finishes the activity. The
 * dataValid flag, set by loadAlbums and by AlbumDataObserver, decides whether rows show an album
 * or are bound empty.
 */
package com.path.base.activities;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.path.R;
import com.path.base.views.AlbumItemView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class AlbumAdapter extends RecyclerView.Adapter {


    private final AlbumDataObserver dataObserver = new AlbumDataObserver(this);

    /**
     * False until a non-null bucket map is loaded; while false, every row binds with a null album
     * and no click listener.
     */
    boolean dataValid;
    
    private final Context context;
    private final int thumbSize;
    private List<AlbumInfo> albums = new ArrayList<>();

    private View.OnClickListener itemClickListener;
    final AlbumPickerActivity activity;

    public AlbumAdapter(AlbumPickerActivity activity, Context context, int thumbSize) {
        this.activity = activity;
        this.itemClickListener = this::onItemClick;
        this.context = context;
        this.thumbSize = thumbSize;
        // Starting with no buckets yields an empty list and dataValid false until setAlbums
        // supplies data.
        loadAlbums(null);
    }

    private void onItemClick(View view) {
        if (view instanceof AlbumItemView) {
            AlbumItemView albumItemView = (AlbumItemView) view;
            // Rows bound without an album ignore taps.
            if (albumItemView.album != null) {
                Intent data = new Intent();
                // For the leading all row these are 0 and the localized all label, not the
                // selected bucket's own id and name.
                data.putExtra("bucketId", albumItemView.album.bucketId);
                data.putExtra("bucketName", albumItemView.album.bucketName);
                activity.setResult(Activity.RESULT_OK, data);
                activity.finish();
            }
        }
    }

    public AlbumViewHolder createAlbumViewHolder(ViewGroup parent, int viewType) {
        View view = new AlbumItemView(context);
        return new AlbumViewHolder(activity, view);
    }

    public void bindAlbumViewHolder(AlbumViewHolder holder, int position) {
        // The size check also binds positions past the end of the list as empty rows.
        if (dataValid && albums.size() > position) {
            AlbumInfo albumInfo = albums.get(position);
            holder.albumView.bindAlbum(albumInfo, position);
            holder.albumView.setOnClickListener(itemClickListener);
        } else {
            holder.albumView.bindAlbum(null, position);
            holder.albumView.setOnClickListener(null);
        }
    }

    @Override
    public int getItemCount() {
        if (albums.size() > 0) {
            return albums.size();
        }
        return 0;
    }

    public void setAlbums(Map<Integer, MediaBucket> buckets) {
        loadAlbums(buckets);
    }

    private void loadAlbums(Map<Integer, MediaBucket> buckets) {
        dataValid = buckets != null;

        List<AlbumInfo> result = new ArrayList<>();

        if (buckets != null) {
            Iterator<MediaBucket> bucketIterator = buckets.values().iterator();
            ContentResolver cr = activity.getContentResolver();

            // The selected album, if any, is listed first as the "all" entry.
            boolean showAllItemInProgress = true;

            // Runs once for the selected album while it is pending, then once per map value: with
            // a selected album and 3 buckets, 4 rows result, the selected one first.
            while((showAllItemInProgress && activity.selectedAlbum != null) || bucketIterator.hasNext()) {
                Cursor cursor;
                MediaBucket bucket = showAllItemInProgress && activity.selectedAlbum != null
                        ? activity.selectedAlbum
                        : bucketIterator.next();

                if (bucket.isVideo) {
                    // The cover's thumbnails are matched by its id, and sorting by kind ascending
                    // decides which row is read first below.
                    cursor = cr.query(MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI,
                            new String[]{MediaStore.Video.Thumbnails.DATA, MediaStore.Video.Thumbnails.WIDTH, MediaStore.Video.Thumbnails.HEIGHT},
                            MediaStore.Video.Thumbnails.VIDEO_ID + "=" + bucket.imageId, null, "kind ASC");
                } else {
                    cursor = cr.query(MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI,
                            new String[]{MediaStore.Images.Thumbnails.DATA, MediaStore.Images.Thumbnails.WIDTH, MediaStore.Images.Thumbnails.HEIGHT},
                            MediaStore.Images.Thumbnails.IMAGE_ID + "=" + bucket.imageId, null, "kind ASC");
                }
                final AlbumInfo albumInfo;
                // Without a thumbnail row, or with a null cursor, the original URI doubles as the
                // thumbnail and its size is 0 by 0.
                if (cursor != null && cursor.moveToFirst()) {
                    albumInfo = new AlbumInfo(this, bucket.imageId, bucket.bucketId, bucket.originalUri, cursor.getString(0), cursor.getInt(1), cursor.getInt(2), bucket.bucketName, bucket.count, bucket.rotation, bucket.duration, bucket.size, bucket.isVideo);
                } else {
                    albumInfo = new AlbumInfo(this, bucket.imageId, bucket.bucketId, bucket.originalUri, bucket.originalUri, 0, 0, bucket.bucketName, bucket.count, bucket.rotation, bucket.duration, bucket.size, bucket.isVideo);
                }
                if (showAllItemInProgress && activity.selectedAlbum != null) {
                    // Relabeling after the AlbumInfo is built keeps the selected bucket's cover,
                    // count, rotation and size.
                    albumInfo.bucketId = 0;
                    albumInfo.bucketName = activity.getString(R.string.album_all);
                    showAllItemInProgress = false;
                }

                result.add(albumInfo);
                if (cursor != null) {
                    cursor.close();
                }
            }
        }

        // The list is replaced in one assignment and the whole view refreshed, since rows are not
        // compared individually.
        albums = result;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindAlbumViewHolder((AlbumViewHolder)holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createAlbumViewHolder(parent, viewType);
    }
}
