/*
 * Defines the PTSepiaFilter camera filter, labelled by camera_filter_vintage, registering two raw
 * resources as the contrastRamp and curvesRamp uniforms for its own fragment shader.
 */
package com.path.glfilters.custom.generated;

import com.path.base.R;
import com.path.glfilters.custom.BaseCustomGLFilter;

public class GenSepiaGLFilter extends BaseCustomGLFilter {
    public GenSepiaGLFilter() {
        super(R.string.camera_filter_vintage, R.drawable.filters_vintage, "PTSepiaFilter");
        addUniformTuple(R.raw.sepia_contrast, "contrastRamp");
        addUniformTuple(R.raw.sepia_curves, "curvesRamp");
    }

    @Override
    protected int getFragmentShaderResId() {
        return R.raw.shader_sepia_fragment;
    }
}
