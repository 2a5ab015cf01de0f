package com.path.activities;

import android.view.View;
import android.widget.TextView;

import com.path.R;
import com.path.server.path.model2.FoursquarePlace;
import com.path.server.path.model2.Moment;

/**
 * One recent visit row of the friend popover: the visit's moment and its place, which a tap on the row opens.
 */
class RecentVisitViewHolder {
    final TextView placeName;
    final TextView visitTime;
    Moment moment;
    FoursquarePlace place;

    RecentVisitViewHolder(View row) {
        placeName = (TextView) row.findViewById(R.id.place_name);
        visitTime = (TextView) row.findViewById(R.id.visit_time);
    }
}
