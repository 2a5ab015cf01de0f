/*
 * Builds a grid of profile-photo cells, at most two rows, for a moment's seen-it items, sized to
 * fit beside the post actions view. populate registers a one-shot pre-draw listener on the root
 * view so that measuring and cell creation wait until widths are known. The listener fills the
 * shared seenItems list through SeenItHelper, then adds photo cells, an optional "more" button and
 * empty filler cells. Each add method inflates with the inflater set in populate and passes the
 * cell to layoutCell, which chains cells with RelativeLayout rules keyed on their ids.
 */
package com.path.views.helpers;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

import com.path.R;
import com.path.base.events.bus.NavigationBus;
import com.path.base.util.BaseViewUtils;
import com.path.base.util.network.HttpCachedImageLoader;
import com.path.base.views.listeners.BaseProfilePhotoClickUtil;
import com.path.common.util.Ln;
import com.path.common.util.guava.Lists;
import com.path.internaluri.providers.moments.SeenItsUri;
import com.path.server.path.model2.Moment;
import com.path.server.path.model2.Reaction;
import com.path.server.path.model2.User;
import com.path.util.SeenItHelper;
import com.path.views.EmotionButton;
import com.path.views.widget.CacheableProfilePhotoWithReaction;
import com.path.views.widget.SeenItsMoreButton;

import java.util.Iterator;
import java.util.List;

import javax.inject.Inject;

public class PermalinkSeenItPopulator {
    /**
     * Reused across populate calls and cleared before each collection, so the cells reflect only
     * the current moment.
     */
    final List<SeenItHelper.SeenItItem> seenItems = Lists.newArrayList();
    final SeenItHelper seenItHelper = new SeenItHelper();
    /**
     * Assigned in populate, so the add methods work only after populate has run.
     */
    private LayoutInflater inflater;
    final HttpCachedImageLoader imageLoader;
    final BaseProfilePhotoClickUtil photoClickUtil;

    @Inject
    public PermalinkSeenItPopulator(HttpCachedImageLoader imageLoader, BaseProfilePhotoClickUtil photoClickUtil) {
        this.imageLoader = imageLoader;
        this.photoClickUtil = photoClickUtil;
    }

    /**
     * Nothing is added until the root view's next pre-draw pass. Calling populate again registers
     * another listener, which clears and rebuilds the cells.
     */
    public void populate(final ViewGroup wrapper, final Moment moment) {
        final View rootView = wrapper.getRootView();
        final Context context = rootView.getContext();
        inflater = LayoutInflater.from(context);
        // Lay out the cells once, before the first draw, when the widths are known
        rootView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // Removing the listener first makes the rebuild one-shot instead of running before
                // every frame.
                rootView.getViewTreeObserver().removeOnPreDrawListener(this);

                final View momentActionsLayout = wrapper.findViewById(R.id.post_actions);
                // The cast assumes the post_actions view is an EmotionButton. It is refreshed only
                // when the moment has a current reaction type.
                if (moment.getCurrentReactionType() != null) {
                    ((EmotionButton) momentActionsLayout).setMoment(moment);
                    ((EmotionButton) momentActionsLayout).updateFromMoment(false);
                }
                final RelativeLayout seenItLayout = (RelativeLayout) wrapper.findViewById(R.id.emotion_table_cells);
                ViewGroup.MarginLayoutParams emotionLayoutParams = (ViewGroup.MarginLayoutParams) momentActionsLayout.getLayoutParams();
                // Occupied width is the cells layout's horizontal padding, plus the actions view's
                // horizontal margins, plus its width. Its minimum width is used when it has not
                // been laid out yet and its width is 0.
                int occupiedWidth = seenItLayout.getPaddingLeft() + seenItLayout.getPaddingRight()
                        + emotionLayoutParams.leftMargin + emotionLayoutParams.rightMargin +
                        (momentActionsLayout.getWidth() > 0 ? momentActionsLayout.getWidth() : BaseViewUtils.getMinimumWidthCompat(momentActionsLayout));

                int availableWidth = rootView.getWidth() - occupiedWidth;
                // Example: a 720px root, 200px occupied and 40dp equal to 80px give 520 / 80 = 6
                // photos per row.
                int photoMaxCount = availableWidth / BaseViewUtils.dipToPx(context, 40);
                if (Ln.isDebugEnabled()) {
                    Ln.d("Device display width = %d", BaseViewUtils.getDisplayWidth(context));
                    Ln.d("Permalink seen-it occupied width = %d", occupiedWidth);
                    Ln.d("Permalink seen-it photo wrapper width (minus padding) = %d", availableWidth);
                    Ln.d("Permalink seen-it photo size = %d", BaseViewUtils.dipToPx(context, 40));
                    Ln.d("Max permalink seen-it photos displayable on screen, in a single row = %d",
                            photoMaxCount);
                }

                seenItems.clear();
                seenItHelper.collectSeenItems(moment, seenItems);
                seenItLayout.removeAllViews();
                final Iterator<SeenItHelper.SeenItItem> itemIterator = seenItems.iterator();
                int i = 0;
                // At most two rows; the last slot becomes a "more" button when there are more items
                while (itemIterator.hasNext()) {
                    SeenItHelper.SeenItItem seenIt = itemIterator.next();
                    // Only seen items advance i, but the overflow test uses the full list size.
                    // With 6 per row there are 12 slots, and when the list has more than 12 items,
                    // slot 11 becomes the more button. With 20 items and i = 11, the badge shows
                    // 9.
                    if (i == (photoMaxCount * 2) - 1 && seenItems.size() > photoMaxCount * 2) {
                        addMoreButton(seenItLayout, seenItems.size() - i, i, photoMaxCount, moment);
                        i++;
                        break;
                    }
                    User user = seenIt.getUser();
                    Reaction.ReactionType reactionType = seenIt.getReactionType();
                    if (seenIt.isSeen()) {
                        addSeenItCell(seenItLayout, user, reactionType, i, photoMaxCount);
                        i++;
                    }
                }
                // Fill the remaining slots of the last row with empty cells
                while (i % photoMaxCount != 0 || i < photoMaxCount) {
                    addEmptyCell(seenItLayout, i, photoMaxCount);
                    i++;
                }
                // Returning false cancels this drawing pass, so the old layout is not drawn before
                // the new cells are laid out.
                return false;
            }
        });

    }

    public void destroy(){
        seenItems.clear();
        seenItHelper.destroy();
    }
    /**
     * Filler cells keep the grid's shape when a row is not full.
     */
    private void addEmptyCell(RelativeLayout parent, int viewIndex, int maxCount) {
        final View view = inflater.inflate(R.layout.seen_it_cell_empty, parent, false);
        parent.addView(view);
        layoutCell(view, viewIndex, maxCount);
    }

    /**
     * The badge shows how many items were not given a slot. Tapping posts a SeenItsUri for the
     * moment's id on the navigation bus.
     */
    private void addMoreButton(RelativeLayout parent, int count, int viewIndex, int maxCount, final Moment moment) {
        final SeenItsMoreButton view = (SeenItsMoreButton) inflater.inflate(R.layout.seen_it_more_button, parent, false);
        view.setBadgeCount(count);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NavigationBus.postInternalUriEvent(new SeenItsUri(moment.id));
            }
        });
        parent.addView(view);
        layoutCell(view, viewIndex, maxCount);
    }

    private void addSeenItCell(RelativeLayout parent, User user, Reaction.ReactionType reactionType,
                               int viewIndex, int maxCount) {
        final CacheableProfilePhotoWithReaction photoWithReaction =
                (CacheableProfilePhotoWithReaction) inflater.inflate(R.layout.profile_photo_with_reaction,
                        parent, false);
        // Loads the user's small photo URL, with profile_medium as the placeholder.
        imageLoader.setDrawableOnImageView(photoWithReaction, user.smallUrl, R.drawable.profile_medium);
        photoClickUtil.bindClick(photoWithReaction, user, "emotion_table_cell");
        // The reaction badge is added only when the item has a reaction type, so a seen-only item
        // shows just the photo.
        if(reactionType!=null){
            photoWithReaction.setReaction(reactionType, KirbyViewHelper.ReactionSize.SMALL);
        }
        parent.addView(photoWithReaction);
        layoutCell(photoWithReaction, viewIndex, maxCount);
    }

    // Cell ids are index + 1 so each cell can be placed relative to the one before it
    private void layoutCell(View view, int viewIndex, int maxCount) {
        view.setId(viewIndex + 1);
        // The cast holds because each cell was inflated with the RelativeLayout as its parent,
        // which gives it RelativeLayout params.
        RelativeLayout.LayoutParams viewParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
        // The first cell is pinned top-left. The first cell of a later row is placed below the
        // cell one row up. Any other cell sits right of, and top-aligned with, the previous cell.
        // With 6 per row, index 6 goes below id 1 and index 7 goes right of id 7.
        if (viewIndex == 0) {
            viewParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            viewParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        } else if (viewIndex % maxCount == 0) {
            viewParams.addRule(RelativeLayout.BELOW, viewIndex + 1 - maxCount);
            viewParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        } else {
            viewParams.addRule(RelativeLayout.ALIGN_TOP, viewIndex);
            viewParams.addRule(RelativeLayout.RIGHT_OF, viewIndex);
        }
        view.setLayoutParams(viewParams);
    }
}
