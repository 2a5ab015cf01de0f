/*
 * Defines the PTAnselFilter camera filter with its label and icon, registering two raw resources
 * as the contrastRamp and curvesRamp uniforms for its own fragment shader.
 */
package com.path.glfilters.custom.generated;

import com.path.base.R;
import com.path.glfilters.custom.BaseCustomGLFilter;

public class GenAnselGLFilter extends BaseCustomGLFilter {
    public GenAnselGLFilter() {
        super(R.string.camera_filter_ansel, R.drawable.filters_ansel, "PTAnselFilter");
        addUniformTuple(R.raw.ansel_contrast, "contrastRamp");
        addUniformTuple(R.raw.ansel_curves, "curvesRamp");
    }

    @Override
    protected int getFragmentShaderResId() {
        return R.raw.shader_ansel_fragment;
    }
}
