package com.path.base.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.path.base.R$drawable;
import com.path.base.R$id;
import com.path.base.util.network.HttpCachedImageLoader;
import com.path.server.path.model2.FoursquarePlace;
import com.path.server.path.model2.Messageable$PictureSize;

public class PlaceAdapter$ViewHolder {
    protected final ImageView iconView;
    protected final TextView titleView;
    protected final TextView addressView;

    public PlaceAdapter$ViewHolder(View rootView) {
        this.titleView = (TextView) rootView.findViewById(R$id.place_title);
        this.addressView = (TextView) rootView.findViewById(R$id.place_description);
        this.iconView = (ImageView) rootView.findViewById(R$id.place_icon);
    }
    
    public void bindPlace(HttpCachedImageLoader imageLoader, FoursquarePlace place) {
        imageLoader.loadImage(iconView, place.getPhotoUrl(Messageable$PictureSize.MEDIUM), R$drawable.place_marker_default_big);
        titleView.setText(place.getName());
        addressView.setText(place.getAddress());
    }
}
