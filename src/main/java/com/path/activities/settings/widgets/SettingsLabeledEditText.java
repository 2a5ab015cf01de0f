/*
 * Shows a string setting as a titled text field whose every edit is stored. createView inflates
 * the row, sets the title from getTitleResId, finds the field and then calls the styleTitle and
 * styleEditText hooks; the fields it sets must exist before setValue or bindListeners run. Once
 * bound, each text change passes the whole current text through notifyValueChanged to applyValue,
 * and on to onUserChanged.
 */
package com.path.activities.settings.widgets;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.path.R;
import com.path.base.fragments.settings.widgets.SettingsSectionItemObserver;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;
import android.text.Editable;
import com.path.base.util.TextWatcherAdapter;

public abstract class SettingsLabeledEditText extends SettingsSectionItemObserver {
    EditText editText;
    private TextView titleView;

    @Override
    public void onValueChanged(Object data) {
        setValue((String)data);
    }

    /**
     * Null becomes an empty field, so a row with no stored value shows blank text.
     */
    public final void setValue(@Nullable String value) {
        editText.setText(value == null? "" : value);
    }

    @Override
    public final View createView(@Nonnull LayoutInflater inflater, ViewGroup parent) {
        Context context = inflater.getContext();
        View contentView = inflater.inflate(2130903244, null);

        // getTitleResId must return a valid string resource here, since getText fails on an
        // unknown id.
        CharSequence titleText = context.getText(getTitleResId());
        titleView = (TextView)contentView.findViewById(R.id.profile_edit_field_title);
        titleView.setText(titleText);
        editText = (EditText)contentView.findViewById(R.id.profile_edit_field_value);
        styleTitle(titleView);
        styleEditText(editText);

        // so that clicking anywhere on the view focuses the edittext.
        contentView.setOnClickListener(new FocusEditTextClickListener(this));
        return contentView;
    }

    /**
     * Both hooks do nothing by default; they run after the views are found and the title text is
     * set, so an override sees the finished views.
     */
    public void styleTitle(@Nonnull TextView textView) {}
    public void styleEditText(@Nonnull EditText editText) {}

    @Override
    public final void bindListeners() {
        // Setting text through onValueChanged also fires this watcher, so observers are notified of
        // bound values too.
        editText.addTextChangedListener(new ValueChangeWatcher(this));
    }

    /**
     * The row reports itself as not clickable; a tap on it only moves focus into the field through
     * its own click listener.
     */
    @Override
    public boolean isClickable() {
        return false;
    }

    /**
     * A value the user chose: stored through the row's onUserChanged.
     */
    final void notifyValueChanged(String value) {
        applyValue(value);
    }

static class FocusEditTextClickListener implements View.OnClickListener {
    final SettingsLabeledEditText this$0;

    FocusEditTextClickListener(SettingsLabeledEditText this$0) {
        this.this$0 = this$0;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View v) {
        this.this$0.editText.requestFocus();
    }
}

static class ValueChangeWatcher extends TextWatcherAdapter {
    final SettingsLabeledEditText this$0;

    ValueChangeWatcher(SettingsLabeledEditText this$0) {
        this.this$0 = this$0;
    }

    @Override
    // com.path.base.util.TextWatcherAdapter, android.text.TextWatcher
    public void afterTextChanged(Editable s) {
        // This runs after every edit, so typing abc into an empty field stores a, then ab, then
        // abc in turn.
        this.this$0.notifyValueChanged(s.toString());
    }
}
}
