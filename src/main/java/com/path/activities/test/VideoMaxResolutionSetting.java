/*
 * Number field for the maximum video resolution in BuildPrefs; the stored int is shown as text,
 * and each edit is parsed and saved.
 */
package com.path.activities.test;

import android.text.InputType;
import android.widget.EditText;

import com.path.R;
import com.path.base.fragments.settings.bubble.LabeledTextItem;
import com.path.base.prefs.BuildPrefs;

class VideoMaxResolutionSetting extends LabeledTextItem {
    final VideoSettingsGroup group;
    VideoMaxResolutionSetting(VideoSettingsGroup group) {
        super();
        this.group = group;
    }

    @Override
    protected String getValue() {
        return loadValue();
    }

    @Override
    protected void onValueChanged(String value) {
        // Fallback for text that does not parse as an int, so bad input resets the value: "1080"
        // stores 1080, and "" or "abc" store 720.
        int parsed = 720;
        try {
            parsed = Integer.parseInt(value);
        } catch (Throwable ignored) {}
        BuildPrefs.setVideoResolution(parsed);
    }

    @Override
    public void onEditTextReady(EditText editText) {
        super.onEditTextReady(editText);
        // Restricts the keyboard to digits once the base class has prepared the field.
        editText.setInputType(InputType.TYPE_CLASS_NUMBER);
    }

    protected String loadValue() {
        return ""+BuildPrefs.getVideoResolution();
    }

    @Override
    public int getTitleResId() {
        return R.string.debug_video_max_resolution;
    }
}
