/*
 * Finds a place row's title, description and icon views and fills them from one place.
 */
package com.path.base.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.path.R;
import com.path.base.util.network.HttpCachedImageLoader;
import com.path.server.path.model2.FoursquarePlace;
import com.path.server.path.model2.Messageable;

public class PlaceViewHolder {

    protected final TextView titleView;
    protected final TextView descriptionView;
    protected final ImageView iconView;

    /**
     * The view must contain place_title, place_description and place_icon, since the fields are
     * used without null checks in bind.
     */
    public PlaceViewHolder(View view) {
        this.titleView = (TextView)view.findViewById(R.id.place_title);
        this.descriptionView = (TextView)view.findViewById(R.id.place_description);
        this.iconView = (ImageView)view.findViewById(R.id.place_icon);
    }

    public void bind(HttpCachedImageLoader imageLoader, FoursquarePlace place) {
        // The medium-size picture is loaded, with the default big marker shown as placeholder.
        imageLoader.setDrawableOnImageView(this.iconView, place.getPhotoUrl(Messageable.PictureSize.MEDIUM), R.drawable.place_marker_default_big);
        this.titleView.setText(place.name);
        // The address goes into the description line.
        this.descriptionView.setText(place.address);
    }
}
