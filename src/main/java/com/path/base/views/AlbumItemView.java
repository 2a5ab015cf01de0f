/*
 * Inflates an album row layout into itself and shows one album: a thumbnail built from the album's
 * image fields, its bucket name, and its item count. bindAlbum can be called again on the same
 * view, as when a list reuses the row, and passing null clears all three views.
 */
package com.path.base.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.path.R;
import com.path.base.activities.AlbumInfo;

import java.text.NumberFormat;

public class AlbumItemView extends FrameLayout {
    /**
     * Holds the last bound album, or null after binding null, so callers can read which album the
     * row shows.
     */
    public AlbumInfo album;
    public final PickerImageView thumbnail;
    private final TextView titleView;
    private final TextView countView;

    public AlbumItemView(Context context) {
        this(context, null, 0);
    }

    public AlbumItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AlbumItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.album_item_view, this, true);

        thumbnail = (PickerImageView) findViewById(R.id.thumbnail);
        titleView = (TextView) findViewById(R.id.title);
        countView = (TextView) findViewById(R.id.count);

        setBackgroundResource(R.drawable.beige_list_item_selector);
    }

    public void bindAlbum(AlbumInfo info, int counter) {
        album = info;
        if (album != null) {
            // counter goes to LocalMediaInfo as its last argument, after a null argument.
            thumbnail.setData(new LocalMediaInfo(
                    info.imageId, info.thumbUri, info.rotation, info.isVideo, info.duration, null, counter));
            titleView.setText(album.bucketName);
            // NumberFormat.getInstance uses the default locale, so a count of 1234 shows as
            // "1,234" in a US English locale.
            countView.setText(NumberFormat.getInstance().format(album.count));
        } else {
            thumbnail.setImageDrawable(null);
            titleView.setText("");
            countView.setText("");
        }
    }
}
