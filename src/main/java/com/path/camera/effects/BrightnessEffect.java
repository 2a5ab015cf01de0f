/*
 * Maps a brightness setting from -100 to 100 onto a GPUImage brightness filter, reusing one filter
 * instance across calls.
 */
package com.path.camera.effects;

import android.content.Context;

import com.path.R;

import jp.co.cyberagent.android.gpuimage.GPUImageBrightnessFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;

public class BrightnessEffect extends SeekBarEffect {

    public BrightnessEffect(Context context, FilterHost listener) {
        super(context, listener, R.layout.photo_effect_brightness, -100, 100, 0, 0, context.getString(R.string.camera_effect_brightness), R.drawable.edit_btn_brightness);
    }

    @Override
    public GPUImageFilter createFilter() {
        // At the default of zero it returns null rather than a neutral filter.
        if (value != 0) {
            // Divides by 300, so 60 gives 0.2 and 100 gives about 0.333; the clamps hold the
            // result within plus or minus one third.
            float sValue = value / 300.0f;
            sValue = Math.max(-1f / 3, sValue);
            sValue = Math.min(1f / 3, sValue);

            if (filter == null) {
                filter = new GPUImageBrightnessFilter(sValue);
            } else {
                ((GPUImageBrightnessFilter) filter).setBrightness(sValue);
            }

            return filter;
        } else {
            return null;
        }
    }
}
