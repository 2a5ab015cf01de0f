/*
 * Defines the PTEveFilter camera filter, whose label and icon resources are the luna ones,
 * registering two raw resources as contrastRamp and curvesRamp for its own fragment shader.
 */
package com.path.glfilters.custom.generated;

import com.path.base.R;
import com.path.glfilters.custom.BaseCustomGLFilter;

public class GenEveGLFilter extends BaseCustomGLFilter {
    public GenEveGLFilter() {
        super(R.string.camera_filter_luna, R.drawable.filters_luna, "PTEveFilter");
        addUniformTuple(R.raw.eve_contrast, "contrastRamp");
        addUniformTuple(R.raw.eve_curves, "curvesRamp");
    }

    @Override
    protected int getFragmentShaderResId() {
        return R.raw.shader_eve_fragment;
    }
}
