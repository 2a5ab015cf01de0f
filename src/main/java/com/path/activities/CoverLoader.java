/*
 * Fetches the signed-in user's cover through CoverController and, on success, fills
 * MassInvitePopover's cover image, profile picture, name with verified badge and stats line.
 * call() produces the Cover, and onSuccess casts it and binds it. Failures are ignored, leaving
 * the popover's views as they were.
 */
package com.path.activities;

import android.app.Activity;
import android.graphics.PorterDuff;
import android.view.View;

import com.path.R;
import com.path.base.App;
import com.path.base.UserSession;
import com.path.base.controllers.CoverController;
import com.path.base.task.FragmentAwareTask;
import com.path.base.util.BaseViewUtils;
import com.path.base.util.TimeUtil;
import com.path.base.util.network.HttpCachedImageLoader;
import com.path.base.views.helpers.ViewBinder;
import com.path.base.views.listeners.ProfileClickUtil;
import com.path.server.path.model2.Cover;
import com.path.server.path.model2.User;

import java.text.NumberFormat;
import java.util.Date;

class CoverLoader extends FragmentAwareTask {
    final MassInvitePopover popover;

    public CoverLoader(MassInvitePopover popover, Activity fragment) {
        super(fragment);
        this.popover = popover;
    }

    @Override
    protected void onSuccess(Object result) {
        bindCover((Cover) result);
    }

    @Override
    public Object call() {
        return fetchCover();
    }

    @Override
    protected void onFailure(Throwable e) {
    }

    protected void bindCover(Cover cover) {
        // A null cover leaves every view untouched.
        if (cover != null) {
            User user = cover.getUser();

            // Medium-size URLs are used when the popover supports high resolution and small ones
            // otherwise; dark gray is the placeholder.
            HttpCachedImageLoader.getInstance().setDrawableOnImageView(
                    popover.coverImage,
                    BaseViewUtils.supportsHighRes(popover) ? cover.mediumUrl : cover.smallUrl,
                    R.color.dark_gray
            );
            popover.coverImage.setColorFilter(App.getAppContext().getResources().getColor(R.color.path_black_20), PorterDuff.Mode.DARKEN);
            HttpCachedImageLoader.getInstance().setDrawableOnImageView(
                    popover.profilePicture,
                    BaseViewUtils.supportsHighRes(popover) ? user.mediumUrl : user.smallUrl,
                    R.drawable.people_friend_default
            );

            popover.nameText.setText(user.getFullName());
            ViewBinder.setVerifiedBadge(popover.nameText, user, false, R.drawable.premium_badge, popover.nameText.getResources().getDimensionPixelSize(R.dimen.premium_badge_padding_from_text));

            ProfileClickUtil.bindLongClick(popover.profilePicture, user);
            ProfileClickUtil.bindLongPress(popover.profilePicture, user);

            // The stats line shows only for users with at least one moment; INVISIBLE, unlike
            // GONE, keeps its space in the layout.
            if (cover.getTotalMoments() > 0) {
                popover.friendStatus.setVisibility(View.VISIBLE);

                // The plural form is picked from the raw count while the displayed number is
                // locale-formatted, so 1234 moments renders with the locale's grouping, such as
                // "1,234".
                String quantity = popover.getApplicationContext().getResources().getQuantityString(
                        R.plurals.user_stats_moments,
                        cover.getTotalMoments(),
                        NumberFormat.getIntegerInstance().format(cover.getTotalMoments())
                );
                // Joins the account age, measured from the user's creation timestamp to now, with
                // the moment count using the string delimiter.
                popover.friendStatus.setText(TimeUtil.formatGeneralAge(popover.getApplicationContext(), TimeUtil.parseTimestamp(user.createdAt), new Date()) +
                        popover.getApplicationContext().getString(R.string.user_stats_delimiter) + quantity);
            } else {
                popover.friendStatus.setVisibility(View.INVISIBLE);
            }
        }
    }

    public Cover fetchCover() {
        // Asks only for the current session user's cover.
        return CoverController.getInstance().getCover(UserSession.getInstance().getUserId());
    }
}
