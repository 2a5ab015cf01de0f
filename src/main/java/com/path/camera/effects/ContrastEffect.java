/*
 * Maps a contrast setting from 0 to 200, neutral at 100, onto a GPUImage contrast factor from 0.5
 * to 2, and shows it as a signed offset.
 */
package com.path.camera.effects;

import android.content.Context;

import com.path.R;

import java.util.Locale;

import jp.co.cyberagent.android.gpuimage.GPUImageContrastFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;

public class ContrastEffect extends SeekBarEffect {

    public ContrastEffect(Context context, FilterHost listener) {
        super(context, listener, R.layout.photo_effect_contrast, 0, 200, 100, 100, context.getString(R.string.camera_effect_contrast), R.drawable.edit_btn_contrast);
    }

    @Override
    public GPUImageFilter createFilter() {
        if (value != 100) {
            // At or above neutral it divides by 100, so 200 gives 2.0; below neutral it climbs
            // from 0.5, so 0 gives 0.5 and 50 gives 0.75.
            float sValue = value >= 100 ? value / 100.0f : 0.5f + value / 200.0f;
            sValue = Math.max(0.5f, sValue);
            sValue = Math.min(2f, sValue);

            if (filter == null) {
                filter = new GPUImageContrastFilter(sValue);
            } else {
                ((GPUImageContrastFilter) filter).setContrast(sValue);
            }

            return filter;
        } else {
            return null;
        }
    }

    @Override
    public String toString() {
        // A value of 150 shows as +50% and 100 shows as +0%.
        return String.format(Locale.US, "%+d", value - 100) + "%";
    }
}
