/*
 * Row of up to three check boxes, for inner circle, phone and email, whose joint state is a
 * ContactFlags value. createView caches the views that setValue and setupListeners later use, so
 * it must run first. setValue pushes a value into the boxes, while a user toggle rebuilds the full
 * value from all three and passes it to notifyValue.
 */
package com.path.activities.settings.items;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.path.R;
import com.path.base.fragments.settings.bubble.SettingItem;
import com.path.controllers.InnerCircleTutorialController;

public abstract class PhoneEmailItem extends SettingItem<ContactFlags> {
    private TextView title;
    private CheckBox innerCircleCheck;
    private CheckBox phoneCheck;
    private CheckBox emailCheck;
    /**
     * Left padding for the title when the inner-circle box is hidden; it is read from a dimension
     * in createView and is zero before that.
     */
    private int titlePaddingLeft = 0;
    private boolean innerCircleEnabled;
    private boolean phoneVisible;
    private boolean emailVisible;

    /**
     * The flags decide which boxes take part: innerCircleEnabled lets the inner-circle box be
     * checked, and a false phone or email flag hides that box.
     */
    protected PhoneEmailItem(boolean innerCircleEnabled, boolean phoneVisible, boolean emailVisible) {
        this.innerCircleEnabled = innerCircleEnabled;
        this.phoneVisible = phoneVisible;
        this.emailVisible = emailVisible;
    }

    protected PhoneEmailItem() {
        this(true, true, true);
    }

    protected PhoneEmailItem(boolean phoneVisible, boolean emailVisible) {
        this(false, phoneVisible, emailVisible);
    }

    @Override
    public final void setValue(ContactFlags value) {
        // The inner-circle box shows only while the tutorial controller allows it. Otherwise it is
        // gone, the icons use the plain variants and the title gets the stored left padding
        // instead of zero.
        if (InnerCircleTutorialController.getInstance().canShowInnerCircleTutorial()) {
            innerCircleCheck.setVisibility(View.VISIBLE);
            innerCircleCheck.setEnabled(innerCircleEnabled);
            // Checked needs a non-null value with innerCircle set and an enabled box. With
            // innerCircleEnabled false the box keeps its old checked state, but the icons still
            // use the plain variants.
            boolean checked = value != null && value.innerCircle && innerCircleCheck.isEnabled();
            if (innerCircleEnabled) {
                innerCircleCheck.setChecked(checked);
            }
            updateIcons(checked);
            title.setPadding(0, title.getPaddingTop(), title.getPaddingRight(), title.getPaddingBottom());
        } else {
            innerCircleCheck.setVisibility(View.GONE);
            updateIcons(false);
            title.setPadding(titlePaddingLeft, title.getPaddingTop(), title.getPaddingRight(), title.getPaddingBottom());
        }
        if (phoneVisible) {
            phoneCheck.setChecked(value == null ? false : value.phone);
            phoneCheck.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the hidden box's space in the row.
            phoneCheck.setVisibility(View.INVISIBLE);
        }
        if (emailVisible) {
            emailCheck.setChecked(value == null ? false : value.email);
            emailCheck.setVisibility(View.VISIBLE);
        } else {
            emailCheck.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public final View createView(LayoutInflater inflater, ViewGroup parent) {
        View layout = inflater.inflate(R.layout.settings_bubble_item_phone_or_email_with_favorite, parent, false);

        title = (TextView) layout.findViewById(R.id.settings_key);
        innerCircleCheck = (CheckBox) layout.findViewById(R.id.settings_value_inner_circle);
        innerCircleCheck.setClickable(true);
        phoneCheck = (CheckBox) layout.findViewById(R.id.settings_value_phone);
        phoneCheck.setClickable(true);
        emailCheck = (CheckBox) layout.findViewById(R.id.settings_value_email);
        emailCheck.setClickable(true);

        title.setText(inflater.getContext().getText(getTitleResId()));
        titlePaddingLeft = title.getResources().getDimensionPixelSize(R.dimen.settings_bubble_text_key_with_layout_padding_left);
        return layout;
    }

    @Override
    protected void notifyValue(ContactFlags value) {
        setEnabled(true);
        super.notifyValue(value);
    }

    @Override
    public void setupListeners() {
        CompoundButton.OnCheckedChangeListener listener = (button, checked) -> onCheckedChanged(button, checked);
        innerCircleCheck.setOnCheckedChangeListener(listener);
        phoneCheck.setOnCheckedChangeListener(listener);
        emailCheck.setOnCheckedChangeListener(listener);
    }

    private void onCheckedChanged(CompoundButton button, boolean checked) {
        // Every toggle reports all three current states, not just the changed one; for example,
        // with email already checked, checking phone sends phone true and email true.
        notifyValue(new ContactFlags(innerCircleCheck.isChecked(), phoneCheck.isChecked(),
                emailCheck.isChecked()));
        // Only the inner-circle box changes icons; its new state picks the favorite or plain
        // drawables for both phone and email.
        if (button == innerCircleCheck) {
            updateIcons(checked);
        }
    }

    private void updateIcons(boolean checked) {
        phoneCheck.setCompoundDrawablesWithIntrinsicBounds(checked
                ? R.drawable.settings_notifications_favorite_phone_selector
                : R.drawable.settings_notifications_phone_selector, 0, 0, 0);
        emailCheck.setCompoundDrawablesWithIntrinsicBounds(checked
                ? R.drawable.settings_notifications_favorite_email_selector
                : R.drawable.settings_notifications_email_selector, 0, 0, 0);
    }

    @Override
    public boolean isClickable() {
        return true;
    }
}
