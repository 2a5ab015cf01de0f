/*
 * Turns a checkbox row into a version status control. setValue sends the value to
 * updateVersionView, which styles the inherited checkbox either as a clickable update button or as
 * a plain up-to-date label. The shown state comes from App.debugMode through getValue.
 * onViewCreated clears the checkbox's compound drawables and sizes it to its text. getSummary
 * builds the version footer with the version part dimmed and shrunk. A tap on the update button
 * flushes analytics, opens the market app and tracks the press.
 */
package com.path.activities.settings;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import com.path.R;
import com.path.base.App;
import com.path.base.fragments.settings.bubble.CheckboxItem;
import com.path.base.util.ActivityHelper;
import com.path.base.util.AnalyticsReporter;
import com.path.common.util.CommonsViewUtils;
import com.path.common.util.ObjectUtil;
import com.path.common.util.VersionUtil;

class VersionUpdateSetting extends CheckboxItem {

    final MainSettingsFragment outerFragment;

    VersionUpdateSetting(MainSettingsFragment outerFragment) {
        this.outerFragment = outerFragment;
    }

    @Override
    public int getTitleResId() {
        // 0 is returned in place of a string resource id; the visible text is set in
        // updateVersionView.
        return 0;
    }

    @Override
    protected void onValueChanged(Object value) {
        setUpdateAvailable((Boolean) value);
    }

    @Override
    protected Object getValue() {
        return getUpdateAvailable();
    }

    @Override
    protected void setValue(Object value) {
        // super.setValue is not called, so this sets only the checkbox's text, colours and click
        // handling.
        updateVersionView((Boolean) value);
    }

    protected Boolean getUpdateAvailable() {
        // When debugMode is true, the row shows the update button; otherwise it shows the
        // up-to-date label.
        return App.debugMode;
    }

    protected void setUpdateAvailable(Boolean updateAvailable) {

    }

    protected void updateVersionView(Boolean isUpdateAvailable) {
        // getString and getResources throw when the fragment is not attached, so a detached
        // fragment returns before touching them.
        if (!outerFragment.isAdded()) {
            return;
        }

        // The Boolean is unboxed here, so the value must not be null.
        if (isUpdateAvailable) {
            checkbox.setText(outerFragment.getString(R.string.settings_version_update));
            checkbox.setBackgroundResource(R.drawable.setting_check_style_bg);
            checkbox.setTextColor(outerFragment.getResources().getColor(R.color.white));
            checkbox.setClickable(true);
            // Taps go to onUpdateButtonClick.
            checkbox.setOnClickListener(this::onUpdateButtonClick);
        } else {
            checkbox.setText(outerFragment.getString(R.string.settings_version_uptodate));
            // Removing the background makes the up-to-date state look like plain text instead of a
            // button.
            checkbox.setBackgroundDrawable(null);
            checkbox.setTextColor(outerFragment.getResources().getColor(R.color.settings_text_hint));
            // The listener is cleared and clicking is turned off, so taps in this state do
            // nothing.
            checkbox.setOnClickListener(null);
            checkbox.setClickable(false);
        }
    }

    private void onUpdateButtonClick(View v) {
        // Pending analytics messages are flushed before leaving for the update screen.
        AnalyticsReporter.getInstance().flush();
        // The market app is opened from the fragment's base activity.
        ActivityHelper.openMarketApp(outerFragment.getBaseActivity());

        // The press is tracked after the market app has been launched.
        AnalyticsReporter.getInstance().track(AnalyticsReporter.Event.UpdateButtonPressed);
    }

    @Override
    protected void onViewCreated() {
        // All four compound drawables are cleared.
        checkbox.setCompoundDrawables(null, null, null, null);
        // Both dimensions are set to wrap content, so the view takes the size of its text.
        checkbox.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
        checkbox.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
        checkbox.setGravity(Gravity.CENTER);
        // Text size is 14 in scaled pixels.
        checkbox.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        // The right margin is set only when the layout params support margins; 12 dp is converted
        // to pixels first.
        if (checkbox.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) checkbox.getLayoutParams()).rightMargin = CommonsViewUtils.dpToPx(12f);
        }
    }


    @Override
    protected Spannable getSummary() {
        // The formatted version name gets a leading space before it is put into the footer
        // template.
        String version = " ".concat(ObjectUtil.formatVersion(VersionUtil.getVersionNameFromManifest(outerFragment.getActivity())));
        SpannableString spannedVersion = new SpannableString(outerFragment.getString(R.string.settings_footer_version, version));
        // Dim and shrink everything from the first space on
        int spaceStart = spannedVersion.toString().indexOf(" ");
        // If the text had no space, indexOf would return -1 and setSpan would throw; the version's
        // leading space supplies one when the template includes it.
        spannedVersion.setSpan(new ForegroundColorSpan(outerFragment.getResources().getColor(R.color.settings_text_hint)),
                spaceStart, spannedVersion.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The same range is drawn at 90 percent of the surrounding text size.
        spannedVersion.setSpan(new RelativeSizeSpan(0.9f),
                spaceStart, spannedVersion.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannedVersion;
    }

}
