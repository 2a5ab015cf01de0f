/*
 * Shows whether the signed-in user's account is public as an On/Off text label, and makes the
 * whole row a link to OpenAccountSettingsFragment. Once the base item has built its views,
 * onViewCreated strips the toggle's drawables, makes it non-clickable and moves the click to the
 * parent view. A tap therefore opens the detail screen instead of flipping a value here.
 */
package com.path.activities.settings;

import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import com.path.R;
import com.path.base.PreferencesManager;
import com.path.base.fragments.settings.bubble.ToggleTextItem;
import com.path.common.util.CommonsViewUtils;
import com.path.model.UserModel;
import com.path.server.path.model2.User;

class OpenAccountSetting extends ToggleTextItem {
    final MainSettingsFragment owner;

    OpenAccountSetting(MainSettingsFragment owner) {
        this.owner = owner;
    }

    @Override
    protected void onValueChanged(Object val) {
        // onStateChanged has an empty body, so value changes coming from the base item have no
        // effect.
        onStateChanged((Boolean) val);
    }

    protected void onStateChanged(Boolean val) {

    }

    @Override
    protected Object getValue() {
        return getPublicAccount();
    }

    @Override
    protected void setValue(Object val) {
        updateLabel((Boolean) val);
    }

    @Override
    public int getTitleResId() {
        return R.string.open_id_activate;
    }

    protected void updateLabel(Boolean val) {
        // The checkbox text becomes the On or Off string in place of a check mark.
        checkbox.setText(val ? R.string.generic_on : R.string.generic_off);
    }

    protected Boolean getPublicAccount() {
        User me = UserModel.getInstance().loadMe();
        // If no current user is loaded, the account counts as not public.
        return me != null && me.isPublicAccount();
    }

    @Override
    protected void onViewCreated() {
        View parent = (View) checkbox.getParent();
        if (parent != null) {
            parent.setOnClickListener(this::onParentClicked);
        }
        checkbox.setCompoundDrawables(null, null, null, null);
        checkbox.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
        checkbox.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
        checkbox.setGravity(Gravity.CENTER);
        checkbox.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        // The checkbox ignores clicks and focus, so taps fall through to the listener on the
        // parent.
        checkbox.setClickable(false);
        checkbox.setFocusable(false);
        if (checkbox.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) checkbox.getLayoutParams()).rightMargin = CommonsViewUtils.dpToPx(12);
        }

        keyView.setCompoundDrawablePadding(CommonsViewUtils.dpToPx(6));
        keyView.setGravity(Gravity.CENTER_VERTICAL);
        // Show the "new" marker until the open account settings have been seen
        if (!PreferencesManager.getInstance(owner.getContext()).getDefaultPreferences().getBoolean("OPEN_ACCOUNT_SETTING_SHOWN", false)) {
            keyView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ico_n, 0);
        }
    }

    private void onParentClicked(View v) {
        // Only the on-screen marker is cleared here. onViewCreated decides again from the
        // preference each time the view is built.
        keyView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        owner.openFragment(OpenAccountSettingsFragment.class);
    }
}
