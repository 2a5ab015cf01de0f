/*
 * Number field bound to the video bitrate in BuildPrefs; it shows the stored int as text and saves
 * each edit as a parsed int.
 */
package com.path.activities.test;

import android.text.InputType;
import android.widget.EditText;

import com.path.R;
import com.path.base.fragments.settings.bubble.LabeledTextItem;
import com.path.base.prefs.BuildPrefs;

class VideoBitrateSetting extends LabeledTextItem {
    final VideoSettingsGroup group;
    VideoBitrateSetting(VideoSettingsGroup group) {
        super();
        this.group = group;
    }

    @Override
    protected String getValue() {
        return loadValue();
    }

    @Override
    protected void onValueChanged(String value) {
        // Saved whenever the text is not a valid int, replacing the old value: "4000000" stores
        // 4000000, and "" or "4M" store 6000000.
        int parsed = 6000000;
        try {
            parsed = Integer.parseInt(value);
        } catch (Throwable ignored) {}
        BuildPrefs.setVideoBitrate(parsed);
    }

    @Override
    public void onEditTextReady(EditText editText) {
        super.onEditTextReady(editText);
        // Sets a digits-only keyboard after the base setup has run.
        editText.setInputType(InputType.TYPE_CLASS_NUMBER);
    }

    protected String loadValue() {
        return ""+BuildPrefs.getVideoBitrate();
    }

    @Override
    public int getTitleResId() {
        return R.string.debug_video_bitrate;
    }
}
