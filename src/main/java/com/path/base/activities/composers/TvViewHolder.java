/*
 * Caches the artwork, title and subline views of one TV row, fills them from any TvItem through
 * its title and subtitle getters, and clears the artwork when the row is recycled.
 */
package com.path.base.activities.composers;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.path.R;
import com.path.base.util.ImageDrawableSetter;
import com.path.base.views.MediaView;
import com.path.base.views.helpers.OverlayPlayer;
import com.path.common.util.ViewTags;
import com.path.server.path.model2.TvItem;

class TvViewHolder {
    MediaView artwork;
    TextView title;
    TextView subline;

    public TvViewHolder(View listItem) {
        artwork = (MediaView) listItem.findViewById(R.id.tv_artwork_wrapper);
        title = (TextView) listItem.findViewById(R.id.title);
        subline = (TextView) listItem.findViewById(R.id.subline);
        artwork.setOnClickListener(OverlayPlayer.clickListener);
    }

    public void bind(TvItem item, ImageDrawableSetter mediaLoader, Activity activity) {
        artwork.bindMedia(item, mediaLoader);
        title.setText(item.getItemTitle());
        subline.setText(item.getSubTitle());
        // The item is stored on the artwork under media_play_tag; the artwork is the view that
        // carries the shared click listener set in the constructor.
        ViewTags.setTag(artwork, R.id.media_play_tag, item);
    }

    public void recycle() {
        artwork.clearMedia();
    }
}
