/*
 * Defines the PTBleachFilter camera filter with a label and icon; it only supplies its own
 * fragment shader and registers no uniforms of its own.
 */
package com.path.glfilters.custom.generated;

import com.path.base.R;
import com.path.glfilters.custom.BaseCustomGLFilter;

public class GenBleachGLFilter extends BaseCustomGLFilter {
    public GenBleachGLFilter() {
        super(R.string.camera_filter_bleach, R.drawable.filters_bleach, "PTBleachFilter");
    }

    @Override
    protected int getFragmentShaderResId() {
        return R.raw.shader_bleach_fragment;
    }
}
