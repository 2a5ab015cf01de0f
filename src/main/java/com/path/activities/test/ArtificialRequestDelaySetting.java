/*
 * Number field for the artificial request delay kept in BuildPrefs as a long; the stored number is
 * shown as text, and each edit is parsed and saved after negative values are raised to zero.
 */
package com.path.activities.test;

import android.text.InputType;
import android.widget.EditText;

import com.path.R;
import com.path.base.fragments.settings.bubble.LabeledTextItem;
import com.path.base.prefs.BuildPrefs;

class ArtificialRequestDelaySetting extends LabeledTextItem {
    final EndpointGroup group;
    ArtificialRequestDelaySetting(EndpointGroup group) {
        super();
        this.group = group;
    }

    @Override
    protected String getValue() {
        return loadValue();
    }

    @Override
    protected void onValueChanged(String value) {
        // Unparseable or empty text throws here and is swallowed, so the stored delay keeps its
        // old value; for example "250" stores 250, "-5" stores 0, and "abc" stores nothing.
        try {
            long parsed = Long.parseLong(value);
            if (parsed < 0) {
                parsed = 0;
            }
            BuildPrefs.setArtificialRequestDelay(parsed);
        } catch (Throwable ignored){}
    }

    @Override
    public void onEditTextReady(EditText editText) {
        super.onEditTextReady(editText);
        editText.setInputType(InputType.TYPE_CLASS_NUMBER);
    }

    protected String loadValue() {
        return ""+BuildPrefs.getArtificialRequestDelay();
    }

    @Override
    public int getTitleResId() {
        return R.string.debug_artificial_request_delay;
    }
}
