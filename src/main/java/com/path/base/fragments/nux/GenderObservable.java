/*
 * Keeps two gender checkboxes and fragment.session.gender in step. Each checkbox click toggles its
 * gender: choosing the gender already set resets it to unspecified, and the view is then
 * refreshed. setValue renders a gender onto the checkboxes and their text styles. getValue and
 * onValueChanged read and write the session field directly.
 */
package com.path.base.fragments.nux;

import android.view.View;
import android.widget.CheckedTextView;

import com.path.R;
import com.path.base.views.observable.ValueObserver;
import com.path.server.path.model2.User;

class GenderObservable extends ValueObserver {
    final NuxSignupFullNameCardFragment fragment;

    @Override
    protected void onValueChanged(Object value) {
        setGender((User.Gender)value);
    }


    @Override
    protected Object getValue() {
        return getGender();
    }

    @Override
    protected void setValue(Object value) {
        updateGenderViews((User.Gender)value);
    }

    private final CheckedTextView maleCheckBox;
    private final CheckedTextView femaleCheckBox;



    public GenderObservable(NuxSignupFullNameCardFragment fragment, final CheckedTextView male, final CheckedTextView female) {
        this.fragment = fragment;
        maleCheckBox = male;
        femaleCheckBox = female;

        maleCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View value) {
                onMaleClicked(value);
            }
        });
        femaleCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View value) {
                onFemaleClicked(value);
            }
        });
    }

    private void onMaleClicked(View v) {
        // Male when already male becomes unspecified; female or unspecified becomes male.
        fragment.session.gender = (fragment.session.gender == User.Gender.male) ? User.Gender.unspecified : User.Gender.male;
        // Calls the inherited refresh() once the session value has changed.
        refresh();
    }

    private void onFemaleClicked(View v) {
        // Mirrors the male toggle: female when already female becomes unspecified, otherwise
        // female.
        fragment.session.gender = (fragment.session.gender == User.Gender.female) ? User.Gender.unspecified : User.Gender.female;
        refresh();
    }

    protected void updateGenderViews(User.Gender gender) {
        // Null is drawn as unspecified, leaving both boxes unchecked.
        gender = (null == gender) ? User.Gender.unspecified : gender;

        switch(gender) {
            case male:
                maleCheckBox.setChecked(true);
                fragment.female.setChecked(false);
                break;
            case female:
                maleCheckBox.setChecked(false);
                fragment.female.setChecked(true);
                break;
            case unspecified:
                maleCheckBox.setChecked(false);
                fragment.female.setChecked(false);
                break;
        }

        // Styles are picked after the switch from each box's checked state: checked boxes get the
        // black style, unchecked ones the light grey style.
        maleCheckBox.setTextAppearance(fragment.getContext2(), maleCheckBox.isChecked() ? R.style.nux_path_black_15 : R.style.nux_path_grey_15_light);
        femaleCheckBox.setTextAppearance(fragment.getContext2(), femaleCheckBox.isChecked() ? R.style.nux_path_black_15 : R.style.nux_path_grey_15_light);
    }

    protected void setGender(final User.Gender gender) {
        fragment.session.gender = gender;
    }

    protected User.Gender getGender() {
        return fragment.session.gender;
    }
}
