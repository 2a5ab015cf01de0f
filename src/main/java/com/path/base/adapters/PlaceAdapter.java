/*
 * Array adapter that lists places as rows with an icon, a title and an address. getView either
 * inflates the layout given at construction or recycles a row and reuses the ViewHolder tagged
 * onto it. It then passes the injected image loader and the place to the holder to bind.
 * Subclasses can swap the layout and override createViewHolder, provided the layout contains the
 * view ids the holder looks up.
 */
package com.path.base.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.path.base.App;
import com.path.base.R;
import com.path.base.util.network.HttpCachedImageLoader;
import com.path.common.util.ViewTags;
import com.path.server.path.model2.FoursquarePlace;

import javax.inject.Inject;
import android.widget.ImageView;
import android.widget.TextView;
import com.path.server.path.model2.Messageable;

public class PlaceAdapter extends ArrayAdapter<FoursquarePlace> {

    /**
     * The layout inflated for every row; the one-argument constructor uses the default place list
     * item.
     */
    private int layoutResId;
    @Inject
    HttpCachedImageLoader imageLoader;

    public PlaceAdapter(Context context) {
        this(context, R.layout.place_list_item);
    }

    public PlaceAdapter(Context context, int layoutResId) {
        super(context, layoutResId);
        this.layoutResId = layoutResId;
        App.inject(this);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PlaceAdapter.ViewHolder holder;
        if(convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(layoutResId, parent, false);
            // Going through createViewHolder lets a subclass supply its own holder type. The cast
            // on reuse relies on every tagged holder having come from here.
            holder = createViewHolder(convertView);
            ViewTags.setTag(convertView, holder);
        } else {
            holder = (PlaceAdapter.ViewHolder) ViewTags.getTag(convertView);
        }

        FoursquarePlace place = getItem(position);
        holder.bindPlace(imageLoader, place);
        return convertView;
    }

    protected PlaceAdapter.ViewHolder createViewHolder(View view) {
        return new PlaceAdapter.ViewHolder(view);
    }

public static class ViewHolder {
    protected final ImageView iconView;
    protected final TextView titleView;
    protected final TextView addressView;

    public ViewHolder(View rootView) {
        this.titleView = (TextView) rootView.findViewById(R.id.place_title);
        this.addressView = (TextView) rootView.findViewById(R.id.place_description);
        this.iconView = (ImageView) rootView.findViewById(R.id.place_icon);
    }
    
    /**
     * Loads the medium-size photo with the default place marker as fallback, and copies the name
     * and address directly into the text views.
     */
    public void bindPlace(HttpCachedImageLoader imageLoader, FoursquarePlace place) {
        imageLoader.setDrawableOnImageView(iconView, place.getPhotoUrl(Messageable.PictureSize.MEDIUM), R.drawable.place_marker_default_big);
        titleView.setText(place.name);
        addressView.setText(place.address);
    }
}
}
