/*
 * Number field for the cover story CRF value in BuildPrefs; the stored int is shown as text, and
 * every edit is parsed and written straight back.
 */
package com.path.activities.test;

import android.text.InputType;
import android.widget.EditText;

import com.path.R;
import com.path.base.fragments.settings.bubble.LabeledTextItem;
import com.path.base.prefs.BuildPrefs;

class CoverStoryCrfSetting extends LabeledTextItem {
    final CoverStoryGroup group;
    CoverStoryCrfSetting(CoverStoryGroup group) {
        super();
        this.group = group;
    }

    @Override
    protected String getValue() {
        return loadValue();
    }

    @Override
    protected void onValueChanged(String value) {
        // Stored whenever the text is not a valid int, such as empty text or a number too large
        // for int: "30" stores 30, "" stores 22.
        int parsed = 22;
        try {
            parsed = Integer.parseInt(value);
        } catch (Throwable ignored) {}
        BuildPrefs.setCoverstoryCrf(parsed);
    }

    @Override
    public void onEditTextReady(EditText editText) {
        super.onEditTextReady(editText);
        editText.setInputType(InputType.TYPE_CLASS_NUMBER);
    }

    protected String loadValue() {
        return ""+BuildPrefs.getCoverstoryCrf();
    }

    @Override
    public int getTitleResId() {
        return R.string.debug_coverstory_crf;
    }
}
