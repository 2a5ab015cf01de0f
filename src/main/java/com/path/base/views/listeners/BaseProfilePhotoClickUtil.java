/*
 * Attaches shared tap and long-press listeners to views that show a profile photo, storing the
 * User and an optional display name in keyed view tags so that one listener instance can serve
 * every bound view. A tap posts a navigation event for the user's id and reports a person view
 * with the stored name. A long press opens a photo dialog only when the user has both a small and
 * an original photo URL. Listeners read the tags at event time, so a bind method must run first,
 * and unbind clears tags and listeners together. Subclasses can veto either gesture by overriding
 * isPhotoClickable or isPhotoLongClickable.
 */
package com.path.base.views.listeners;

import android.view.View;

import com.path.R;
import com.path.base.App;
import com.path.base.activities.PhotoDialogBuilder;
import com.path.base.events.bus.NavigationBus;
import com.path.base.util.AnalyticsReporter;
import com.path.common.util.Logger;
import com.path.internaluri.providers.users.UserUri;
import com.path.server.path.model2.User;
import com.path.common.util.ViewTags;

import javax.annotation.Nullable;

/**
 * Single click / long click listeners for views displaying the profile picture.
 * Will pass user to long click handler, if it has a large image
 */
public class BaseProfilePhotoClickUtil {
    public static BaseProfilePhotoClickUtil getInstance() {
        return App.get(BaseProfilePhotoClickUtil.class);
    }

    /**
     * Resource ids act as the keys of the two view tags, so the user and the name sit in separate
     * slots on the same view.
     */
    private static final int userTagId = R.id.user_view_tag;
    private static final int textTagId = R.id.user_view_name_tag;

    /**
     * One instance is shared by all bound views and holds no per-view state; everything it needs
     * comes from the tapped view's tags.
     */
    private final View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The app decides when a photo may not be clicked, for example inside an open reaction
            // list.
            if (!isPhotoClickable(view)) return;
            // Null when the tag is missing or is not a User, for example after unbind.
            User userStub = getUser(view);
            if (userStub != null) {
                NavigationBus.postInternalUriEvent(UserUri.createFor(userStub.getId()));
                // The name is null when the view was bound through an overload without
                // explicitUserName.
                AnalyticsReporter.getInstance().trackPersonView(userStub.getId(), getText(view));
            } else {
                Logger.warn("No user in view tag / no user photo. Ignoring press ...");
            }
        }
    };

    private final View.OnLongClickListener longClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View view) {
            // Returning false leaves the long press unconsumed.
            if (!isPhotoLongClickable(view)) return false;
            User userStub = getUser(view);
            // All three must be non-null: a user with a smallUrl but no originalUrl falls through
            // to the warning and the press stays unconsumed.
            if (userStub != null && userStub.smallUrl != null && userStub.originalUrl != null) {
                new PhotoDialogBuilder(view.getContext(), view).withProfilePhoto(userStub).show();
                return true;
            } else {
                Logger.warn("No user in view tag / no user photo. Ignoring long press ...");
            }
            return false;
        }
    };

    protected boolean isPhotoClickable(View view) {
        return true;
    }

    protected boolean isPhotoLongClickable(View view) {
        return true;
    }

    public void bindClick(View view, User user) {
        bindClick(view, user, null);
    }

    /**
     * Tags are written before the listener is attached. Rebinding a recycled view overwrites both
     * tags, so omitting the name clears any earlier one to null.
     */
    public void bindClick(View view, User user, @Nullable String explicitUserName) {
        setUserTag(view, user);
        setTextTag(view, explicitUserName);
        view.setOnClickListener(clickListener);
    }

    /**
     * Leaves the text tag untouched, so a name from an earlier bind stays on the view.
     */
    public void bindLongClick(View view, User user) {
        setUserTag(view, user);
        view.setLongClickable(true);
        view.setOnLongClickListener(longClickListener);
    }

    public void bindClickAndLongClick(View view, User user) {
        bindClickAndLongClick(view, user, null);
    }

    public void bindClickAndLongClick(View view, User user, @Nullable String explicitUserName) {
        setUserTag(view, user);
        setTextTag(view, explicitUserName);
        view.setOnClickListener(clickListener);
        view.setOnLongClickListener(longClickListener);
    }

    /**
     * Clears both tags and both listeners, and makes the view unclickable so taps reach the parent.
     */
    public void unbind(View view) {
        setUserTag(view, null);
        setTextTag(view, null);
        // Also removes any touch listener, although the bind methods never set one.
        view.setOnTouchListener(null);
        view.setOnClickListener(null);
        view.setOnLongClickListener(null);
        // Must follow the listener removals, because setOnClickListener and setOnLongClickListener
        // mark the view clickable again even when passed null.
        view.setClickable(false);
        view.setLongClickable(false);
    }

    private static void setUserTag(View view, @Nullable User user) {
        ViewTags.setTag(view, userTagId, user);
    }

    @Nullable
    static User getUser(View view) {
        // The instanceof check turns an absent or foreign tag into null instead of a
        // ClassCastException.
        final Object tag = ViewTags.getTag(view, userTagId);
        return tag instanceof User ? (User)tag : null;
    }

    private static void setTextTag(View view, @Nullable String name) {
        ViewTags.setTag(view, textTagId, name);
    }

    @Nullable
    static String getText(View view) {
        final Object tag = ViewTags.getTag(view, textTagId);
        return tag instanceof String ? (String)tag : null;
    }
}
