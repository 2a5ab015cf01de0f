package com.path.activities.settings.widgets;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;

import com.path.R;
import com.path.base.fragments.settings.widgets.SettingsSectionItemObserver;
import com.path.server.path.model2.User;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Male and female boxes act as one choice that can also be cleared back to unspecified.
 */
public abstract class SettingsGender extends SettingsSectionItemObserver {

    CheckedTextView maleBox, femaleBox;

    @Override
    public int getTitleResId() { return 0; }

    @Override
    public void onValueChanged(Object data) { this.setGender((User.Gender) data); }

    /**
     * Null is treated as unspecified, which leaves both boxes unchecked, so at most one box is
     * ever checked.
     */
    public final void setGender(@Nullable User.Gender gender) {
        if (gender == null) {
            gender = User.Gender.unspecified;
        }
        maleBox.setChecked(gender == User.Gender.male);
        femaleBox.setChecked(gender == User.Gender.female);
    }

    @Override
    public final View createView(@Nonnull LayoutInflater inflater, ViewGroup parent) {
        // Inflated with a null root, so the caller decides where the view is attached.
        View contentView = inflater.inflate(2130903243, null);
        maleBox = (CheckedTextView)contentView.findViewById(R.id.profile_gender_male);
        femaleBox = (CheckedTextView)contentView.findViewById(R.id.profile_gender_female);
        return contentView;
    }

    @Override
    public final void bindListeners() {
        // createView must run first; both boxes are null until it does.
        maleBox.setOnClickListener(new SettingsGender$1(this));
        femaleBox.setOnClickListener(new SettingsGender$2(this));
    }

    @Override
    public boolean isClickable() {
        return true;
    }

    /**
     * A value the user chose: stored through the row's onUserChanged.
     */
    final void notifyValueChanged(User.Gender value) {
        applyValue(value);
    }
}
