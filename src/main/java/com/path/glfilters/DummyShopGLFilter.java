package com.path.glfilters;

import com.path.base.R;

/**
 * This class is a dummy implementation of {@link BaseRenderFilter}, used as the shop item. It is used to show the shop icon. Its methods are empty because it
 * never draws.
 */
public class DummyShopGLFilter extends BaseRenderFilter {

	public DummyShopGLFilter() {
		super(R.string.camera_filter_store, R.drawable.filters_shop, "PTShopGLFilter");
	}

	@Override
	protected void onInit() {}

	@Override
	protected void onDraw() {}

	@Override
	protected boolean shouldDraw() {
		// Always false, so draw only runs the empty onInit and never clears or draws.
		return false;
	}

	@Override
	protected String getSamplerName() {
		return null;
	}

}
