/*
 * Builds a debug-only screen of seven titled settings sections, each a small holder that owns a
 * fixed list of Setting items and a refresh method that calls update on every item. onCreate
 * passes each section's list to a SettingsHelper that lays them out inside debug_content, and it
 * wires the action buttons. Every resume refreshes all sections so their items re-read current
 * values, and every pause writes the image loader settings back to BuildPrefs. Outside a debug
 * environment the activity finishes before any view is built.
 */
package com.path.base.activities.test;

import android.os.Bundle;
import android.text.InputType;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.path.R;
import com.path.base.Environment;
import com.path.base.activities.ActionBarActivity;
import com.path.base.activities.support.SettingsHelper;
import com.path.base.config.HostConfig;
import com.path.base.config.ScrollAwareImageLoaderSettings;
import com.path.base.fragments.settings.items.ObjectSetting;
import com.path.base.fragments.settings.items.Setting;
import com.path.base.fragments.settings.items.TelephonySetting;
import com.path.base.fragments.settings.items.TextSetting;
import com.path.base.prefs.BuildPrefs;
import com.path.base.util.AnalyticsReporter;
import com.path.base.util.AppUtils;
import com.path.common.util.guava.Lists;

import java.util.ArrayList;
import java.util.List;

public class DebugActivity extends ActionBarActivity {

    /**
     * Kept only so onDestroy can call onDestroy on it; stays null when onCreate returned early
     * outside a debug environment.
     */
    private SettingsHelper sectionView;

    /**
     * Sections are created with the activity instance, before onCreate runs, so their item lists
     * already exist when onCreate hands them to the helper.
     */
    private final EndpointSection endpointSection = new EndpointSection();
    private final StoreSection storeSection = new StoreSection();
    private final TelephonySection storeSettingsSection = new TelephonySection();
    private final LoggingSection loggingSection = new LoggingSection();
    private final PushSection pushSection = new PushSection();
    /**
     * populate is chained because the list starts empty; it fills the list and returns the same
     * instance, so the field holds a filled list.
     */
    private final TelephonySetList telephonySection = new TelephonySetList().populate();
    private final AnnouncementsSection announcementsSection = new AnnouncementsSection();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Returning right after finish skips every view lookup below, which leaves sectionView
        // null.
        if(!Environment.isDebug()) {
            finish();
            return;
        }

        SettingsHelper sectionView = new SettingsHelper((ViewGroup) findViewById(R.id.debug_content));

        // Sections appear in the order of these calls with the same list instances that onResume
        // later refreshes.
        sectionView.addSection(R.string.debug_endpoint_title, endpointSection.getItems(), true);
        sectionView.addSection(R.string.debug_scroll_image_loader_title, storeSection.getItems(), true);
        sectionView.addSection(R.string.debug_store_settings_title, storeSettingsSection.getItems(), true);
        sectionView.addSection(R.string.debug_section_telephony_title, telephonySection.getItems(), true);
        sectionView.addSection(R.string.debug_logging_settings, loggingSection.getItems(), true);
        sectionView.addSection(R.string.debug_push_notification_title, pushSection.getItems(), true);
        sectionView.addSection(R.string.debug_announcements_title, announcementsSection.getItems(), true);

        this.sectionView = sectionView;

        findViewById(R.id.download_fake_billing_app)
                .setOnClickListener(new FakeBillingAppClickListener(this));

        findViewById(R.id.download_fake_billing_app)
                .setOnClickListener(new FakeBillingAppDownloadClickListener(this));

        findViewById(R.id.create_memory_dump_file)
                .setOnClickListener(new MemoryDumpClickListener(this));

        findViewById(R.id.copy_perf_logs_to_clipboard).setOnClickListener(new CopyPerfLogsClickListener(this));

        ((TextView) findViewById(R.id.mixpanel_prefs)).setText(AnalyticsReporter.getMixpanelPrefsText(this));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so the items re-read their values each time the screen comes back
        // into view.
        this.endpointSection.refresh();
        this.storeSection.refresh();
        this.storeSettingsSection.refresh();
        this.loggingSection.refresh();
        this.pushSection.refresh();
        this.telephonySection.refresh();
        this.announcementsSection.refresh();
    }

    @Override
    protected void onPause() {
        super.onPause();
        AppUtils.onActivityPaused();
        // The image loader section is the only one saved here; it writes back the settings object
        // it read when it was built.
        storeSection.save();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Guards the non-debug path, where onCreate returned before sectionView was assigned.
        if(sectionView != null) {
            sectionView.onDestroy();
        }
    }

    @Override
    protected String getTitleText() {
        return getString(R.string.debug_activity_title);
    }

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

    /**
     * Holds the six endpoint settings, each built with this section as its argument; refresh
     * re-reads all six at once.
     */
    static class EndpointSection {
        private final List<? extends Setting> items = Lists.newArrayList(new Setting[]{
                new FirstEndpointSetting(this),
                new SecondEndpointSetting(this),
                new ThirdEndpointSetting(this),
                new FourthEndpointSetting(this),
                new FifthEndpointSetting(this),
                new SixthEndpointSetting(this)
        });

        private EndpointSection() {
        }

        public List<? extends Setting> getItems() {
            return items;
        }

        /**
         * Calls update on each item so each re-reads its state; after one toggle stores a new host
         * config, all six pick up the new selection.
         */
        public void refresh() {
            for(Setting s : getItems()) {
                s.update();
            }
        }

        /**
         * Non-static inner class, so each instance is bound to an EndpointSection and reaches it
         * through EndpointSection.this; its value is whether its own HostConfig is the one
         * currently stored.
         */
        abstract class EndpointToggleSetting extends ObjectSetting {
            @Override
            protected void setValue(Object data) {
                    // Boolean.class.cast throws ClassCastException for a non-Boolean value; null
                    // passes through and leads to no write in setChecked.
                    setChecked(Boolean.class.cast(data));
            }

            @Override
            protected Object getValue() {
                return isSelected();
            }

            /**
             * May return null, in which case isSelected reports false and a check still stores
             * null through setHostConfig.
             */
            protected abstract HostConfig getConfig();

            protected final void setChecked(Boolean checked) {
                // The config is stored only when checked is TRUE: TRUE writes whether or not this
                // toggle was already selected, while FALSE or null writes nothing.
                if (! (Boolean.TRUE.equals(isSelected()) && Boolean.FALSE.equals(checked)) && Boolean.TRUE.equals(checked)) {
                    BuildPrefs.setHostConfig(getConfig());
                }

                // Runs even when nothing was stored, so every toggle in the section re-reads the
                // stored config; unchecking the selected toggle therefore shows it selected again.
                EndpointSection.this.refresh();
            }

            protected Boolean isSelected() {
                // Both the stored source and the stored config must match; the source is compared
                // by identity with ==, the config with equals.
                final HostConfig.Source source = BuildPrefs.getHostConfigSource();
                final HostConfig config = getConfig();
                return config != null && config.source == source && config.equals(BuildPrefs.getHostConfig());
            }
        }
    }

    /**
     * Exposes the image loader tuning values; hostConfigPrefs is read from BuildPrefs once, when
     * the section is built, and written back unchanged in identity by save.
     */
    static class StoreSection {
        final ScrollAwareImageLoaderSettings hostConfigPrefs = BuildPrefs.getScrollAwareImageLoaderSettings();

        private final List<? extends Setting> items = Lists.newArrayList(new ImageLoaderTextSetting[]{
                new FirstImageLoaderSetting(this),
                new SecondImageLoaderSetting(this)
        });

        private StoreSection() {
        }

        /**
         * Falls back to 1 on any parse failure: "0.5" gives 0.5, "abc" gives 1.0, and null also
         * gives 1.0 because the NullPointerException from Float.parseFloat is caught as a
         * Throwable.
         */
        static float parseFloatOrOne(final String str) {
            float result = 1f;

            try {
                result = Float.parseFloat(str);
            } catch (Throwable e) {
                // do nothing
            }

            return  result;
        }


        /**
         * Shared editor setup for the numeric text fields of this section.
         */
        abstract class ImageLoaderTextSetting extends TextSetting {
            @Override
            public void configureEditText(EditText editText) {
                // Decimal numbers only; no signed flag is set, so the keyboard offers no minus
                // sign.
                editText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                editText.setImeOptions(EditorInfo.IME_ACTION_DONE);
                // getLayoutParams must already be non-null when this runs; the width is taken from
                // a dimension resource in pixels.
                editText.getLayoutParams().width = editText.getResources().getDimensionPixelSize(R.dimen.debug_scroll_image_loader_edit_text_width);
            }
        }

        public List<? extends Setting> getItems() {
            return items;
        }

        public void refresh() {
            for(Setting s : getItems()) {
                s.update();
            }
        }

        /**
         * Called from the activity's onPause, so the settings object is stored on every pause.
         */
        public void save() {
            BuildPrefs.setScrollAwareImageLoaderSettings(hostConfigPrefs);
        }
    }

    /**
     * Holds a single StoreSetting, shown under the store settings title.
     */
    static class TelephonySection {
        private final List<? extends Setting> items = Lists.newArrayList(new StoreSetting[]{
                new StoreSetting(this)
        });

        private TelephonySection() {
        }

        public List<? extends Setting> getItems() {
            return items;
        }

        public void refresh() {
            for(Setting s : items) {
                s.update();
            }
        }
    }

    /**
     * One TelephonySetting per BuildPrefs.TELEPHONY_SET constant, in the order values() returns
     * them.
     */
    private static class TelephonySetList {
        private final ArrayList<TelephonySetting> items = Lists.newArrayList();

        private TelephonySetList populate() {
            // Clearing first means a repeated populate call rebuilds the list instead of appending
            // duplicates.
            items.clear();

            for(BuildPrefs.TELEPHONY_SET telephonySet : BuildPrefs.TELEPHONY_SET.values()) {
                items.add(new TelephonySetting(telephonySet));
            }

            return this;
        }

        public List<? extends Setting> getItems() {
            return  items;
        }

        public void refresh() {
            for(Setting s : items) {
                s.update();
            }
        }
    }

    /**
     * Holds three logging settings, each built with this section as its argument.
     */
    static class LoggingSection {
        private final List<? extends Setting> items = Lists.newArrayList(new ObjectSetting[]{
                new FirstLoggingSetting(this),
                new SecondLoggingSetting(this),
                new ThirdLoggingSetting(this)
        });

        private LoggingSection() {
        }

        public List<? extends Setting> getItems() {
            return items;
        }

        public void refresh() {
            for(Setting s : items) {
                s.update();
            }
        }
    }

    /**
     * Holds a single push notification setting.
     */
    static class PushSection {
        private final List<? extends Setting> items = Lists.newArrayList(new PushNotificationSetting[]{
                new PushNotificationSetting(this)
        });

        private PushSection() {
        }

        public List<? extends Setting> getItems() {
            return items;
        }

        public void refresh() {
            for(Setting s : items) {
                s.update();
            }
        }
    }

    /**
     * Holds a single announcements setting.
     */
    static class AnnouncementsSection {
        private final List<? extends Setting> items = Lists.newArrayList(new AnnouncementsSetting[]{
                new AnnouncementsSetting(this)
        });

        private AnnouncementsSection() {
        }

        public List<? extends Setting> getItems() {
            return items;
        }

        public void refresh() {
            for(Setting s : items) {
                s.update();
            }
        }
    }

    /**
     * Set when an endpoint toggle switches the host config.
     */
    public static boolean endpointChanged;
}
