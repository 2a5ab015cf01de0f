/*
 * Holds the one seasonal theme the app applies, in a static field shared by all callers, and hands
 * out that theme's chooser settings. refreshCurrentEvent picks the theme by comparing the clock
 * with each event's start and end text; until it runs, the theme is NOTHING. The chosen theme is
 * pushed to ReactionButtonHelper, and the chooser getters and createChooserItems read the fields
 * of that enum constant.
 */
package com.path.util;

import com.path.common.util.guava.Lists;
import com.path.common.util.guava.ImmutableMap;

import android.content.Context;
import android.view.View;

import com.path.base.PreferencesManager;
import com.path.base.views.chooser.ChooserItemView.ChooserItem;
import com.path.server.path.model2.EmotionType;
import com.path.views.helpers.ReactionButtonHelper;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import com.path.R;

public class EventManager {
    /**
     * Pattern for the startDay and endDay texts: year, month and day joined by dots, then hours
     * and minutes in 24-hour form. The one instance is shared by every refresh.
     */
    private static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy.MM.dd HH:mm");
    private static EventManager.CURRENT_EVENT currentEvent = EventManager.CURRENT_EVENT.NOTHING;

    public static EventManager.CURRENT_EVENT getCurrentEvent() {
        return currentEvent;
    }

    public static void handleView(View view) {
        currentEvent.onBind(view);
    }

    /**
     * Only HALLOWEEN yields a map, and that map is empty; every other theme yields null, so
     * callers must test for null.
     */
    public static Map<EmotionType, Integer> getEmotionCounts() {
        switch (currentEvent) {
            case HALLOWEEN:return ImmutableMap.<EmotionType, Integer>builder().build();
            default:return null;
        }
    }

    /**
     * Same rule as getEmotionCounts: an empty map for HALLOWEEN, null otherwise.
     */
    public static Map<EmotionType, Integer> getSeasonalEmotionCounts() {
        switch (currentEvent) {
            case HALLOWEEN:return ImmutableMap.<EmotionType, Integer>builder().build();
            default:return null;
        }
    }

    public static float getChooserRotationDegree() {
        return currentEvent.chooserRotationDegree;
    }

    public static int getCenterChooserLayout() {
        return currentEvent.centerChooserLayout;
    }

    /**
     * Picks the first constant in declaration order whose start-to-end window holds the current
     * time. NOTHING is never a candidate, and a constant with a null or empty date is passed over.
     * When a window matches but the seasonalThemeEnabled preference (default true) is off,
     * DISABLED is stored instead of the event. With no match the theme falls back to NOTHING, and
     * ReactionButtonHelper is told the result either way.
     */
    public static void refreshCurrentEvent(Context context) {
        long now = System.currentTimeMillis();
        for(EventManager.CURRENT_EVENT event : EventManager.CURRENT_EVENT.values()) {
            if(event == EventManager.CURRENT_EVENT.NOTHING) continue;
            if(event.startDay == null || event.endDay == null) continue;
            try {
                if(StringUtils.isNotEmpty(event.startDay) && StringUtils.isNotEmpty(event.endDay)) {
                    // Both ends are inclusive: a time equal to the parsed start or end minute
                    // counts as inside.
                    if (dateFormat.parse(event.startDay).getTime() <= now && now <= dateFormat.parse(event.endDay).getTime()) {
                        if (!PreferencesManager.getInstance(context).getPermanentPreferences().getBoolean("seasonalThemeEnabled", true)) {
                            currentEvent = EventManager.CURRENT_EVENT.DISABLED;
                        } else {
                            currentEvent = event;
                        }
                        ReactionButtonHelper.refreshForEvent(currentEvent);
                        return;
                    }
                }
            }catch(Exception e) {
                e.printStackTrace();
            }
        }
        EventManager.CURRENT_EVENT now2 = EventManager.CURRENT_EVENT.NOTHING;
        currentEvent = now2;
        ReactionButtonHelper.refreshForEvent(now2);
    }

    /**
     * Reads exactly six entries from chooserDrawables, so every constant's array needs at least
     * six. Each one declared here has six, with zeros in HALLOWEEN's slots after the first.
     */
    public static List<ChooserItem> createChooserItems() {
        List<ChooserItem> chooserItems = Lists.newArrayList();
        for (int i = 0; i < 6; i++) {
            int drawable = currentEvent.chooserDrawables[i];
            ChooserItem chooserItem = new ChooserItem(drawable, true);
            // -1 means the theme sets no item background, which leaves ChooserItem's own
            // background in place.
            if(currentEvent.chooserItemViewBackground != -1) {
                chooserItem.setBackgroundResId(currentEvent.chooserItemViewBackground);
            }
            chooserItem.setOffsetX(-2);
            chooserItem.setOffsetY(-2);
            // The loop index 0 to 5 is the item's tag.
            chooserItem.setTag(i);
            chooserItems.add(chooserItem);
        }
        return chooserItems;
    }

/**
 * Each constant bundles the values EventManager reads for the active theme: the date window, the
 * center chooser layout, six chooser icons, the item background (-1 for none) and the rotation
 * degree.
 */
public enum CURRENT_EVENT {
    NOTHING("", "", R.layout.center_chooser_layout,
            new int[]{
                    R.drawable.chooser_moment_icon_music_selector,
                    R.drawable.chooser_moment_icon_place_selector,
                    R.drawable.chooser_moment_icon_camera_selector,
                    R.drawable.chooser_moment_icon_shopping_selector,
                    R.drawable.chooser_moment_icon_thought_selector,
                    R.drawable.chooser_moment_icon_sleep_selector

            }, -1, 45),
    /**
     * DISABLED is stored when a theme window matched but the user turned seasonal themes off; it
     * reuses the NOTHING look.
     */
    DISABLED("", "", R.layout.center_chooser_layout,
            new int[]{
                    R.drawable.chooser_moment_icon_music_selector,
                    R.drawable.chooser_moment_icon_place_selector,
                    R.drawable.chooser_moment_icon_camera_selector,
                    R.drawable.chooser_moment_icon_shopping_selector,
                    R.drawable.chooser_moment_icon_thought_selector,
                    R.drawable.chooser_moment_icon_sleep_selector

            }, -1, 45),
    HALLOWEEN(null, null, 0,
            new int[]{
                    R.drawable.chooser_moment_icon_shopping_selector,
                    0,
                    0,
                    0,
                    0,
                    0,

            }, R.drawable.transparent, 360),

    CHRISTMAS(null, null, R.layout.center_chooser_layout,
            new int[]{
                    R.drawable.chooser_moment_icon_music_selector,
                    R.drawable.chooser_moment_icon_place_selector,
                    R.drawable.chooser_moment_icon_camera_selector,
                    R.drawable.chooser_moment_icon_shopping_selector,
                    R.drawable.chooser_moment_icon_thought_selector,
                    R.drawable.chooser_moment_icon_sleep_selector

            }, -1, 0),

    NEW_YEAR(null, null, R.layout.center_chooser_layout,
            new int[]{
                    R.drawable.chooser_moment_icon_music_selector,
                    R.drawable.chooser_moment_icon_place_selector,
                    R.drawable.chooser_moment_icon_camera_selector,
                    R.drawable.chooser_moment_icon_shopping_selector,
                    R.drawable.chooser_moment_icon_thought_selector,
                    R.drawable.chooser_moment_icon_sleep_selector,

            }, -1, 0)
    ;

    final int centerChooserLayout;
    final String startDay;
    final String endDay;
    final int[] chooserDrawables;
    final int chooserItemViewBackground;
    final float chooserRotationDegree;

    public final int layoutForActionBar;

    /**
     * The six-argument form leaves layoutForActionBar at -1.
     */
    CURRENT_EVENT(String startDay, String endDay, int centerChooserLayout, int[] chooserDrawables, int chooserItemViewBackground, float chooserRotationDegree) {
        this(startDay, endDay, centerChooserLayout, chooserDrawables, chooserItemViewBackground, chooserRotationDegree, -1);
    }
    CURRENT_EVENT(String startDay, String endDay, int centerChooserLayout, int[] chooserDrawables, int chooserItemViewBackground, float chooserRotationDegree, int layoutForActionBar) {
        this.centerChooserLayout = centerChooserLayout;
        this.startDay = startDay;
        this.endDay = endDay;
        this.chooserDrawables = chooserDrawables;
        this.chooserItemViewBackground = chooserItemViewBackground;
        this.chooserRotationDegree = chooserRotationDegree;
        this.layoutForActionBar = layoutForActionBar;
    }

    public void onBind(View view) {
        switch (ordinal()) {
        }
    }

    public void onUnbind(View view) {
    }

    public void onClick(View view) {
    }
}
}
