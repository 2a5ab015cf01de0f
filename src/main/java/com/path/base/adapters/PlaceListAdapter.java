/*
 * Lists places with a row layout that is fixed per adapter instance, binding each row through a
 * PlaceViewHolder that is created once per inflated row and reused through the view tag.
 */
package com.path.base.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.path.R;
import com.path.base.util.network.HttpCachedImageLoader;
import com.path.common.util.ViewTags;
import com.path.server.path.model2.FoursquarePlace;

public class PlaceListAdapter extends ArrayAdapter<FoursquarePlace> {

    private int itemLayout;

    public PlaceListAdapter(Context context) {
        // The default row layout must contain the ids PlaceViewHolder looks up.
        this(context, R.layout.place_list_item);
    }

    public PlaceListAdapter(Context context, int itemLayout) {
        super(context, itemLayout);
        this.itemLayout = itemLayout;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
    {
        PlaceViewHolder holder;
        // A new row gets a holder from createViewHolder; a recycled row reuses the one in its tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext())
                    .inflate(itemLayout, parent, false);
            holder = createViewHolder(convertView);
            ViewTags.setTag(convertView, holder);
        } else {
            holder = (PlaceViewHolder) ViewTags.getTag(convertView);
        }

        FoursquarePlace item = getItem(position);
        holder.bind(HttpCachedImageLoader.getInstance(), item);
        return convertView;
    }

    }

    /**
     * Subclasses override this to return a holder subtype for a custom layout; the cast in getView
     * requires it to be a PlaceViewHolder.
     */
    protected PlaceViewHolder createViewHolder(View view) {
        return new PlaceViewHolder(view);
    }
}
