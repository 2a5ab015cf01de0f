package com.path.activities.settings;

import android.graphics.Typeface;

import com.path.R;
import com.path.base.fragments.settings.bubble.CheckBoxItem;
import com.path.server.path.response2.AutoPlayMode;

/**
 * One row per auto-play mode; a row counts as selected when the stored mode equals this row's
 * mode, so at most one row in the group is selected.
 */
abstract class VideoAutoPlayItem extends CheckBoxItem {
    final VideoSettingFragment fragment;
    AutoPlayMode mode;

    VideoAutoPlayItem(VideoSettingFragment fragment, AutoPlayMode mode) {
        this.fragment = fragment;
        this.mode = mode;
    }

    @Override
    protected void onValueChanged(Object value) {
        onToggled((Boolean) value);
    }

    @Override
    protected Object getValue() {
        return isSelected();
    }

    @Override
    public int getTitleResId() {
        // Any mode other than all and wifiOnly gets the "never" title.
        switch (mode) {
            case all: return R.string.inline_video_always;
            case wifiOnly: return R.string.inline_video_wifi_only;
            default: return R.string.inline_video_never;
        }
    }

    // Unchecking is ignored; checking stores this item's mode. The list is refreshed either way.
    protected final void onToggled(Boolean value) {
        // Unchecking the row that is already selected is ignored, so the group can never end up
        // with no mode chosen.
        if (!(Boolean.TRUE.equals(isSelected()) && Boolean.FALSE.equals(value))) {
            if (Boolean.TRUE.equals(value)) {
                saveMode();
            }
        }

        // Refreshing every option redraws each row, so the previously selected row loses its bold
        // title and check.
        fragment.refreshOptions();
    }

    /**
     * Also sets the title weight as a side effect, so any call to getValue restyles keyView to
     * match the stored mode.
     */
    protected Boolean isSelected() {
        boolean selected = currentMode() == mode;
        keyView.setTypeface(selected ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
        return selected;
    }

    abstract void saveMode();
    abstract AutoPlayMode currentMode();
}
