/*
 * Sets up a custom GL filter whose shader takes a scale, a center, a texture size and four angles,
 * each passed as a sine and cosine pair. The constructor registers every uniform with a zero
 * value, and this class never sets a non-zero value for any of them.
 */
package com.path.glfilters.custom.generated;

import com.path.R;
import com.path.glfilters.custom.BaseCustomGLFilter;
import com.path.glfilters.helpers.Uniform1fSetter;
import com.path.glfilters.helpers.Uniform2fSetter;

public class GenPowGLFilter extends BaseCustomGLFilter{
    public GenPowGLFilter() {
        super(R.raw.fscustfilter_pow, R.drawable.filter_pow_icon, "PTPowFilter");
        addUniformSetter(new Uniform1fSetter("scale", 0));
        addUniformSetter(new Uniform2fSetter("center", 0, 0));
        addUniformSetter(new Uniform2fSetter("textureSize", 0, 0));
        // Each angle goes to the shader as two precomputed values rather than as an angle, so the
        // shader needs no trigonometry per pixel.
        addUniformSetter(new Uniform1fSetter("angleSin", 0));
        addUniformSetter(new Uniform1fSetter("angleCos", 0));
        addUniformSetter(new Uniform1fSetter("angleTwoSin", 0));
        addUniformSetter(new Uniform1fSetter("angleTwoCos", 0));
        addUniformSetter(new Uniform1fSetter("angleThreeSin", 0));
        addUniformSetter(new Uniform1fSetter("angleThreeCos", 0));
        addUniformSetter(new Uniform1fSetter("angleFourSin", 0));
        addUniformSetter(new Uniform1fSetter("angleFourCos", 0));
    }

    @Override
    protected int getLabelRes() {
        return R.string.gl_filter_pow;
    }
}
