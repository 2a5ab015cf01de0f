package com.path.glfilters;

import com.path.base.App;
import com.path.base.activities.camera.PreviewDimensions;

/**
 * Adds a display name, an icon and a tag to a GL filter, plus program and handle fields for
 * subclasses.
 */
public abstract class BaseRenderFilter extends BaseGLFilter {
	private int iconResId;
	private String name;
	private String tag;
	protected int program;
	protected int bufferHandle;
	protected int textureHandle;
	protected int textureUniform;
	protected int intensity;

	public BaseRenderFilter(int nameResId, int iconResId, String tag) {
		this(App.getContext().getResources().getString(nameResId), iconResId, tag);
	}

	protected BaseRenderFilter(String name, int iconResId, String tag) {
		this.iconResId = iconResId;
		this.name = name;
		this.tag = tag;
	}

	public String getName() {
		return name;
	}

	public int getIconResId() {
		return iconResId;
	}

	/**
	 * Redraws at once, so it must run where the GL context is current.
	 */
	public final void setIntensity(int intensity) {
		this.intensity = intensity;
		draw();
	}

	public String getTag() {
		return tag;
	}

	@Override
	protected void onDestroy() {
		// -1 marks that no intensity has been set since destroy.
		intensity = -1;
		program = deleteProgram(program);
		textureHandle = 0;
		textureUniform = 0;
		bufferHandle = 0;
	}

	/**
	 * Shows the input as a picture of the given width-over-height ratio: the part of the texture
	 * that does not fit the output's shape is cut off evenly on both sides.
	 */
	public void setAspectRatio(float aspectRatio) {
		if (width <= 0 || height <= 0 || aspectRatio <= 0) {
			return;
		}
		setTextureCoords(PreviewDimensions.computeCenteredRect((float) width / height, aspectRatio, 1, 1, true));
	}
}
