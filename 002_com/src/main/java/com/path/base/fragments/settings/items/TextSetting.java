package com.path.base.fragments.settings.items;

import android.content.Context;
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

    protected abstract CharSequence getTitle(Context context);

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
        ((TextView) view.findViewById(R.id.settings_label)).setText(getTitle(inflater.getContext()));
        editText = (EditText) view.findViewById(R.id.settings_label_value);
        configureEditText(editText);
        update();
        editText.addTextChangedListener(new TextWatcherAdapter() {
            @Override
            public void afterTextChanged(Editable s) {
                setText(s.toString());
            }
        });
        return view;
    }

    @Override
    public void update() {
        if (editText != null) {
            String text = getText();
            if (!editText.getText().toString().equals(text == null ? "" : text)) {
                editText.setText(text);
            }
        }
    }
}
