/*
 * Sets up a custom GL filter from a raw shader resource and an icon, and gives the shader a
 * two-component pixelSize uniform that starts at zero and is replaced once updatePixelSize runs.
 */
package com.path.glfilters.custom.generated;

import com.path.MyApplication;
import com.path.R;
import com.path.glfilters.custom.BaseCustomGLFilter;
import com.path.glfilters.helpers.Uniform2fSetter;
import com.path.util.ViewUtils;

public class Gen8BitGLFilter extends BaseCustomGLFilter {
    public Gen8BitGLFilter() {
        super(R.raw.fscustfilter_8bit, R.drawable.filter_v1_8bit_icon, "PT8BitFilter");
        addUniformSetter(new Uniform2fSetter("pixelSize", 0, 0));
    }

    @Override
    protected int getLabelRes() {
        return R.string.gl_filter_v1_8bit;
    }

    @Override
    protected void updatePixelSize() {
        float smallestDimension = Math.min(width, height);
        // Scales a base of 5 by the image's smaller side relative to the screen width; e.g. screen
        // 1080, smallest side 540 gives 5 / 2 = 2.5, then divided by width and height.
        float pixelSize = 5 / (ViewUtils.getScreenWidth(MyApplication.getInstance()) / smallestDimension);

        addUniformSetter(new Uniform2fSetter("pixelSize", pixelSize / width, pixelSize / height));
    }
}
