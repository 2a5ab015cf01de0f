/*
 * Defines the PTOvercastFilter camera filter with its label and icon, registering two raw
 * resources as the contrastRamp and curvesRamp uniforms for its own fragment shader.
 */
package com.path.glfilters.custom.generated;

import com.path.base.R;
import com.path.glfilters.custom.BaseCustomGLFilter;

public class GenOvercastGLFilter extends BaseCustomGLFilter {
    public GenOvercastGLFilter() {
        super(R.string.camera_filter_overcast, R.drawable.filters_overcast, "PTOvercastFilter");
        addUniformTuple(R.raw.overcast_contrast, "contrastRamp");
        addUniformTuple(R.raw.overcast_curves, "curvesRamp");
    }

    @Override
    protected int getFragmentShaderResId() {
        return R.raw.shader_overcast_fragment;
    }
}
