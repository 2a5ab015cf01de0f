/*
 * Builds the grid of reactor photos under a moment. bind captures an inflater and registers an
 * EmotionRowPreDrawListener, which later fills the emotions list through collector and calls the
 * add methods with a running cell index. Each add method inflates an open-moment or permalink
 * layout, adds it to the RelativeLayout and places it with positionChild. positionChild chains
 * each cell to its left neighbour, or to the cell one row above, by view id. bind must run before
 * any add method, since that is where inflater is set.
 */
package com.path.views.helpers;

import static com.path.views.helpers.KirbyViewHelper.ReactionSize.SMALL;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.path.R;
import com.path.base.events.bus.NavigationBus;
import com.path.base.util.network.HttpCachedImageLoader;
import com.path.base.views.listeners.ProfileClickUtil;
import com.path.common.util.guava.Lists;
import com.path.internaluri.providers.moments.EmotionsUri;
import com.path.internaluri.providers.moments.SeenItsUri;
import com.path.server.path.model2.Moment;
import com.path.server.path.model2.Reaction.ReactionType;
import com.path.server.path.model2.User;
import com.path.util.FeedReactor;
import com.path.util.ReactorCollector;
import com.path.views.widget.CacheableProfilePhotoWithReaction;
import com.path.views.widget.SeenItsMoreButton;

import java.util.List;

public class MomentEmotionRowHelper {

    /**
     * Shared with EmotionRowPreDrawListener, which clears and refills it on each layout pass.
     */
    final List<FeedReactor> emotions = Lists.newArrayList();
    final ReactorCollector collector = new ReactorCollector();
    /**
     * Set in bind from the root view's context; null until bind runs.
     */
    private LayoutInflater inflater;

    /**
     * Only registers the listener, so the row's children change on the next pre-draw pass, not
     * during this call. The open flag is read here and fixed for that pass.
     */
    public void bind(final ViewGroup container, final Moment moment) {
        final View rootView = container.getRootView();
        inflater = LayoutInflater.from(rootView.getContext());
        final boolean isOpenMoment = moment.isOpenMoment();
        rootView.getViewTreeObserver().addOnPreDrawListener(new EmotionRowPreDrawListener(this, rootView, container, moment, isOpenMoment));
    }

    /**
     * Unlike bind, this clears state at once, including the users the collector has recorded as
     * seen.
     */
    public void reset() {
        emotions.clear();
        collector.clearSeenUsers();
    }

    /**
     * Blank cells pad out the last row. i is the cell index, which positionChild also turns into
     * the view id.
     */
    final void addBlankPhoto(RelativeLayout icons, int i, int photosPerRow, boolean isOpenMoment) {
        View blank;
        if (isOpenMoment) {
            // Passing icons with false gives the view RelativeLayout params, which positionChild
            // casts to, without attaching it; addView attaches it.
            blank = inflater.inflate(R.layout.om_emotion_row_photo_blank, icons, false);
        } else {
            blank = inflater.inflate(R.layout.permalink_seenit_row_photo_blank, icons, false);
        }
        icons.addView(blank);
        positionChild(blank, i, photosPerRow);
    }

    final void addMoreButton(RelativeLayout icons, int emotionsLeftCount, int i, int photosPerRow, Moment moment, boolean isOpenMoment) {
        final SeenItsMoreButton moreButton;
        if (isOpenMoment) {
            moreButton = (SeenItsMoreButton) inflater.inflate(R.layout.om_emotion_row_photo_more, icons, false);
        } else {
            moreButton = (SeenItsMoreButton) inflater.inflate(R.layout.permalink_seenit_row_photo_more, icons, false);
        }
        // emotionsLeftCount is the total minus the cells before this one: 10 reactions with the
        // button at index 3 shows 7.
        moreButton.setBadgeCount(emotionsLeftCount);
        // The lambda keeps this call's moment and flag, so a tap opens the list for the moment
        // bound at that time.
        moreButton.setOnClickListener(v -> onMoreClicked(isOpenMoment, moment, v));
        icons.addView(moreButton);
        positionChild(moreButton, i, photosPerRow);
    }

    /**
     * Open moments open the emotions list and others the seen-its list, both keyed by moment id.
     */
    private static void onMoreClicked(boolean isOpenMoment, Moment moment, View view) {
        if (isOpenMoment) {
            NavigationBus.postInternalUriEvent(new EmotionsUri(moment.id));
        } else {
            NavigationBus.postInternalUriEvent(new SeenItsUri(moment.id));
        }
    }

    final void addUserPhoto(RelativeLayout icons, User user, ReactionType reactionType, int i, int photosPerRow, boolean hasOpenMoment) {
        final CacheableProfilePhotoWithReaction seenItPhoto;
        if (hasOpenMoment) {
            seenItPhoto = (CacheableProfilePhotoWithReaction) inflater.inflate(R.layout.om_emotion_row_photo, icons, false);
        } else {
            seenItPhoto = (CacheableProfilePhotoWithReaction) inflater.inflate(R.layout.permalink_seenit_row_photo, icons, false);
        }
        HttpCachedImageLoader.getInstance().setDrawableOnImageView(seenItPhoto, user.smallUrl, R.drawable.people_friend_default);
        ProfileClickUtil.bindClickAndLongClick(seenItPhoto, user, "emotion_table_cell");
        // A null reaction type skips setReaction, leaving the photo as inflated.
        if (reactionType != null) seenItPhoto.setReaction(reactionType, SMALL);
        icons.addView(seenItPhoto);
        positionChild(seenItPhoto, i, photosPerRow);
    }

    /**
     * Ids are i + 1, so the cell at index i - 1 has id i. The rules below depend on that
     * numbering.
     */
    private void positionChild(View child, int i, int photosPerRow) {
        child.setId(i + 1);
        final RelativeLayout.LayoutParams childParams = (RelativeLayout.LayoutParams) child.getLayoutParams();
        if (i == 0) {
            childParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            childParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        } else if (i % photosPerRow == 0) {
            childParams.addRule(RelativeLayout.BELOW, child.getId() - photosPerRow);//points at the photo above this. "photosPerRow" items above child
            childParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        } else {
            // Example: i = 5 gets id 6 and sits right of id 5, the cell at index 4.
            childParams.addRule(RelativeLayout.ALIGN_TOP, i);//points at previous item
            childParams.addRule(RelativeLayout.RIGHT_OF, i);
        }
        // Setting the params back after adding rules makes the view request a new layout.
        child.setLayoutParams(childParams);
    }

}
