/*
 * Maps ambient presence types to colour, icon and location-background resources for each screen
 * location, and runs one ring animation across a set of presence icons. Style tables are built on
 * the first lookup for a location and then cached in a static map. Clicking a view whose tag under
 * clickTagKey is an AmbientCardParams passes it to openCard. The singleton instance holds icons
 * through weak references, applies ring values to the live ones, drops collected ones, and stops
 * the animation once none remain; list scroll state and screen transitions pause it.
 */
package com.path.talk.util;

import android.animation.ObjectAnimator;
import android.view.View;
import android.widget.AbsListView;

import com.path.R;
import com.path.base.activities.BaseActivity;
import com.path.base.util.ActivityHelper;
import com.path.base.util.TransitionHelper;
import com.path.common.IgnoreProguard;
import com.path.common.util.guava.Maps;
import com.path.common.util.guava.Lists;
import com.path.common.util.ViewTags;
import com.path.messagebase.extensions.presence.AmbientType;
import com.path.server.path.model2.AmbientPresence;
import com.path.server.path.model2.Conversation;
import com.path.server.path.model2.Messageable;
import com.path.talk.controllers.AmbientPresenceController;
import com.path.talk.views.AmbientPresenceIcon;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class AmbientPresenceUtil {

    /**
     * Screen areas a presence can be drawn in; each one gets its own PresenceStyle table.
     */
    public static enum PresenceLocation {
        LIST, POPOVER, CHAT
    }

    /**
     * Shared by all callers and filled one location at a time by buildStyle.
     */
    private static HashMap<PresenceLocation, PresenceStyle> presenceStyles = Maps.newHashMap();
    /**
     * One listener serves every view; what it opens comes from the clicked view's tag.
     */
    private static final View.OnClickListener clickListener = v -> onViewClick(v);

    /**
     * String.hashCode is deterministic, so views and this listener agree on the same key for the
     * card params.
     */
    public static final int clickTagKey = "tag_key_click".hashCode();

    private ObjectAnimator ringAnimator;
    /**
     * Weak references let icons be garbage collected without an explicit remove; cleared entries
     * are pruned in removeIcon and setRingAnimatorValue.
     */
    private List<WeakReference<AmbientPresenceIcon>> icons = Lists.newArrayList();
    private float ringAnimatorValue;
    /**
     * True during a fling or screen transition; startRingAnimation does nothing while it is set.
     */
    private boolean scrolling = false;

    /**
     * Views with no tag, or with a tag of another type, are ignored. The activity is found from
     * the view's context and cast to BaseActivity.
     */
    private static void onViewClick(View v) {
        Object data = ViewTags.getTag(v, clickTagKey);
        if (data == null || !(data instanceof AmbientCardParams)) {
            return;
        }

        AmbientCardParams cardsParams = (AmbientCardParams) data;
        BaseActivity baseActivity = (BaseActivity) ActivityHelper.findActivity(v.getContext());
        openCard(baseActivity, cardsParams);
    }

    /**
     * Every public lookup first makes sure the style for the location has been built.
     */
    public static int getColor(AmbientType type, PresenceLocation location) {
        if (!presenceStyles.containsKey(location)) {
            buildStyle(location);
        }

        return presenceStyles.get(location).getColor(type);
    }

    public static int getColor(AmbientPresence presence, PresenceLocation location) {
        if (!presenceStyles.containsKey(location)) {
            buildStyle(location);
        }

        return getColor(presence.type, location);
    }

    /**
     * Types with no background entry get R.color.clear from PresenceStyle.
     */
    public static int getLocationBackground(AmbientType type, PresenceLocation location) {
        if (!presenceStyles.containsKey(location)) {
            buildStyle(location);
        }

        return presenceStyles.get(location).getLocationBackground(type);
    }

    /**
     * Builds one style table and caches it under the location. LIST fills colour, icon and
     * location background for ONLINE only, while CHAT fills colour and icon for every type and
     * uses the 95 background variants and the small nearby icon.
     */
    private static void buildStyle(PresenceLocation location) {
        PresenceStyle style = new PresenceStyle();
        switch (location) {
            case LIST:
                // Only ONLINE matches, so other types get no entries in the LIST table.
                for (AmbientType type : AmbientType.values()) {
                    switch (type) {
                        case ONLINE:
                            style.colors.put(type, R.color.clear);
                            style.icons.put(type, R.drawable.chat_status_online);
                            style.locationBackgrounds.put(type, R.color.ambient_location_background);
                            break;
                    }
                }
                style.dayBackground = R.color.ambient_day_background;
                style.nightBackground = R.color.ambient_night_background;
                style.hotBackground = R.color.ambient_hot_background;
                style.nearbyBackground = R.color.ambient_nearby_background;
                style.nearbyIcon = R.drawable.settings_status_nearby;
                break;
            case CHAT:
                for (AmbientType type : AmbientType.values()) {
                    switch (type) {
                        // The default branch matches every type, so all types share the clear
                        // colour and online icon in chat.
                        default:
                            style.colors.put(type, R.color.clear);
                            style.icons.put(type, R.drawable.chat_status_online);
                    }
                }

                style.dayBackground = R.color.ambient_day_background_95;
                style.nightBackground = R.color.ambient_night_background_95;
                style.hotBackground = R.color.ambient_hot_background_95;
                style.nearbyBackground = R.color.ambient_nearby_background_95;
                style.nearbyIcon = R.drawable.status_small_icon_nearby;
                break;
        }
        presenceStyles.put(location, style);
    }

    /**
     * With several members, returns the first one in messageable order whose presence is ONLINE;
     * with one member, returns that member's presence whatever its type. For example, among three
     * members where only the second is online, the second one's presence is returned. An unknown
     * sender or an empty list gives null.
     */
    public static AmbientPresence getPresenceForConversation(Conversation conversation) {
        if (conversation.getMessageables().size() > 1 && conversation.isSenderKnown()) {
            AmbientPresence presence;
            for (Messageable messageable : conversation.getMessageables()) {
                presence = AmbientPresenceController.getInstance().getPresence(messageable);
                if (presence != null && presence.type == AmbientType.ONLINE) {
                    return presence;
                }
            }
        } else if (conversation.getMessageables().size() == 1 && conversation.isSenderKnown()) {
            return AmbientPresenceController.getInstance().getPresence(conversation.getMessageables().get(0));
        }
        return null;
    }

    public static void openCard(BaseActivity activity, AmbientCardParams params) {
        switch (params.type) {
            case ONLINE:
                break;
        }
    }

    /**
     * Reads presence.type, so presence must not be null.
     */
    public static int getIcon(AmbientPresence presence, PresenceLocation location) {
        if (!presenceStyles.containsKey(location)) {
            buildStyle(location);
        }

        return getIcon(presence.type, location);
    }

    public static int getIcon(AmbientType type, PresenceLocation location) {
        if (!presenceStyles.containsKey(location)) {
            buildStyle(location);
        }

        return presenceStyles.get(location).getIcon(type);
    }

    /**
     * Package-private so the holder can build it; other callers go through getInstance.
     */
    AmbientPresenceUtil(){
    }

    public static AmbientPresenceUtil getInstance(){
        return AmbientPresenceHolder.instance;
    }

    /**
     * One pass removes the given icon, compared by identity, along with any cleared references. If
     * the list ends up empty, the animation is stopped.
     */
    public void removeIcon(AmbientPresenceIcon icon) {
        for (Iterator<WeakReference<AmbientPresenceIcon>> iterator = icons.iterator(); iterator.hasNext(); ) {
            WeakReference<AmbientPresenceIcon> weakReference = iterator.next();
            if (weakReference.get() == icon || weakReference.get() == null) {
                iterator.remove();
            }
        }
        if (icons.size() == 0) {
            stopAndClearIcons();
        }
    }

    /**
     * Only changes in scroll state matter here, not scroll position.
     */
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    /**
     * Idle and touch scrolling resume the ring unless a transition is running, while a fling
     * pauses it. The flag is set before start or stop because startRingAnimation checks it.
     */
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState != AbsListView.OnScrollListener.SCROLL_STATE_FLING && !TransitionHelper.isTransitionRunning()) {
            scrolling = false;
            startRingAnimation();
        } else {
            scrolling = true;
            stopRingAnimation();
        }
    }

    @IgnoreProguard
    public void setRingAnimatorValue(float ringAnimatorValue) {
        this.ringAnimatorValue = ringAnimatorValue;

        // ring alpha goes up to half opacity
        int alpha = (int)((0.5f * ringAnimatorValue * 255));
        // Applies the value to each live icon and drops collected ones in the same loop.
        for (Iterator<WeakReference<AmbientPresenceIcon>> iterator = icons.iterator(); iterator.hasNext(); ) {
            WeakReference<AmbientPresenceIcon> weakReference = iterator.next();
            if (weakReference.get() == null) {
                iterator.remove();
            } else {
                weakReference.get().applyRingAnimation(ringAnimatorValue, alpha);
            }
        }
        if (icons.size() == 0) {
            stopAndClearIcons();
        }
    }

    /**
     * The animation is stopped before the list is cleared, so no value goes to icons that are no
     * longer tracked.
     */
    private void stopAndClearIcons() {
        stopRingAnimation();
        icons.clear();
    }

    @IgnoreProguard
    public float getRingAnimatorValue() {
        return ringAnimatorValue;
    }

    /**
     * A null or idle animator is left alone.
     */
    public void stopRingAnimation() {
        if (ringAnimator != null && ringAnimator.isRunning()) {
            ringAnimator.cancel();
        }
    }

    /**
     * Does nothing when there is no animator, when it is already running, or while scrolling is
     * set.
     */
    public void startRingAnimation() {
        if (ringAnimator == null || ringAnimator.isRunning() || scrolling) {
            return;
        }

        ringAnimator.start();
    }
}
