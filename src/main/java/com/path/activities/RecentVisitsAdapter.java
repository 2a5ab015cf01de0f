package com.path.activities;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.path.R;
import com.path.base.util.TimeUtil;
import com.path.common.util.ViewTags;
import com.path.server.path.model2.FoursquarePlace;
import com.path.server.path.model2.Moment;
import com.path.server.path.response2.RecentVisitsResponse;

import java.util.Date;

/**
 * The user's recent visits on the friend popover: one row per visit moment with its place name and age. Each row is
 * tagged with its RecentVisitViewHolder, which the popover's item click reads.
 */
class RecentVisitsAdapter extends ArrayAdapter<Moment> {
    private final FriendPopover popover;
    private RecentVisitsResponse visits;

    RecentVisitsAdapter(FriendPopover popover) {
        super(popover, 0);
        this.popover = popover;
    }

    /**
     * Visits whose place is unknown are left out; the section title follows the count.
     */
    void setVisits(RecentVisitsResponse response) {
        visits = response;
        clear();
        if (response != null && response.moments != null) {
            for (Moment moment : response.moments) {
                if (findPlace(moment) != null) {
                    add(moment);
                }
            }
        }
        if (popover.recentVisitsSection != null) {
            popover.recentVisitsSection.setTitle(popover.getResources().getQuantityString(R.plurals.recent_visits, getCount()));
        }
        popover.updateHeaderSize();
    }

    private FoursquarePlace findPlace(Moment moment) {
        if (visits != null && visits.places != null && moment.placeId != null && visits.places.containsKey(moment.placeId)) {
            return visits.places.get(moment.placeId);
        }
        return moment.getFoursquarePlace();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        RecentVisitViewHolder holder = row == null ? null : (RecentVisitViewHolder) ViewTags.getTag(row);
        if (holder == null) {
            row = LayoutInflater.from(getContext()).inflate(R.layout.friend_popover_visit_item, parent, false);
            holder = new RecentVisitViewHolder(row);
            ViewTags.setTag(row, holder);
        }

        Moment moment = getItem(position);
        holder.moment = moment;
        holder.place = findPlace(moment);
        holder.placeName.setText(holder.place != null ? holder.place.name : null);
        Date created = moment.getCreatedDateTime();
        holder.visitTime.setText(created != null ? TimeUtil.formatAgeDefault(getContext(), created, new Date()).text : null);
        return row;
    }
}
