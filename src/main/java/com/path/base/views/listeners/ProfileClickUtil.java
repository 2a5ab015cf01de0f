/*
 * Attaches shared, stateless click and long-click listeners to profile photos and names, and keeps
 * per-view data in view tags: the user, an analytics source, an optional UserClickListener, a
 * section tag and a recent-visits flag. The bind methods write those tags and install a listener,
 * and the listener reads the tags back at tap time, so tags set later replace what a tap will see.
 * A tap first calls the optional UserClickListener, then posts a navigation event for the user's
 * profile, then records a person view for analytics. A long press opens a photo dialog with the
 * user's profile photo. performClick writes the tags and runs the tap path at once instead of
 * waiting for a tap.
 */
package com.path.base.views.listeners;

import android.view.View;

import com.path.R;
import com.path.base.activities.PhotoDialogBuilder;
import com.path.base.events.bus.NavigationBus;
import com.path.base.util.AnalyticsReporter;
import com.path.common.util.Logger;
import com.path.common.util.ViewTags;
import com.path.internaluri.providers.users.UserUri;
import com.path.server.path.model2.User;
import com.path.views.widget.FeedLayoutCache;

import org.apache.commons.lang3.StringUtils;

/**
 * Provides onClick and onLongPress listeners for all profile photos and names in timeline, etc.
 */
public class ProfileClickUtil {
    /**
     * One instance serves every bound view, because all per-view state comes from tags rather than
     * from the listener.
     */
    private final static View.OnClickListener clickListener = view -> handleClick(view);

    /**
     * bindLongPress installs this as an ordinary click listener, so on those views a plain tap
     * opens the photo dialog.
     */
    private final static View.OnClickListener longPressListener = view -> handleLongPress(view);

    /**
     * Returns handleLongClick's result; false leaves the long press unconsumed for the platform's
     * default handling.
     */
    private static final View.OnLongClickListener longClickListener = view -> handleLongClick(view);

    /**
     * Returns early while the parent FeedLayoutCache blocks clicks. A missing or non-User tag only
     * logs, so the click listener, navigation and analytics are all skipped.
     */
    private static void handleClick(View view) {
        if (!isClickEnabled(view)) {
            return;
        }

        User user = getUser(view);
        if (user != null) {
            UserClickListener listener = getClickListener(view);
            if (listener != null) {
                listener.onUserClick(view, user);
            }
            // getSectionTag gives null when no String tag is set, and isNotEmpty treats null and
            // empty alike, so both cases take the plain URI branch.
            if (StringUtils.isNotEmpty(getSectionTag(view))) {
                NavigationBus.postInternalUriEvent(UserUri.createFor(user.getId(), getSectionTag(view)).setShowRecentVisits(isShowRecentVisits(view)));
            } else {
                NavigationBus.postInternalUriEvent(UserUri.createFor(user.getId()).setShowRecentVisits(isShowRecentVisits(view)));
            }
            // Runs after the navigation event is posted, with a null source when none was bound.
            AnalyticsReporter.getInstance().trackPersonView(user.getId(), getAnalyticsSource(view));
        } else {
            Logger.debug("No user in view tag / no user photo. Ignoring press ...");
        }
    }

    private static void handleLongPress(View view) {
        if (!isClickEnabled(view)) {
            return;
        }

        User user = getUser(view);
        // The dialog needs both photo URLs, so a user missing either one is ignored just like a
        // missing user.
        if (user == null || user.smallUrl == null || user.originalUrl == null) {
            Logger.debug("No user in view tag / no user photo. Ignoring long press ...");
        } else {
            new PhotoDialogBuilder(view.getContext(), view)
                    .withProfilePhoto(user)
                    .show();
        }
    }

    /**
     * Returns true only when the dialog was shown, so the view consumes the long click. Blocked
     * clicks, a missing user or a missing URL return false.
     */
    private static boolean handleLongClick(View view) {
        if (!isLongClickEnabled(view)) {
            return false;
        }

        User user = getUser(view);
        if (user == null || user.smallUrl == null || user.originalUrl == null) {
            Logger.debug("No user in view tag / no user photo. Ignoring long press ...");
        } else {
            new PhotoDialogBuilder(view.getContext(), view)
                    .withProfilePhoto(user)
                    .show();
            return true;
        }
        return false;
    }

    /**
     * Clicks are blocked only when the direct parent is a FeedLayoutCache whose isClickBlocked is
     * true. Any other parent, or no parent, leaves clicks enabled.
     */
    private static boolean isClickEnabled(View view) {
        return !((view.getParent() instanceof FeedLayoutCache) && ((FeedLayoutCache) view.getParent()).isClickBlocked());
    }

    /**
     * Uses the same test as isClickEnabled, so long clicks are blocked exactly when taps are.
     */
    private static boolean isLongClickEnabled(View view) {
        return !((view.getParent() instanceof FeedLayoutCache) && ((FeedLayoutCache) view.getParent()).isClickBlocked());
    }

    /**
     * Defaults to a null analytics source and no UserClickListener.
     */
    public static void performClick(final View view, final User user) {
        performClick(view, user, null);
    }

    public static void performClick(final View view, final User user, final String analyticsSource) {
        performClick(view, user, analyticsSource, null);
    }

    /**
     * Recent visits default to off here.
     */
    public static void performClick(final View view, final User user, final String analyticsSource, final UserClickListener userClickListener) {
        performClick(view, user, analyticsSource, false, userClickListener);
    }

    /**
     * Overwrites the user, source, listener and recent-visits tags, and they stay on the view
     * afterward. The section tag is not written, so one left by an earlier bindClickWithSection
     * still shapes the profile URI.
     */
    public static void performClick(final View view, final User user, final String analyticsSource,
                                    final boolean showRecentVisits, final UserClickListener userClickListener) {
        setUserTag(view, user);
        setAnalyticsSource(view, analyticsSource);
        setClickListenerTag(view, userClickListener);
        setShowRecentVisits(view, showRecentVisits);
        clickListener.onClick(view);
    }

    /**
     * Defaults to a null analytics source and no UserClickListener.
     */
    public static void bindClick(View view, User user) {
        bindClick(view, user, null);
    }

    public static void bindClick(View view, User user, String analyticsSource) {
        bindClick(view, user, analyticsSource, null);
    }

    /**
     * Leaves the section and recent-visits tags alone, so values written earlier on a reused view
     * are still read on the next tap.
     */
    public static void bindClick(View view, User user, String analyticsSource, UserClickListener userClickListener) {
        setUserTag(view, user);
        setAnalyticsSource(view, analyticsSource);
        setClickListenerTag(view, userClickListener);
        view.setOnClickListener(clickListener);
    }

    /**
     * A null or empty sectionTag keeps any section tag already on the view instead of clearing it.
     */
    public static void bindClickWithSection(View view, User user, String analyticsSource, UserClickListener userClickListener, String sectionTag) {
        setUserTag(view, user);
        if (StringUtils.isNotEmpty(sectionTag)) {
            setSectionTag(view, sectionTag);
        }
        setAnalyticsSource(view, analyticsSource);
        setClickListenerTag(view, userClickListener);
        view.setOnClickListener(clickListener);
    }

    /**
     * Only the user tag is written; handleLongPress reads nothing else.
     */
    public static void bindLongPress(View view, User user) {
        setUserTag(view, user);
        view.setOnClickListener(longPressListener);
    }

    public static void bindLongClick(View view, User user) {
        setUserTag(view, user);
        view.setLongClickable(true);
        view.setOnLongClickListener(longClickListener);
    }

    /**
     * Defaults to a null analytics source and no UserClickListener.
     */
    public static void bindClickAndLongClick(View view, User user) {
        bindClickAndLongClick(view, user, null);
    }

    public static void bindClickAndLongClick(View view, User user, String analyticsSource) {
        bindClickAndLongClick(view, user, analyticsSource, null);
    }

    /**
     * Both listeners read the same user tag, so a tap navigates and a long click shows the photo
     * for the same person.
     */
    public static void bindClickAndLongClick(View view, User user, String analyticsSource, UserClickListener userClickListener) {
        setUserTag(view, user);
        setAnalyticsSource(view, analyticsSource);
        setClickListenerTag(view, userClickListener);
        view.setOnClickListener(clickListener);
        view.setOnLongClickListener(longClickListener);
    }

    /**
     * Clears user, source and listener tags and both listeners, and makes the view unclickable so
     * taps reach the parent.
     */
    public static void unbind(View view) {
        // The section and recent-visits tags are not cleared here.
        setUserTag(view, null);
        setAnalyticsSource(view, null);
        setClickListenerTag(view, null);
        view.setOnTouchListener(null);
        view.setOnClickListener(null);
        view.setOnLongClickListener(null);
        view.setClickable(false);
        view.setLongClickable(false);
    }

    /**
     * Each value is stored under its own resource id key, so the five tags never overwrite one
     * another.
     */
    private static void setUserTag(View view, User user) {
        ViewTags.setTag(view, R.id.profile_click_util_tag, user);
    }

    private static void setSectionTag(View view, String sectionTag) {
        ViewTags.setTag(view, R.id.section_suggestion, sectionTag);
    }

    /**
     * Returns null when the tag is absent or not a User, and every handler treats null as nothing
     * to do.
     */
    public static User getUser(View view) {
        Object tag = ViewTags.getTag(view, R.id.profile_click_util_tag);
        return tag instanceof User ? (User)tag : null;
    }

    public static String getSectionTag(View view) {
        Object tag = ViewTags.getTag(view, R.id.section_suggestion);
        return tag instanceof String ? (String)tag : null;
    }

    public static void setAnalyticsSource(View view, String analyticsSource) {
        ViewTags.setTag(view, R.id.profile_click_util_analytics_source_tag, analyticsSource);
    }

    public static String getAnalyticsSource(View view) {
        Object tag = ViewTags.getTag(view, R.id.profile_click_util_analytics_source_tag);
        return tag instanceof String ? (String)tag : null;
    }

    public static void setShowRecentVisits(View view, boolean showRecentVisits) {
        ViewTags.setTag(view, R.id.profile_click_util_recent_visits_tag, showRecentVisits);
    }

    /**
     * A missing or non-Boolean tag reads as false.
     */
    public static boolean isShowRecentVisits(View view) {
        Object tag = ViewTags.getTag(view, R.id.profile_click_util_recent_visits_tag);
        return tag instanceof Boolean ? (boolean)(Boolean)tag : false;
    }

    private static void setClickListenerTag(View view, UserClickListener userClickListener) {
        ViewTags.setTag(view, R.id.profile_click_util_click_listener_tag, userClickListener);
    }

    private static UserClickListener getClickListener(View view) {
        Object tag = ViewTags.getTag(view, R.id.profile_click_util_click_listener_tag);
        return tag instanceof UserClickListener ? (UserClickListener)tag : null;
    }

}
