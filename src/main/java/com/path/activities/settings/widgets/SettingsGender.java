/*
 * Shows a gender as two check boxes that act as a three-way choice: male, female or neither. The
 * base row's buildView calls createView, which fills maleBox and femaleBox, before any value is
 * shown through onValueChanged and setGender, so those fields must exist before either runs. A
 * click works out the next gender from the clicked box's current state, redraws both boxes, then
 * hands the choice to applyValue, which stores it through onUserChanged.
 */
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

public abstract class SettingsGender extends SettingsSectionItemObserver {

    CheckedTextView maleBox, femaleBox;

    @Override
    public int getTitleResId() { return 0; }

    @Override
    public void onValueChanged(Object data) { this.setGender((User.Gender) data); }

    /**
     * Null is treated as unspecified, which leaves both boxes unchecked; male or female checks
     * exactly one box and clears the other.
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
        View contentView = inflater.inflate(2130903243, null);
        maleBox = (CheckedTextView)contentView.findViewById(R.id.profile_gender_male);
        femaleBox = (CheckedTextView)contentView.findViewById(R.id.profile_gender_female);
        return contentView;
    }

    @Override
    public final void bindListeners() {
        maleBox.setOnClickListener(new MaleBoxClickListener(this));
        femaleBox.setOnClickListener(new FemaleBoxClickListener(this));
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

static class MaleBoxClickListener implements View.OnClickListener {
    final SettingsGender this$0;

    MaleBoxClickListener(SettingsGender this$0) {
        this.this$0 = this$0;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View v) {
        // The box's state is read before setGender changes it: clicking a checked male box yields
        // unspecified and clears it, while clicking an unchecked one yields male and unchecks
        // female.
        User.Gender updatedGender = this.this$0.maleBox.isChecked() ? User.Gender.unspecified : User.Gender.male;
        this.this$0.setGender(updatedGender);
        this.this$0.notifyValueChanged(updatedGender);
    }
}

static class FemaleBoxClickListener implements View.OnClickListener {
    final SettingsGender this$0;

    FemaleBoxClickListener(SettingsGender this$0) {
        this.this$0 = this$0;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View v) {
        User.Gender updatedGender = this.this$0.femaleBox.isChecked() ? User.Gender.unspecified : User.Gender.female;
        this.this$0.setGender(updatedGender);
        this.this$0.notifyValueChanged(updatedGender);
    }
}
}
