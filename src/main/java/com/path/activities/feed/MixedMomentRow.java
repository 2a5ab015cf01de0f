/*
 * A row for the mixed feed that sets up the author avatar before delegating to FeedMomentRow's
 * binding. It sets the avatar's corner shading and user photo, and for a different moment it also
 * resets animation and alpha and shows the timehop dot. It then attaches the profile click
 * handling.
 */
package com.path.activities.feed;

import android.view.View;

import com.path.base.util.ImageDrawableSetter;
import com.path.base.views.listeners.ProfileClickUtil;
import com.path.server.path.model2.Moment;
import com.path.views.helpers.KirbyViewHelper;
import com.path.views.moment.MomentItemHolder;
import com.path.views.widget.fast.layout.MixedFeedLayout;

public class MixedMomentRow extends FeedMomentRow {

    public MixedMomentRow(Moment moment) {
        super(moment);
    }

    @Override
    public View bindView(View rootView, MomentItemHolder item, boolean same, ImageDrawableSetter drawableSetter) {
        this.moment = Moment.getTwinOrSelf(this.moment);
        MixedFeedLayout feedRootView = (MixedFeedLayout) rootView;
        boolean sameMoment;
        if (!same) {
            sameMoment = false;
        } else {
            // sameMoment is true only when the caller allows reuse and the holder already shows an
            // equal moment.
            sameMoment = item.getMoment() != null && Moment.equals(item.getMoment(), this.moment);
        }

        // shader
        if (KirbyViewHelper.hasMediaPreview(this.getMoment()) || (this.getMoment() != null && this.getMoment().isYoutube())) {
            // Rounded shader corners are turned on for moments that have a media preview or are
            // YouTube posts, and turned off otherwise.
            item.authorHolder.profilePhoto.setShaderCornersMode(true);
        } else {
            item.authorHolder.profilePhoto.setShaderCornersMode(false);
        }

        // avatar
        item.authorHolder.profilePhoto.bindUser(this.moment.getUser(), true);

        if (!sameMoment) {
            // Clearing the animation and restoring full alpha keeps a recycled view's avatar state
            // from carrying over to a different moment.
            item.authorHolder.profilePhoto.clearAnimation();
            item.authorHolder.profilePhoto.setAlpha(255);

            // timehop dots
            if(this.moment != null && this.moment.isTimehop()) {
                item.dot.show();
            }
        }

        ProfileClickUtil.bindClickAndLongClick(item.authorHolder.profilePhoto, this.moment.getUser(), "post_cell");

        return super.bindView(feedRootView, item, true, drawableSetter);
    }
}
