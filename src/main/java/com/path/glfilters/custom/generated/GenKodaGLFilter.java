/*
 * Defines the PTKodaFilter camera filter, labelled by camera_filter_midway, registering two raw
 * resources as the contrastRamp and curvesRamp uniforms for its own fragment shader.
 */
package com.path.glfilters.custom.generated;

import com.path.base.R;
import com.path.glfilters.custom.BaseCustomGLFilter;

public class GenKodaGLFilter extends BaseCustomGLFilter {
    public GenKodaGLFilter() {
        super(R.string.camera_filter_midway, R.drawable.filters_midway, "PTKodaFilter");
        addUniformTuple(R.raw.koda_contrast, "contrastRamp");
        addUniformTuple(R.raw.koda_curves, "curvesRamp");
    }

    @Override
    protected int getFragmentShaderResId() {
        return R.raw.shader_koda_fragment;
    }
}
