/*
 * Defines the PTVibeFilter camera filter, labelled by camera_filter_vivid, registering two raw
 * resources as the contrastRamp and curvesRamp uniforms for its own fragment shader.
 */
package com.path.glfilters.custom.generated;

import com.path.base.R;
import com.path.glfilters.custom.BaseCustomGLFilter;

public class GenVibeGLFilter extends BaseCustomGLFilter {
    public GenVibeGLFilter() {
        super(R.string.camera_filter_vivid, R.drawable.filters_vivid, "PTVibeFilter");
        addUniformTuple(R.raw.vibe_contrast, "contrastRamp");
        addUniformTuple(R.raw.vibe_curves, "curvesRamp");
    }

    @Override
    protected int getFragmentShaderResId() {
        return R.raw.shader_vibe_fragment;
    }
}
