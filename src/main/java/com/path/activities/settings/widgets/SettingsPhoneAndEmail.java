/*
 * Settings list item showing a title, a master toggle and two option checkboxes, kept in sync with
 * a Values holder. createView inflates the layout and captures the views that updateViews,
 * bindListeners and updateIcons all use, so it must run before them. Incoming data arrives through
 * onValueChanged and redraws the views. User taps go the other way: each change builds a fresh
 * Values from all three checkboxes and passes it through applyValue. The constructor flags decide
 * whether the toggle can be changed and which options are visible. The tutorial controller's
 * inner-circle state decides whether the toggle appears at all.
 */
package com.path.activities.settings.widgets;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.path.R;
import com.path.base.App;
import com.path.base.fragments.settings.widgets.SettingsSectionItemObserver;
import com.path.controllers.ICTutorialController;

/**
 * Layout to display toggles related to users phones and emails. Options can contain Email and SMS toggles.
 */
public abstract class SettingsPhoneAndEmail extends SettingsSectionItemObserver<SettingsPhoneAndEmail.Values> {

    private TextView titleView;
    /**
     * Left padding given to the title when the toggle is hidden. It is read from resources in
     * createView and stays zero until then.
     */
    private int titlePaddingLeft = 0;

    CheckBox toggleCheckBox;
    CheckBox secondOptionCheckBox;
    CheckBox firstOptionCheckBox;

    private boolean toggleEnabled;
    private boolean showFirstOption;
    private boolean showSecondOption;
    private final ICTutorialController tutorialController;

    /**
     * Top level toggle switch allows all settings to be disabled (if the setting is enabled).
     */
    protected SettingsPhoneAndEmail(boolean toggleEnabled, boolean showFirstOption, boolean showSecondOption) {
        this.toggleEnabled = toggleEnabled;
        this.showFirstOption = showFirstOption;
        this.showSecondOption = showSecondOption;

        tutorialController = App.get(ICTutorialController.class);
    }

    protected SettingsPhoneAndEmail(boolean showFirstOption, boolean showSecondOption) {
        // This two-flag form leaves the toggle disabled; the no-argument form below enables the
        // toggle and shows both options.
        this(false, showFirstOption, showSecondOption);
    }

    protected SettingsPhoneAndEmail() {
        this(true, true, true);
    }

    @Override
    public void onValueChanged(SettingsPhoneAndEmail.Values data) {
        updateViews(data);
    }

    public final void updateViews(SettingsPhoneAndEmail.Values data) {
        // The top toggle is shown only once the inner circle is ready; otherwise it is hidden and
        // the sub-option icons are always drawn as disabled.
        if(tutorialController.isInnerCircleReady()) {
            toggleCheckBox.setVisibility(View.VISIBLE);
            toggleCheckBox.setEnabled(toggleEnabled);
            // Example: data with toggleChecked true and toggleEnabled true gives true. With
            // toggleEnabled false the box is disabled, so the result is false and the icons grey
            // out even though the data says checked. Null data gives false.
            boolean subItemsEnabled = data != null && data.toggleChecked && toggleCheckBox.isEnabled();
            // A disabled toggle keeps whatever check state it already had.
            if(toggleEnabled) {
                toggleCheckBox.setChecked(subItemsEnabled);
            }
            updateIcons(subItemsEnabled);
            // Left padding is zero here because the toggle occupies the left side of the row.
            titleView.setPadding(0, titleView.getPaddingTop(), titleView.getPaddingRight(), titleView.getPaddingBottom());
        } else {
            toggleCheckBox.setVisibility(View.GONE);
            updateIcons(false);
            // move text to left hand side where there is space
            titleView.setPadding(titlePaddingLeft, titleView.getPaddingTop(), titleView.getPaddingRight(), titleView.getPaddingBottom());
        }

        if(showFirstOption) {
            firstOptionCheckBox.setChecked(data != null && data.firstOptionChecked);
            firstOptionCheckBox.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the hidden option's space in the layout.
            firstOptionCheckBox.setVisibility(View.INVISIBLE);
        }

        if(showSecondOption) {
            secondOptionCheckBox.setChecked(data != null && data.secondOptionChecked);
            secondOptionCheckBox.setVisibility(View.VISIBLE);
        } else {
            secondOptionCheckBox.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public final View createView(LayoutInflater inflater, ViewGroup containerForInflation) {
        // Views are fetched by id from the freshly inflated item, and the title text comes from
        // getTitleResId.
        View itemView = inflater.inflate(2130968801, containerForInflation, false);
        titleView = (TextView)itemView.findViewById(2131624609);
        toggleCheckBox =
                (CheckBox)itemView.findViewById(R.id.toggle);
        toggleCheckBox.setClickable(true);
        firstOptionCheckBox = (CheckBox)itemView.findViewById(R.id.first_option);
        firstOptionCheckBox.setClickable(true);
        secondOptionCheckBox = (CheckBox)itemView.findViewById(R.id.second_option);
        secondOptionCheckBox.setClickable(true);
        titleView.setText(inflater.getContext().getText(getTitleResId()));
        titlePaddingLeft = titleView.getResources().getDimensionPixelSize(2131558608);
        return itemView;
    }

    @Override
    protected void applyValue(SettingsPhoneAndEmail.Values data) {
        // Marks the item dirty (changed) before passing new values on.
        setDirty(true);
        super.applyValue(data);
    }

    @Override
    public void bindListeners() {
        // One listener serves all three boxes. Any setChecked call that changes a box's state,
        // including those in updateViews, also fires this listener and so applyValue.
        CompoundButton.OnCheckedChangeListener checkedListener = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                applyValue(new SettingsPhoneAndEmail.Values(toggleCheckBox.isChecked(), firstOptionCheckBox.isChecked(), secondOptionCheckBox.isChecked()));
                // Only the master toggle recolours the option icons; changing an option leaves the
                // icons as they were.
                if(compoundButton == toggleCheckBox) {
                    updateIcons(isChecked);
                }
            }
        };
        toggleCheckBox.setOnCheckedChangeListener(checkedListener);
        firstOptionCheckBox.setOnCheckedChangeListener(checkedListener);
        secondOptionCheckBox.setOnCheckedChangeListener(checkedListener);
    }

    @Override
    public boolean isClickable() {
        return true;
    }

    final void updateIcons(boolean subOptionsEnabled) {
        // Picks one of two drawables per option by the flag; the right, top and bottom drawable
        // slots are cleared with 0.
        firstOptionCheckBox.setCompoundDrawablesWithIntrinsicBounds(subOptionsEnabled ? 2130838432 : 2130838436, 0, 0, 0);
        secondOptionCheckBox.setCompoundDrawablesWithIntrinsicBounds(subOptionsEnabled ? 2130838426 : 2130838423, 0, 0, 0);
    }

    /**
     * Immutable snapshot of the three check states. The parameter names map email to the first
     * option and SMS to the second.
     */
    public static class Values {
        public final boolean toggleChecked;
        public final boolean firstOptionChecked;
        public final boolean secondOptionChecked;

        /**
         * The factory methods turn null Booleans into false, and the two-argument forms leave the
         * toggle unchecked.
         */
        public static Values create(Boolean emailChecked, Boolean smsChecked) {
            return create(null, emailChecked, smsChecked);
        }

        public static Values create(Boolean paChecked, Boolean emailChecked, Boolean smsChecked) {
            return new Values(
                    paChecked == null ? false : paChecked,
                    emailChecked == null ? false : emailChecked,
                    smsChecked == null ? false : smsChecked
            );
        }

        public Values(boolean emailChecked, boolean smsChecked) {
            this(false, emailChecked, smsChecked);
        }

        public Values(boolean paChecked, boolean emailChecked, boolean smsChecked) {
            this.toggleChecked = paChecked;
            this.firstOptionChecked = emailChecked;
            this.secondOptionChecked = smsChecked;
        }
    }
}
