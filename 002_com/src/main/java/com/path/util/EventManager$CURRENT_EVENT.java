package com.path.util;

import android.view.View;

import com.path.R;

/**
 * Each constant holds a date window, a center chooser layout, chooser drawables, an item
 * background and a rotation degree. createChooserItems reads indices 0 to 5, so every array needs
 * at least six entries.
 */
public enum EventManager$CURRENT_EVENT {
    /**
     * Its empty day strings fail the isNotEmpty check, so refreshCurrentEvent never picks NOTHING
     * by date. It is only the fallback.
     */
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
     * Set only when an event's window matches while the "seasonalThemeEnabled" preference is
     * false.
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
    /**
     * Null days mean this constant is never picked by date. The trailing comma still leaves
     * exactly six entries.
     */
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
     * layoutForActionBar defaults to -1 for every constant built with this constructor.
     */
    EventManager$CURRENT_EVENT(String startDay, String endDay, int centerChooserLayout, int[] chooserDrawables, int chooserItemViewBackground, float chooserRotationDegree) {
        this(startDay, endDay, centerChooserLayout, chooserDrawables, chooserItemViewBackground, chooserRotationDegree, -1);
    }
    EventManager$CURRENT_EVENT(String startDay, String endDay, int centerChooserLayout, int[] chooserDrawables, int chooserItemViewBackground, float chooserRotationDegree, int layoutForActionBar) {
        this.centerChooserLayout = centerChooserLayout;
        this.startDay = startDay;
        this.endDay = endDay;
        this.chooserDrawables = chooserDrawables;
        this.chooserItemViewBackground = chooserItemViewBackground;
        this.chooserRotationDegree = chooserRotationDegree;
        this.layoutForActionBar = layoutForActionBar;
    }

    public void onBind(View view) {
        // No constant has a case here, so binding leaves the view unchanged.
        switch (ordinal()) {
        }
    }

    public void onUnbind(View view) {
    }

    public void onClick(View view) {
    }
}
