package com.path.base.activities.composers;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.path.R;
import com.path.base.adapters.PlaceAdapter;
import com.path.base.util.network.HttpCachedImageLoader;
import com.path.server.path.model2.FoursquarePlace;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * The place picker's list: nearby places or search results, then, while a query is typed, a row
 * that creates a place with that name. Like ArrayAdapter, changes notify the list unless
 * notifications are turned off, and notifyDataSetChanged turns them on again.
 */
public class ComposePlaceAdapter extends BaseAdapter {
    private static final int TYPE_PLACE = 0;
    private static final int TYPE_CREATE = 1;

    private final Context context;
    private final List<PlaceItem> items = new ArrayList<>();
    private final CreatePlaceItem createItem = new CreatePlaceItem();
    private boolean notifyOnChange = true;

    public ComposePlaceAdapter(Context context) {
        this.context = context;
    }

    public void addItem(PlaceItem item) {
        items.add(item);
        changed();
    }

    public void insertItem(PlaceItem item, int index) {
        items.add(index, item);
        changed();
    }

    public void clear() {
        items.clear();
        changed();
    }

    public void setNotifyOnChange(boolean notifyOnChange) {
        this.notifyOnChange = notifyOnChange;
    }

    /**
     * A non-empty query adds the row that creates a place named after it.
     */
    public void setQuery(String query) {
        createItem.title = query;
        changed();
    }

    /**
     * The places in list order, for the map.
     */
    public List<FoursquarePlace> getPlaces() {
        List<FoursquarePlace> places = new ArrayList<>(items.size());
        for (PlaceItem item : items) {
            if (item instanceof FoursquarePlaceItem) {
                places.add(((FoursquarePlaceItem) item).place);
            }
        }
        return places;
    }

    private void changed() {
        if (notifyOnChange) {
            notifyDataSetChanged();
        }
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        notifyOnChange = true;
    }

    @Override
    public int getCount() {
        return items.size() + (StringUtils.isEmpty(createItem.title) ? 0 : 1);
    }

    @Override
    public PlaceItem getItem(int position) {
        return position < items.size() ? items.get(position) : createItem;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return getItem(position) instanceof CreatePlaceItem ? TYPE_CREATE : TYPE_PLACE;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PlaceItem item = getItem(position);
        if (item instanceof CreatePlaceItem) {
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.place_list_create_item, parent, false);
            }
            ((TextView) convertView.findViewById(R.id.place_title)).setText(createItem.title);
            ((TextView) convertView.findViewById(R.id.place_description))
                    .setText(context.getString(R.string.compose_place_create_list_description, createItem.title));
            return convertView;
        }

        PlaceAdapter.ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.compose_place_adapter_item, parent, false);
            holder = new PlaceAdapter.ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (PlaceAdapter.ViewHolder) convertView.getTag();
        }
        holder.bindPlace(HttpCachedImageLoader.getInstance(), ((FoursquarePlaceItem) item).place);
        return convertView;
    }

    public abstract static class PlaceItem {
    }

    /**
     * A place found by a search.
     */
    public static class FoursquarePlaceItem extends PlaceItem {
        public final FoursquarePlace place;

        public FoursquarePlaceItem(FoursquarePlace place) {
            this.place = place;
        }
    }

    /**
     * A place suggested near the user; it is picked like a search result.
     */
    public static class NearbyPlaceItem extends FoursquarePlaceItem {
        public NearbyPlaceItem(FoursquarePlace place) {
            super(place);
        }
    }

    /**
     * The row that creates a place named after the query.
     */
    public static class CreatePlaceItem extends PlaceItem {
        String title;

        public String getTitle() {
            return title;
        }
    }
}
