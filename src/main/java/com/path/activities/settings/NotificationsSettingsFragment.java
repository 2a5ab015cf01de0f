package com.path.activities.settings;

import com.path.R;
import com.path.base.App;
import com.path.base.controllers.TutorialController;
import com.path.base.fragments.settings.bubble.SettingItem;
import com.path.common.util.guava.Lists;
import com.path.server.path.model2.Features;
import com.path.server.path.response2.SettingsResponse.Settings.AppSettings;

import java.util.List;

/**
 * Which events notify the user, and whether by push, by e-mail or for the inner circle only.
 */
public class NotificationsSettingsFragment extends KirbySettingsFragment {
    TutorialController tutorialController;

    private final List<SettingItem> friendItems = Lists.newArrayList(new SettingItem[]{
            new MomentNotificationSetting(this, true, true, true),
            new NewPhotoNotificationSetting(this, true, true),
            new NewMusicNotificationSetting(this, true, true),
            new FriendRequestNotificationSetting(this, true, true, true)});
    private final List<SettingItem> meItems = Lists.newArrayList(new SettingItem[]{
            new CommentNotificationSetting(this),
            new EmotionNotificationSetting(this, true, true, true),
            new TaggedNotificationSetting(this),
            new NudgeNotificationSetting(this),
            new CoverstoryNotificationSetting(this, true, true),
            new CoverstoryEmotionNotificationSetting(this, true, true)});

    @Override
    protected void buildSettings() {
        addSection(R.string.settings_notify_posts_friends, R.string.settings_notify_posts_friends, 0, 0, friendItems, true);
        addSection(R.string.settings_notify_posts_me, R.string.settings_notify_posts_me, 0, 0, meItems, false);
    }

    @Override
    protected void onFeaturesLoaded(Features features) {
    }

    @Override
    protected String getScreenTitle() {
        return getString(R.string.settings_section_title_notifications);
    }

    public AppSettings getUserSettings() {
        return getAppSettings();
    }

    @Override
    public void onResume() {
        super.onResume();
        App.coordinator.trackTiming("settings_notifications", lastResumeTime);
    }
}
