/*
 * Lays out a moment's reaction row once, on the first pre-draw pass after it is registered, when
 * real widths are known. It unregisters itself, works out how much width the emotion button and
 * the icon padding take, and derives how many photo cells fit per row and the cap on cells. It
 * then has the owning MomentEmotionRowHelper refill its shared reactor list and add photo, "more"
 * and blank cells. The helper turns the running cell index i into RelativeLayout placement rules.
 */
package com.path.views.helpers;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

import com.path.R;
import com.path.base.util.BaseViewUtils;
import com.path.server.path.model2.Moment;
import com.path.server.path.model2.Reaction.ReactionType;
import com.path.server.path.model2.User;
import com.path.util.FeedReactor;
import com.path.views.EmotionButton;

class EmotionRowPreDrawListener implements ViewTreeObserver.OnPreDrawListener {

    final MomentEmotionRowHelper owner;
    /**
     * Root view this listener is registered on; its width is the total width the row is measured
     * against.
     */
    final View view;
    final ViewGroup group;
    final Moment moment;
    /**
     * Chooses one row of 32dp cells and the open-moment layouts, versus two rows of 40dp cells.
     */
    final boolean isOpen;

    EmotionRowPreDrawListener(MomentEmotionRowHelper owner, View view, ViewGroup group, Moment moment, boolean isOpen) {
        this.owner = owner;
        this.view = view;
        this.group = group;
        this.moment = moment;
        this.isOpen = isOpen;
    }

    @Override
    public boolean onPreDraw() {
        // Removing itself first makes the layout run once per bind; left registered, it would
        // rebuild every icon view on each pre-draw pass.
        view.getViewTreeObserver().removeOnPreDrawListener(this);
        final View emotionButton = group.findViewById(R.id.permalink_seenit_emotion_button);
        final RelativeLayout emotionIcons = (RelativeLayout) group.findViewById(R.id.permalink_seenit_icons);
        final ViewGroup.MarginLayoutParams addLikeLP = (ViewGroup.MarginLayoutParams) emotionButton.getLayoutParams();
        final int reservedSpace;
        // When this holds, the button is hidden and only the icon container's horizontal padding
        // is reserved.
        if (moment.isSheepMyMe()) {
            reservedSpace = emotionIcons.getPaddingLeft() + emotionIcons.getPaddingRight();
            emotionButton.setVisibility(View.GONE);
        } else {
            // Before the button has been laid out its width is 0, so its minimum width is used
            // instead.
            reservedSpace = emotionIcons.getPaddingLeft() + emotionIcons.getPaddingRight()
                    + addLikeLP.leftMargin + addLikeLP.rightMargin
                    + (emotionButton.getWidth() > 0 ? emotionButton.getWidth() : BaseViewUtils.getMinimumWidthCompat(emotionButton));
            emotionButton.setVisibility(View.VISIBLE);
            // The button is cast and refreshed from the moment only when the moment has a current
            // reaction.
            if (moment.getCurrentReactionType() != null) {
                EmotionButton eb = (EmotionButton) emotionButton;
                eb.setMoment(moment);
                eb.updateFromMoment(moment.isOpenMoment());
            }
        }
        // Example: a 480px view with 40px of padding, margins and button leaves 440px for cells.
        final int realWidth = view.getWidth() - reservedSpace;

        int photosPerRow;
        int maxPhotos;
        if (isOpen) {
            // With 32dp = 64px and realWidth 300px, this gives 4 per row and a cap of 4. Math.max
            // keeps one cell when the row is narrower than a cell.
            photosPerRow = maxPhotos = Math.max(1, realWidth / BaseViewUtils.dpToPx(32.0F));
        } else {
            photosPerRow = Math.max(1, realWidth / BaseViewUtils.dpToPx(40.0F));
            // Two rows: with 40dp = 80px and realWidth 440px, 5 per row and at most 10 cells.
            maxPhotos = 2 * photosPerRow;
        }

        // Cleared before collecting so reactors from an earlier bind are not kept.
        owner.emotions.clear();
        owner.collector.collectReactors(moment, owner.emotions);
        // Old cells are removed so repeated binds don't stack views with duplicate ids.
        emotionIcons.removeAllViews();
        // Open moments compare the reported total with the cap, since the collected list can be
        // shorter than that total; other moments compare the list size.
        final boolean moreButtonNeeded = moment.isOpenMoment() ? moment.getTotalEmotionCount() > maxPhotos : owner.emotions.size() > maxPhotos;
        final int emotionCount = moment.isOpenMoment() ? moment.getTotalEmotionCount() : owner.emotions.size();
        int i = 0;
        for (FeedReactor reactor : owner.emotions) {
            // The more button normally takes the last slot, maxPhotos - 1. For an open moment
            // whose total exceeds a list that fits under the cap, it takes the last collected
            // slot. Example: cap 4, 3 collected, total 10 puts it at i = 2 with badge 8. The i++
            // counts its cell so the blank fill below starts after it.
            if (i == (moment.isOpenMoment() && moment.getTotalEmotionCount() > owner.emotions.size() && maxPhotos > owner.emotions.size() ? owner.emotions.size() - 1 : maxPhotos - 1) && moreButtonNeeded) {
                owner.addMoreButton(emotionIcons, emotionCount - i, i++, photosPerRow, moment, isOpen);
                break;
            }
            final User user = reactor.getUser();
            final ReactionType reactionType = reactor.getReactionType();
            // Hidden reactors, and in the open layout reactors without a reaction type, take no
            // cell and don't advance i.
            if (reactor.isVisible() && !(isOpen && reactionType == null)) {
                owner.addUserPhoto(emotionIcons, user, reactionType, i, photosPerRow, isOpen);
                i++;
            }

        }

        // Fills until i is a nonzero multiple of photosPerRow, so at least one full row is always
        // drawn. photosPerRow is at least 1, so i % photosPerRow is always defined.
        while (!(i%photosPerRow == 0 && i >= photosPerRow)) {
            owner.addBlankPhoto(emotionIcons, i, photosPerRow, isOpen);
            i++;
        }

        // Returning false cancels the current drawing pass, so the row is not drawn before its new
        // cells are laid out.
        return false;
    }
}
