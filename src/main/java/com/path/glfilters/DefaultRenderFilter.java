/*
 * Configures the custom filter base with the default name and icon, no tag, the rgb_texture
 * sampler name and a fragment shader resource.
 */
package com.path.glfilters;

import com.path.base.R;
import com.path.glfilters.custom.BaseCustomGLFilter;

public class DefaultRenderFilter extends BaseCustomGLFilter {

	public DefaultRenderFilter() {
		super(R.string.camera_filter_default, R.drawable.filters_original, null);
	}

	@Override
	protected String getSamplerName() {
		return "rgb_texture";
	}

	@Override
	protected int getFragmentShaderResId() {
		return R.raw.shader_dummy_fragment;
	}

}
