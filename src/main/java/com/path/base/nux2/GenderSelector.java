/*
 * Two-way binding between the male and female check views and NuxSession.gender. A click on either
 * view toggles that gender on, or back to unspecified, in the session and then calls the base
 * refresh. The ValueObserver base uses getValue, setValue and onValueChanged, which go to
 * getGender, applyGender and saveGender. applyGender sets the check marks and styles each view by
 * its checked state.
 */
package com.path.base.nux2;

import android.view.View;
import android.widget.CheckedTextView;

import com.path.R;
import com.path.base.activities.support.NuxSession;
import com.path.base.views.observable.ValueObserver;
import com.path.server.path.model2.User;

class GenderSelector extends ValueObserver {
    final Nux2FullnameFragment fragment;
    private final CheckedTextView maleCheckBox;
    private final CheckedTextView femaleCheckBox;

    @Override
    protected void onValueChanged(Object value) {
        saveGender((User.Gender) value);
    }

    @Override
    protected Object getValue() {
        return getGender();
    }

    @Override
    protected void setValue(Object value) {
        applyGender((User.Gender) value);
    }

    public GenderSelector(Nux2FullnameFragment fragment, CheckedTextView maleCheckBox, CheckedTextView femaleCheckBox) {
        super();
        this.fragment = fragment;
        this.maleCheckBox = maleCheckBox;
        this.femaleCheckBox = femaleCheckBox;
        // Listeners are attached here, so constructing the selector is enough to wire both views.
        this.maleCheckBox.setOnClickListener(this::onMaleClicked);
        this.femaleCheckBox.setOnClickListener(this::onFemaleClicked);
    }

    private void onMaleClicked(View view){
        NuxSession ns = NuxSession.getInstance();
        // Clicking male when already male resets to unspecified; from female or unspecified it
        // becomes male.
        ns.gender = ns.gender == User.Gender.male ? User.Gender.unspecified : User.Gender.male;
        this.refresh();
    }

    private void onFemaleClicked(View view){
        NuxSession ns = NuxSession.getInstance();
        ns.gender = ns.gender == User.Gender.female ? User.Gender.unspecified : User.Gender.female;
        this.refresh();
    }

    protected void applyGender(User.Gender gender) {
        if (gender == null) {
            // A null gender is treated as unspecified, leaving both views unchecked.
            gender = User.Gender.unspecified;
        }
        switch (gender) {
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
        // Styles are chosen after the check marks are set. After male, the male view gets
        // nux_path_black_15 and the female view gets nux_path_grey_15_light.
        maleCheckBox.setTextAppearance(fragment.getContext2(), maleCheckBox.isChecked() ? R.style.nux_path_black_15 : R.style.nux_path_grey_15_light);
        femaleCheckBox.setTextAppearance(fragment.getContext2(), femaleCheckBox.isChecked() ? R.style.nux_path_black_15 : R.style.nux_path_grey_15_light);
    }

    protected void saveGender(User.Gender gender) {
        NuxSession.getInstance().gender = gender;
    }

    protected User.Gender getGender() {
        return NuxSession.getInstance().gender;
    }

}
