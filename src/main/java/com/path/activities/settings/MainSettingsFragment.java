package com.path.activities.settings;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.path.R;
import com.path.activities.settings.items.FragmentLaunchItem;
import com.path.base.App;
import com.path.base.UserSession;
import com.path.base.fragments.settings.bubble.SettingItem;
import com.path.common.util.VersionUtil;
import com.path.common.util.guava.Lists;
import com.path.server.path.model2.Features;
import com.path.server.path.response2.SettingsResponse.Settings.AppSettings;

import java.util.List;

/**
 * Settings home: links to the account, notification, sharing, video and backup screens, and the
 * privacy, messaging, sound and about rows kept in the app settings.
 */
public class MainSettingsFragment extends KirbySettingsFragment {
    UserSession userSession;
    TextView versionView;

    /**
     * Set by the logout row; the settings are then not pushed when the screen goes away.
     */
    boolean loggingOut;

    final NeighborhoodSetting shareLocationItem = new NeighborhoodSetting(this);

    private final List<SettingItem> accountItems = Lists.newArrayList(new SettingItem[]{
            new FragmentLaunchItem(this, AccountSettingsFragment.class, R.string.settings_section_title_profile),
            new FragmentLaunchItem(this, NotificationsSettingsFragment.class, R.string.settings_section_title_notifications),
            new FragmentLaunchItem(this, SharingSettingsFragment.class, R.string.settings_sub_sharing),
            new FragmentLaunchItem(this, VideoSettingFragment.class, R.string.setting_video_title),
            new OpenAccountSetting(this),
            new BackupSetting(this)});
    private final List<SettingItem> socialItems = Lists.newArrayList(new SettingItem[]{
            new OnlyFriendsSetting(this),
            new TagPermissionSetting(this),
            new NoMoreFriendsSetting(this),
            new CoverstoryFriendsSetting(this)});
    private final List<SettingItem> discoveryItems = Lists.newArrayList(new SettingItem[]{
            new LocationMetadataSetting(this),
            shareLocationItem});
    private final List<SettingItem> messagingItems = Lists.newArrayList(new SettingItem[]{
            new MessageNotificationSetting(this),
            new MessagePreviewSetting(this),
            new ReadReceiptSetting(this)});
    private final List<SettingItem> soundItems = Lists.newArrayList(new SettingItem[]{
            new SoundEffectsSetting(this),
            new NotificationSoundsSetting(this),
            new SeasonalThemeSetting(this)});
    private final List<SettingItem> otherItems = Lists.newArrayList(new SettingItem[]{
            new SupportSetting(this),
            new AboutSetting(this),
            new VersionUpdateSetting(this),
            new LogoutSetting(this)});

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (versionView != null) {
            versionView.setText(getString(R.string.settings_footer_version, VersionUtil.getVersionNameFromManifest(getActivity())));
        }
    }

    @Override
    protected void buildSettings() {
        addSection(R.string.settings_section_title_profile, R.string.settings_section_title_profile, 0, 0, accountItems, true);
        addSection(R.string.settings_section_title_social, R.string.settings_section_title_social, 0, 0, socialItems, true);
        addSection(R.string.settings_section_title_discovery, R.string.settings_section_title_discovery, 0, 0, discoveryItems, true);
        addSection(R.string.settings_section_title_notifications, R.string.settings_section_title_notifications, 0, 0, messagingItems, true);
        addSection(R.string.settings_section_title_sound, R.string.settings_section_title_sound, 0, 0, soundItems, true);
        addSection(R.string.settings_section_title_other, R.string.settings_section_title_other, 0, 0, otherItems, false);
    }

    @Override
    protected void onFeaturesLoaded(Features features) {
    }

    @Override
    protected String getScreenTitle() {
        return getString(R.string.settings_title);
    }

    public AppSettings getUserSettings() {
        return getAppSettings();
    }

    public void showLocationPrompt() {
        showLocationDialog();
    }

    public void openAboutPage(AboutPage page) {
        showPage(page);
    }

    @Override
    public void onResume() {
        super.onResume();
        App.coordinator.trackTiming("settings", lastResumeTime);
    }

    @Override
    public void onPause() {
        // Logging out clears the session; the settings of the old session are not sent any more.
        if (loggingOut) {
            suppressSync = true;
        }
        super.onPause();
    }
}
