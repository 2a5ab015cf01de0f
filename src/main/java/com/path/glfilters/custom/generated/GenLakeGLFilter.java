/*
 * Sets up a ramp-based custom GL filter: the shader and icon go to RampGLFilter, a color ramp
 * drawable is bound to the s_colorRamp sampler, and three fixed float uniforms set vignette
 * distances and desaturation.
 */
package com.path.glfilters.custom.generated;

import com.path.R;
import com.path.glfilters.custom.RampGLFilter;
import com.path.glfilters.helpers.Uniform1fSetter;

public class GenLakeGLFilter extends RampGLFilter {

    public GenLakeGLFilter() {
        super(R.raw.fscustfilter_lake, R.drawable.filter_lake_icon, "PTLakeFilter");
        addUniformTuple(R.drawable.lake, "s_colorRamp");
        addUniformSetter(new Uniform1fSetter("innerVignetteDistance", 0));
        addUniformSetter(new Uniform1fSetter("outerVignetteDistance", 1.2f));
        addUniformSetter(new Uniform1fSetter("desaturation", 0.52f));
    }
    @Override
    protected int getLabelRes() {
        return R.string.gl_filter_lake;
    }
}
