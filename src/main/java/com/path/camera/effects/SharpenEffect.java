/*
 * Maps a sharpen setting from 0 to 100 onto a GPUImage sharpness from 0 to 4, reusing one filter
 * instance.
 */
package com.path.camera.effects;

import android.content.Context;

import com.path.R;

import jp.co.cyberagent.android.gpuimage.GPUImageSharpenFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;

public class SharpenEffect extends SeekBarEffect {

    public SharpenEffect(Context context, FilterHost listener) {
        super(context, listener, R.layout.photo_effect_sharpen, 0, 100, 0, 0, context.getString(R.string.camera_effect_sharpen), R.drawable.edit_btn_sharpen);
    }

    @Override
    public GPUImageFilter createFilter() {
        // Zero returns no filter.
        if (value != 0) {
            // Scales linearly, so 25 gives 1.0 and 100 gives 4.0; the clamps hold the range 0 to
            // 4.
            float sValue = value / 100.0f * 4;
            sValue = Math.max(0, sValue);
            sValue = Math.min(4, sValue);

            if (filter == null) {
                filter = new GPUImageSharpenFilter(sValue);
            } else {
                ((GPUImageSharpenFilter) filter).setSharpness(sValue);
            }

            return filter;
        } else {
            return null;
        }
    }
}
