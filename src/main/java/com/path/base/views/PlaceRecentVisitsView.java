/*
 * Captioned white card that shows one user's recent visits as a horizontal strip of fixed-size
 * place cards. setVisits stores the raw visits and derives a displayed copy that drops moments at
 * the given place and moments with no place. It then refreshes the adapter and sets the header to
 * the user's photo with either a personal or a friend-worded title. The adapter, layout manager
 * and spacing decoration all take this view as owner, and the adapter reads displayedVisits and
 * ownerVisits from it.
 */
package com.path.base.views;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.path.R;
import com.path.base.util.BaseViewUtils;
import com.path.model.UserModel;
import com.path.server.path.model2.FoursquarePlace;
import com.path.server.path.model2.Moment;
import com.path.server.path.model2.User;
import com.path.server.path.response2.PlaceVisitInfoResponse;

import java.util.ArrayList;

public class PlaceRecentVisitsView extends AbstractCaptionedRowView {

    private final MomentAdapter adapter;

    PlaceVisitInfoResponse.OwnerRecentVisits ownerVisits;
    PlaceVisitInfoResponse.OwnerRecentVisits displayedVisits; // copy of ownerVisits without the moments at the excluded place

    private String userId;

    public PlaceRecentVisitsView(Context context) {
        this(context, null);
    }

    public PlaceRecentVisitsView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PlaceRecentVisitsView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        adapter = new MomentAdapter(this);
        // Every card is 130 by 182 dp. The layout manager imposes this size, and the strip's
        // height matches it.
        final int cardWidth = BaseViewUtils.dpToPx(130);
        final int cardHeight = BaseViewUtils.dpToPx(182);
        int innerPadding = BaseViewUtils.dpToPx(8);

        setPadding(0, BaseViewUtils.dpToPx(25.5f), 0, 0);

        RecyclerView recycler = new RecyclerView(context);
        recycler.setClipToPadding(false);
        // The right padding is reduced by the card spacing because the decoration already adds
        // that spacing after every card, including the last. With clipping to padding off, cards
        // stay visible while scrolling through the padding.
        recycler.setPadding(horizontalPadding, 0, horizontalPadding - innerPadding, 0);
        recycler.setVerticalFadingEdgeEnabled(false);
        ItemSizeLayoutManager layoutManager = new ItemSizeLayoutManager(this, context, LinearLayoutManager.HORIZONTAL, false, cardWidth, cardHeight);
        recycler.setLayoutManager(layoutManager);
        recycler.addItemDecoration(new SpacingItemDecoration(this, innerPadding));
        recycler.setAdapter(adapter);
        LinearLayout.LayoutParams recyclerParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, cardHeight);
        recyclerParams.topMargin = BaseViewUtils.dpToPx(20);
        addView(recycler, recyclerParams);
    }

    public void setVisits(PlaceVisitInfoResponse.OwnerRecentVisits visits, String userId, String placeId) {
        // Skips all work when the same visits object and user are passed again. The check compares
        // object identity, not content, so a list changed in place is not picked up.
        if (this.ownerVisits == visits && TextUtils.equals(this.userId, userId)) return;

        this.ownerVisits = visits;
        this.userId = userId;
        displayedVisits = new PlaceVisitInfoResponse.OwnerRecentVisits();
        displayedVisits.userId = visits == null ? null : visits.userId;
        // With no place to exclude, or no moments, the original moments list is shared rather than
        // copied.
        if (placeId == null || visits == null || visits.moments == null) {
            displayedVisits.moments = visits == null ? null : visits.moments;
        } else {
            displayedVisits.moments = new ArrayList<>(visits.moments.size());
            for (Moment moment : visits.moments) {
                FoursquarePlace place = moment.getFoursquarePlace();
                // Example: with moments at A and at B plus one with no place, and placeId A, only
                // the moment at B remains.
                if (place == null || place.id.equals(placeId)) continue;
                displayedVisits.moments.add(moment);
            }
        }
        // This must come after displayedVisits is replaced, because the adapter reads that field
        // directly.
        adapter.notifyDataSetChanged();
        String title = "";
        String photoUrl = null;

        // The title stays empty and the photo null when there is no userId or UserModel has no
        // such user.
        if (userId != null) {
            User user = UserModel.getInstance().getById(userId);
            User currentUser = UserModel.getInstance().loadMe();
            if (user != null) {
                photoUrl = user.smallUrl;
                // The logged-in user is matched by id to choose the "my recent visits" wording
                // over the friend wording.
                if (currentUser != null && currentUser.id.equals(user.id)) {
                    title = getContext().getString(R.string.my_recent_visits);
                } else {
                    title = getContext().getString(R.string.friend_recent_visits, user.getFirstName());
                }
            }
        }

        // The title is set with count 0 and no click handler.
        setTitle(title, 0, null, null);
        setPhotoUrl(photoUrl);
    }

    @Override
    protected int getBackgroundResourceId() {
        return R.color.white;
    }

}
