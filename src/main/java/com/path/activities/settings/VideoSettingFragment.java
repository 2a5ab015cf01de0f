/*
 * Settings screen with two sections of autoplay choices, wifiOnly, all and never: one for inline
 * video and one for cover stories. onAttach loads the settings and records both starting modes.
 * appSettings is package-visible. onStop compares its current modes with the recorded ones to
 * decide whether to save the settings and which change events to post.
 */
package com.path.activities.settings;

import com.path.common.util.guava.Lists;

import android.app.Activity;

import com.path.R;
import com.path.base.controllers.SettingsController;
import com.path.base.fragments.settings.bubble.SettingItem;
import com.path.camera.AutoPlayConfig;
import com.path.server.path.model2.Features;
import com.path.server.path.response2.AutoPlayMode;
import com.path.server.path.response2.SettingsResponse.Settings;
import com.path.server.path.response2.SettingsResponse.Settings.AppSettings;
import com.path.video.inline.AutoPlayChangedEvent;

import de.greenrobot.event.EventBus;

import java.util.List;

public class VideoSettingFragment extends KirbySettingsFragment {
    private final List<? extends SettingItem> inlineAutoPlayOptions = Lists.newArrayList(new VideoAutoPlayModeItem[]{
            new VideoAutoPlayModeItem(this, AutoPlayMode.wifiOnly),
            new VideoAutoPlayModeItem(this, AutoPlayMode.all),
            new VideoAutoPlayModeItem(this, AutoPlayMode.never)
    });

    private final List<? extends SettingItem> coverstoryAutoPlayOptions = Lists.newArrayList(new VideoAutoPlayModeHandler[]{
            new VideoAutoPlayModeHandler(this, AutoPlayMode.wifiOnly),
            new VideoAutoPlayModeHandler(this, AutoPlayMode.all),
            new VideoAutoPlayModeHandler(this, AutoPlayMode.never)
    });

    /**
     * The full settings object is kept so onStop can hand it back to applyAppSettings. appSettings
     * is taken from it.
     */
    private Settings settings;
    /**
     * These are the modes as they were at attach time; onStop compares them with the current
     * values using !=.
     */
    private AutoPlayMode inlineAutoPlayMode;
    private AutoPlayMode coverstoryAutoPlayMode;
    AppSettings appSettings;

    @Override
    protected void buildSettings() {
        addSection(0, R.string.setting_video_autoplay_title, 0, 0, inlineAutoPlayOptions, true);
        addSection(1, R.string.coverstory_autoplay_setting_title, R.string.coverstory_expose_setting_desc, 0, coverstoryAutoPlayOptions, false);
    }

    @Override
    protected void onFeaturesLoaded(Features features) {

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Loading in onAttach records both starting modes before any option on the screen can
        // change them.
        settings = SettingsController.getInstance().loadSettings(false);
        appSettings = settings.getAppSettings();
        inlineAutoPlayMode = appSettings.sharing.inlineVideoAutoPlayMode;
        coverstoryAutoPlayMode = appSettings.sharing.coverstoryAutoPlayMode;
    }

    @Override
    protected String getScreenTitle() {
        return getString(R.string.setting_video_title);
    }

    /**
     * Refreshes every option in both lists, so all rows show the current modes after any choice.
     */
    final void refreshOptions() {
        for (SettingItem option : inlineAutoPlayOptions)
            option.refresh();
        for (SettingItem option : coverstoryAutoPlayOptions)
            option.refresh();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Example: inline starts as wifiOnly and is now all, while the cover-story mode is
        // unchanged. Then changed is true and coverStoryChanged is false, so the settings are
        // applied once and only AutoPlayChangedEvent is posted.
        boolean changed = this.inlineAutoPlayMode != appSettings.sharing.inlineVideoAutoPlayMode;
        boolean coverStoryChanged = this.coverstoryAutoPlayMode != appSettings.sharing.coverstoryAutoPlayMode;
        if (changed || coverStoryChanged) {
            // One applyAppSettings call covers both changes, since both modes live in the same
            // settings object.
            SettingsController.getInstance().applyAppSettings(settings);
        }
        EventBus bus = EventBus.getDefault();
        if (changed) {
            // The inline event also carries the current path_video_sound_silence value from the
            // same settings.
            bus.post(new AutoPlayChangedEvent(appSettings.sharing.inlineVideoAutoPlayMode, appSettings.sharing.path_video_sound_silence));
        }

        if (coverStoryChanged) {
            bus.post(new AutoPlayConfig(appSettings.sharing.coverstoryAutoPlayMode));
        }
    }
}
