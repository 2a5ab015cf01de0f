/*
 * Number field bound to the cover story client resolution in BuildPrefs; it shows the stored int
 * as text and writes each edit back as a parsed int.
 */
package com.path.activities.test;

import android.text.InputType;
import android.widget.EditText;

import com.path.R;
import com.path.base.fragments.settings.bubble.LabeledTextItem;
import com.path.base.prefs.BuildPrefs;

class CoverStoryClientResolutionSetting extends LabeledTextItem {
    final CoverStoryGroup group;
    CoverStoryClientResolutionSetting(CoverStoryGroup group) {
        super();
        this.group = group;
    }

    @Override
    protected String getValue() {
        return loadValue();
    }

    @Override
    protected void onValueChanged(String value) {
        // Fallback for input that is not a valid int, so bad text resets the value instead of
        // keeping it: "abc" or "" store 720, while "1080" stores 1080.
        int parsed = 720;
        try {
            parsed = Integer.parseInt(value);
        } catch (Throwable ignored) {}
        BuildPrefs.setCoverstoryClientResolution(parsed);
    }

    @Override
    public void onEditTextReady(EditText editText) {
        super.onEditTextReady(editText);
        // Narrows the keyboard to digits after the base setup has run.
        editText.setInputType(InputType.TYPE_CLASS_NUMBER);
    }

    protected String loadValue() {
        return ""+BuildPrefs.getCoverstoryClientResolution();
    }

    @Override
    public int getTitleResId() {
        return R.string.debug_coverstory_client_resolution;
    }
}
