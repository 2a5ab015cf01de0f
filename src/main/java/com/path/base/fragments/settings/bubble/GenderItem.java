/*
 * Shows a title with male and female choices that act as a pair: at most one is checked, and
 * clicking the checked one clears it. createView binds the views and must run before setValue or
 * setupListeners, which both use them. A click first redraws both choices through setValue and
 * then reports the new value through notifyValue. notifyValue marks the item enabled before
 * handing the value to the superclass.
 */
package com.path.base.fragments.settings.bubble;

import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.TextView;

import com.path.R;
import com.path.server.path.model2.User;

public abstract class GenderItem extends SettingItem<User.Gender> {

    private TextView titleView;
    private CheckedTextView maleView;
    private CheckedTextView femaleView;

    @Override
    public final void setValue(User.Gender value) {
        // A null value is treated as unspecified, which leaves both choices unchecked and in
        // regular type.
        if (value == null) {
            value = User.Gender.unspecified;
        }
        maleView.setChecked(value == User.Gender.male);
        maleView.setTypeface(value == User.Gender.male ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
        femaleView.setChecked(value == User.Gender.female);
        femaleView.setTypeface(value == User.Gender.female ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
    }

    @Override
    public final View createView(LayoutInflater inflater, ViewGroup parent) {
        View view = inflater.inflate(R.layout.settings_bubble_item_gender, parent, false);
        titleView = (TextView) view.findViewById(R.id.settings_key);
        titleView.setText(inflater.getContext().getResources().getText(getTitleResId()));
        maleView = (CheckedTextView) view.findViewById(R.id.settings_gender_male);
        maleView.setChecked(false);
        femaleView = (CheckedTextView) view.findViewById(R.id.settings_gender_female);
        femaleView.setChecked(false);
        return view;
    }

    @Override
    protected void notifyValue(User.Gender value) {
        // Every value reported from a click marks the item enabled before the superclass handles
        // it.
        setEnabled(true);
        super.notifyValue(value);
    }

    @Override
    public final void setupListeners() {
        maleView.setOnClickListener(v -> onMaleClicked(v));
        femaleView.setOnClickListener(v -> onFemaleClicked(v));
    }

    private void onMaleClicked(View v) {
        // Toggle rule: if male is checked, the click gives unspecified; otherwise it gives male,
        // and setValue also unchecks female.
        User.Gender newValue = maleView.isChecked() ? User.Gender.unspecified : User.Gender.male;
        setValue(newValue);
        notifyValue(newValue);
    }

    private void onFemaleClicked(View v) {
        User.Gender newValue = femaleView.isChecked() ? User.Gender.unspecified : User.Gender.female;
        setValue(newValue);
        notifyValue(newValue);
    }

    @Override
    public boolean isClickable() {
        return true;
    }

}
