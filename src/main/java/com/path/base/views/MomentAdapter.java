/*
 * Recycler adapter that shows the owner view's filtered moments as place cards and opens a place
 * when a card is tapped. It reads displayedVisits from the owner on every count, bind and click,
 * so the owner must call notifyDataSetChanged after replacing it. Each card's adapter position is
 * stored in its tag at bind time and read back by the single shared click handler.
 */
package com.path.base.views;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.path.R;
import com.path.base.events.bus.NavigationBus;
import com.path.base.util.AnalyticsReporter;
import com.path.internaluri.providers.PlaceUri;
import com.path.server.path.model2.FoursquarePlace;
import com.path.server.path.model2.Moment;

class MomentAdapter extends RecyclerView.Adapter implements View.OnClickListener {

    final PlaceRecentVisitsView owner;

    MomentAdapter(PlaceRecentVisitsView owner) {
        this.owner = owner;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindMomentHolder((MomentViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createMomentHolder(parent, viewType);
    }

    public MomentViewHolder createMomentHolder(ViewGroup parent, int viewType) {
        PlaceCardView cardView = new PlaceCardView(owner.getContext());
        // The adapter itself handles every card's click and tells cards apart by the position tag.
        cardView.setOnClickListener(this);
        return new MomentViewHolder(cardView);
    }

    public void bindMomentHolder(MomentViewHolder holder, int position) {
        // For an out-of-range position the card keeps its old data, but its tag is still updated.
        if (owner.displayedVisits != null && owner.displayedVisits.moments != null && owner.displayedVisits.moments.size() > position) {
            ((PlaceCardView) holder.itemView).setData(owner.displayedVisits.moments.get(position));
        }
        holder.itemView.setTag(R.id.position, position);
    }

    @Override
    public int getItemCount() {
        return owner.displayedVisits != null && owner.displayedVisits.moments != null ? owner.displayedVisits.moments.size() : 0;
    }

    @Override
    public void onClick(View view) {
        Object tag = view.getTag(R.id.position);
        if (!(tag instanceof Integer)) return;

        int position = (Integer) tag;
        // Guards against a tag that has gone stale after the list shrank.
        if (owner.displayedVisits == null || owner.displayedVisits.moments == null || owner.displayedVisits.moments.size() <= position) return;

        Moment moment = owner.displayedVisits.moments.get(position);
        FoursquarePlace place = moment.getFoursquarePlace();
        if (place != null) {
            // Navigation carries the full, unfiltered ownerVisits, not the displayed subset. A
            // moment without a place ignores the tap.
            NavigationBus.postInternalUriEvent(new PlaceUri(place, owner.ownerVisits));
            AnalyticsReporter.getInstance().track(AnalyticsReporter.Event.LocationRecentTap);
        }
    }

}
