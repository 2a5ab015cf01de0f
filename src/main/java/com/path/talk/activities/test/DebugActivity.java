/*
 * A debug screen that, only in debug builds, lays out seven settings sections in the debug_content
 * container and wires five action buttons. Each section object owns a fixed list of Setting items
 * created once per activity instance. onCreate hands those lists to a SettingsHelper, and onResume
 * calls update on the items so they reflect current preferences. Endpoint toggles write the chosen
 * HostConfig through BuildPrefs and then refresh every endpoint item, so only the active one reads
 * as on. In other builds the activity finishes immediately and no helper is created.
 */
package com.path.talk.activities.test;

import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.ListAdapter;

import com.path.R;
import com.path.base.Environment;
import com.path.base.activities.ActionBarActivity;
import com.path.base.activities.support.SettingsHelper;
import com.path.base.config.HostConfig;
import com.path.base.fragments.settings.items.ObjectSetting;
import com.path.base.fragments.settings.items.Setting;
import com.path.base.fragments.settings.items.TelephonySetting;
import com.path.base.prefs.BuildPrefs;
import com.path.base.util.AppUtils;
import com.path.common.util.guava.Lists;

import java.util.ArrayList;
import java.util.List;

public class DebugActivity extends ActionBarActivity {

    private final EndpointSection endpointSection = new EndpointSection();
    private final LoggingSection loggingSection = new LoggingSection();
    private final PushNotificationSection pushNotificationSection = new PushNotificationSection();
    private final StoreSettingsSection storeSettingsSection = new StoreSettingsSection();
    /**
     * populateTelephonySets returns the section itself, so it can be built and filled within one
     * field initializer.
     */
    private final TelephonySection telephonySection = new TelephonySection().populateTelephonySets();
    private final AnnouncementsSection announcementsSection = new AnnouncementsSection();
    private final StatusSection statusSection = new StatusSection();

    /**
     * Set only at the end of the debug branch of onCreate.
     */
    private SettingsHelper sectionContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // finish() does not end onCreate early; the else branch is what keeps release builds from
        // binding any views or listeners.
        if (!Environment.isDebug()) {
            finish();
        } else {
            SettingsHelper container = new SettingsHelper((ViewGroup) findViewById(R.id.debug_content));
            container.addSection(R.string.debug_endpoint_title, endpointSection.getItems(), true);
            container.addSection(R.string.debug_store_settings_title, storeSettingsSection.getItems(), true);
            container.addSection(R.string.debug_section_telephony_title, telephonySection.getItems(), true);
            container.addSection(R.string.debug_logging_settings, loggingSection.getItems(), true);
            container.addSection(R.string.debug_push_notification_title, pushNotificationSection.getItems(), true);
            container.addSection(R.string.debug_announcements_title, announcementsSection.getItems(), true);
            container.addSection(R.string.debug_status_title, statusSection.getItems(), true);
            sectionContainer = container;

            findViewById(R.id.download_fake_billing_app).setOnClickListener(new DownloadFakeBillingAppClickListener(this));
            findViewById(R.id.create_memory_dump_file).setOnClickListener(new CreateMemoryDumpClickListener(this));
            findViewById(R.id.refresh_chat_debug_information).setOnClickListener(new RefreshChatDebugInfoClickListener(this));
            findViewById(R.id.disconnect_chat).setOnClickListener(new DisconnectChatClickListener(this));
            findViewById(R.id.copy_perf_logs_to_clipboard).setOnClickListener(new CopyPerfLogsClickListener(this));
            hasBackPressedWarning();
        }
    }

    /**
     * Each call builds a new DebugInfoTask, with this activity passed as both arguments, and
     * executes it.
     */
    final void hasBackPressedWarning() {
        DebugInfoTask hbp = new DebugInfoTask(this, this);
        hbp.execute();
    }

    @Override
    public void onResume() {
        super.onResume();
        endpointSection.refreshItems();
        loggingSection.refreshItems();
        pushNotificationSection.refreshItems();
        storeSettingsSection.refreshItems();
        telephonySection.refreshItems();
        announcementsSection.refreshItems();
    }

    @Override
    protected void onPause() {
        super.onPause();
        AppUtils.onActivityPaused();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The helper is null when onCreate took the non-debug path and finished before creating
        // it.
        if (sectionContainer != null) {
            sectionContainer.onDestroy();
        }
    }

    @Override
    protected String getTitleText() {
        return getString(R.string.debug_activity_title);
    }

    /**
     * There is no next action: the title is null and onNextSelected does nothing.
     */
    @Override
    protected String getNextTitle() {
        return null;
    }

    @Override
    protected void onNextSelected() {
    }

    @Override
    protected int getLayoutId() {
        return R.layout.debug_activity;
    }

    private static class TelephonySection {

        private final ArrayList<TelephonySetting> telephonySets = Lists.newArrayList();

        private TelephonySection populateTelephonySets() {
            // Clearing first means a repeated call rebuilds the list with one TelephonySetting per
            // TELEPHONY_SET value instead of adding duplicates.
            telephonySets.clear();

            for (final BuildPrefs.TELEPHONY_SET set : BuildPrefs.TELEPHONY_SET.values()) {
                telephonySets.add(new TelephonySetting(set));
            }

            return this;
        }

        public List<? extends Setting> getItems() {
            return telephonySets;
        }

        public void refreshItems() {
            for (Setting tSetting : telephonySets) {
                tSetting.update();
            }
        }
    }

    static class EndpointSection {

        /**
         * A boolean setting for one host config. Its value reports whether that config is the one
         * currently persisted, and setting it to true persists it.
         */
        abstract class ConfigToggle extends ObjectSetting {
            protected abstract HostConfig getConfig();

            @Override
            protected Object getValue() {
                return isActive();
            }

            @Override
            protected void setValue(Object value) {
                commitValue((Boolean) value);
            }

            protected final void commitValue(Boolean newValue) {
                // Only a TRUE value persists anything. Turning the active toggle off (isActive
                // TRUE, newValue FALSE) skips both checks, and the refresh that follows re-reads
                // it as active, so an endpoint is left only by choosing another one.
                if (!Boolean.TRUE.equals(isActive()) || !Boolean.FALSE.equals(newValue)) {
                    if (Boolean.TRUE.equals(newValue)) {
                        BuildPrefs.setHostConfig(getConfig());
                    }
                }

                // This is the enclosing EndpointSection's refreshItems, so all six toggles are
                // updated, including the one that was previously active.
                refreshItems();
            }

            protected Boolean isActive() {
                HostConfig.Source currentSourceAtPersisted = BuildPrefs.getHostConfigSource();
                HostConfig currentConfig = getConfig();
                // A toggle without a config is never reported as active.
                if (currentConfig == null) {
                    return Boolean.FALSE;
                }
                // Both the persisted source and the config value must match; an equal config that
                // came from a different source counts as inactive.
                return (currentConfig.source == currentSourceAtPersisted && currentConfig.equals(BuildPrefs.getHostConfig()));
            }
        }

        private final List<? extends Setting> items = Lists.newArrayList(
                new FirstEndpointToggle(this),
                new SecondEndpointToggle(this),
                new ThirdEndpointToggle(this),
                new FourthEndpointToggle(this),
                new FifthEndpointToggle(this),
                new SixthEndpointToggle(this)
        );

        private EndpointSection() {
        }

        public List<? extends Setting> getItems() {
            return items;
        }

        public void refreshItems() {
            for (final Setting item : getItems()) {
                item.update();
            }
        }

    }

    static class StoreSettingsSection {

        private final List<? extends Setting> items = Lists.newArrayList(
                new StoreSetting(this)
        );

        private StoreSettingsSection() {
        }

        public List<? extends Setting> getItems() {
            return items;
        }

        public void refreshItems() {
            for (final Setting item : items) {
                item.update();
            }
        }
    }

    /**
     * Unlike most sections this is a non-static inner class, so each instance holds a reference to
     * the activity.
     */
    class LoggingSection {

        private final List<? extends Setting> items = Lists.newArrayList(
                new FirstLoggingSetting(this),
                new SecondLoggingSetting(this),
                new ThirdLoggingSetting(this),
                new FourthLoggingSetting(this)
        );

        private LoggingSection() {
        }

        public List<? extends Setting> getItems() {
            return items;
        }

        public void refreshItems() {
            for (Setting item : items) {
                item.update();
            }
        }
    }

    static class PushNotificationSection {

        private final List<? extends Setting> items = Lists.newArrayList(
                new PushNotificationSetting(this)
        );

        private PushNotificationSection() {
        }

        public List<? extends Setting> getItems() {
            return items;
        }

        public void refreshItems() {
            for (Setting item : items) {
                item.update();
            }
        }
    }

    static class AnnouncementsSection {

        private final List<? extends Setting> items = Lists.newArrayList(new AnnouncementsSetting(this));

        private AnnouncementsSection() {
        }

        public List<? extends Setting> getItems() {
            return items;
        }

        public void refreshItems() {
            for (final Setting item : items) {
                item.update();
            }
        }
    }

    /**
     * This section has no refreshItems method, so onResume never updates its two status settings.
     */
    class StatusSection {

        final ListAdapter listAdapter = new StatusListAdapter(this);

        private final List<? extends Setting> settingsItems = Lists.newArrayList(
                new FirstStatusSetting(this),
                new SecondStatusSetting(this)
        );

        private StatusSection() {
        }

        public List<? extends Setting> getItems() {
            return settingsItems;
        }
    }
}
