package com.path.base.fragments.settings.items;

import android.text.Editable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.path.R;
import com.path.base.util.TextWatcherAdapter;

/**
 * Labelled text row: getText() reads the stored text, every edit is handed to setText().
 */
public abstract class TextSetting extends Setting {
    private EditText editText;

    protected abstract String getText();

    protected abstract void setText(String text);

    /**
     * Lets a row set input type, IME options or size of its field.
     */
    public void configureEditText(EditText editText) {
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup parent) {
        View view = inflater.inflate(R.layout.settings_bubble_item_labeled_text, parent, false);
        ((TextView) view.findViewById(R.id.settings_label)).setText(getTitleResId());
        editText = (EditText) view.findViewById(R.id.settings_label_value);
        configureEditText(editText);
        return view;
    }

    @Override
    public void bindListeners() {
        editText.addTextChangedListener(new TextWatcherAdapter() {
            @Override
            public void afterTextChanged(Editable s) {
                applyValue(s.toString());
            }
        });
    }

    @Override
    protected Object loadValue() {
        return getText();
    }

    @Override
    protected void onValueChanged(Object value) {
        // The text is set only when it differs, so showing a value does not store it again.
        String text = value == null ? "" : value.toString();
        if (editText != null && !editText.getText().toString().equals(text)) {
            editText.setText(text);
        }
    }

    @Override
    protected void onUserChanged(Object value) {
        setText((String) value);
    }

    @Override
    public boolean needsDivider() {
        return true;
    }
}
