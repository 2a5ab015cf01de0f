/*
 * A settings screen with a single video section that holds three auto-play option items. onAttach
 * loads the settings and snapshots the auto-play value. When the view is destroyed, a changed
 * value on that same settings object is saved and announced with a VideoSettingsChangedEvent.
 */
package com.path.activities.settings;

import android.app.Activity;

import com.path.R;
import com.path.base.controllers.SettingsController;
import com.path.base.fragments.settings.items.SettingsItem;
import com.path.common.util.guava.Lists;
import com.path.server.path.model2.Features;
import com.path.server.path.response2.SettingsResponse;
import com.path.video.events.VideoSettingsChangedEvent;

import java.util.List;

import de.greenrobot.event.EventBus;

public class InlineVideoSettingFragment extends KirbySettingsFragment {
    /**
     * The settings object loaded in onAttach, which onDestroyView compares and saves.
     */
    SettingsResponse.Settings settings;
    /**
     * Each of the three option items gets this fragment.
     */
    private final List<? extends SettingsItem> videoSettingItems = Lists.newArrayList(new AutoPlayOptionItem[]{new AutoPlayTopItem(this),
            new AutoPlayMiddleItem(this), new AutoPlayBottomItem(this)});

    /**
     * The auto-play value at attach time, used to detect a change.
     */
    private int initialAutoPlay;

    @Override
    protected void buildSettings() {
        addSection(R.string.setting_video_title, R.string.setting_video_autoplay_title, 0, 0, videoSettingItems, false);
    }

    @Override
    protected void onFeaturesLoaded(Features features) {

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        settings = SettingsController.getInstance().getSettings(false);
        initialAutoPlay = settings.getAppSettings().sharing.path_video_auto_play;
    }

    @Override
    protected String getScreenTitle() {
        return getString(R.string.setting_video_title);
    }

    public List<? extends SettingsItem> getVideoItems() {
        return videoSettingItems;
    }

    public void refreshItems() {
        // Refreshes every option item in turn.
        for (SettingsItem item : getVideoItems()) {
            item.refresh();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Compares against the snapshot, so changing the value and changing it back saves nothing
        // and posts no event.
        if (initialAutoPlay != settings.getAppSettings().sharing.path_video_auto_play) {
            SettingsController.getInstance().saveSettings(settings);
            EventBus.getDefault().post(new VideoSettingsChangedEvent(settings.getAppSettings().sharing.path_video_auto_play, settings.getAppSettings().sharing.path_video_sound_silence));
        }
    }
}
