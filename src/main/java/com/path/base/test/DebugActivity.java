/*
 * Builds a debug-only screen from seven section holders, each owning a fixed list of Setting items
 * plus a refresh that calls update on every item. onCreate adds each list to a SectionListView
 * inside debug_content and attaches click handlers to the action buttons. onResume refreshes all
 * sections so items re-read their values, onPause stores the image loader settings, and onDestroy
 * releases the section view. A non-debug environment finishes the activity before any view is
 * built.
 */
package com.path.base.test;

import android.os.Bundle;
import android.text.InputType;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.path.R;
import com.path.base.Environment;
import com.path.base.activities.ActionBarActivity;
import com.path.base.activities.support.SectionListView;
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
     * Assigned only after every section is added; stays null when onCreate finishes early, which
     * onDestroy checks.
     */
    private SectionListView sectionView;

    /**
     * Built with the activity instance, so each section's item list is ready before onCreate adds
     * it.
     */
    private final EndpointSection endpointSection = new EndpointSection();
    private final StoreSection imageLoaderSection = new StoreSection();
    private final TelephonySection storeSection = new TelephonySection();
    private final LoggingSection loggingSection = new LoggingSection();
    private final PushSection pushSection = new PushSection();
    /**
     * The list starts empty; populate fills it and returns the same object for this field.
     */
    private final TelephonySetList telephonySection = new TelephonySetList().populate();
    private final AnnouncementsSection announcementsSection = new AnnouncementsSection();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The early return skips all view setup, so sectionView is never assigned on this path.
        if(!Environment.isDebug()) {
            finish();
            return;
        }

        SectionListView sectionView = new SectionListView((ViewGroup) findViewById(R.id.debug_content));

        // The call order sets the order of sections on screen; the lists passed are the same
        // instances refreshed in onResume.
        sectionView.addSection(R.string.debug_endpoint_title, endpointSection.getItems(), true);
        sectionView.addSection(R.string.debug_scroll_image_loader_title, imageLoaderSection.getItems(), true);
        sectionView.addSection(R.string.debug_store_settings_title, storeSection.getItems(), true);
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
        // Each resume re-reads every item, so values changed while the screen was hidden show
        // again.
        this.endpointSection.refresh();
        this.imageLoaderSection.refresh();
        this.storeSection.refresh();
        this.loggingSection.refresh();
        this.pushSection.refresh();
        this.telephonySection.refresh();
        this.announcementsSection.refresh();
    }

    @Override
    protected void onPause() {
        super.onPause();
        AppUtils.onActivityPaused();
        // Only the image loader section is stored on pause; it writes the settings object it read
        // when built.
        imageLoaderSection.save();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Null on the non-debug path, where onCreate returned before assigning it.
        if(sectionView != null) {
            sectionView.release();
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
     * Six endpoint settings, each given this section; refresh updates all of them together.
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
         * Calls update on each of the six items; after one toggle stores a host config, the others
         * re-read it and show the new selection.
         */
        public void refresh() {
            for(Setting s : getItems()) {
                s.update();
            }
        }

        /**
         * Inner class tied to its EndpointSection through EndpointSection.this; its value is
         * whether its HostConfig matches the stored one.
         */
        abstract class EndpointToggleSetting extends ObjectSetting {
            @Override
            protected void setValue(Object data) {
                // A non-Boolean value throws ClassCastException here; null is passed through and
                // stores nothing.
                setChecked(Boolean.class.cast(data));
            }

            @Override
            protected Object getValue() {
                return isSelected();
            }

            /**
             * A null result makes isSelected false; checking it still passes null to
             * setHostConfig.
             */
            protected abstract HostConfig getConfig();

            protected final void setChecked(Boolean checked) {
                // Only a checked value of TRUE stores the config, whether or not it was already
                // selected; FALSE or null leaves BuildPrefs as it was.
                if (! (Boolean.TRUE.equals(isSelected()) && Boolean.FALSE.equals(checked)) && Boolean.TRUE.equals(checked)) {
                    BuildPrefs.setHostConfig(getConfig());
                }

                // Always refreshes the whole section, so the toggles re-read the stored config;
                // unchecking the current one leaves it shown as selected.
                EndpointSection.this.refresh();
            }

            protected Boolean isSelected() {
                // Selected only when the config is non-null, its source is the same object as the
                // stored source (==), and it equals the stored config.
                final HostConfig.Source source = BuildPrefs.getHostConfigSource();
                final HostConfig config = getConfig();
                return config != null && config.source == source && config.equals(BuildPrefs.getHostConfig());
            }
        }
    }

    /**
     * Image loader tuning values; hostConfigPrefs is read from BuildPrefs once per section
     * instance and passed back by save.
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
         * Returns 1 when parsing fails: "2.5" gives 2.5, "x" gives 1.0, and null gives 1.0 since
         * the NullPointerException thrown for null is caught as a Throwable.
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
         * Common setup for this section's numeric text fields.
         */
        abstract class ImageLoaderTextSetting extends TextSetting {
            @Override
            public void configureEditText(EditText editText) {
                // Accepts decimals but has no signed flag, so the number keyboard has no minus
                // key.
                editText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                editText.setImeOptions(EditorInfo.IME_ACTION_DONE);
                // Needs existing layout params on the field; the width is read in pixels from a
                // dimension resource.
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
         * Runs from onPause, so this object is stored on every pause.
         */
        public void save() {
            BuildPrefs.setScrollAwareImageLoaderSettings(hostConfigPrefs);
        }
    }

    /**
     * Holds one StoreSetting, shown under the store settings title.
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
     * One TelephonySetting per BuildPrefs.TELEPHONY_SET constant, in values() order.
     */
    private static class TelephonySetList {
        private final ArrayList<TelephonySetting> items = Lists.newArrayList();

        private TelephonySetList populate() {
            // Clearing keeps a second populate call from doubling the list.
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
     * Three logging settings, each constructed with this section.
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
     * Holds one push notification setting.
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
     * Holds one announcements setting.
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
}
