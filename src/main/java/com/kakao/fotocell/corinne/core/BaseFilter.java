/*
 * Base class for GL filters that draw the textures they are given into a new texture. The
 * constructor asks the subclass for two program names, fetches that program from the context's
 * program cache and lets the subclass wrap it in a FrameBuffer renderer. render takes an output
 * texture from the texture cache, sized like the "texOrigin" input, and draws every supplied
 * texture into it; release hands back the program and frees the renderer. The helpers turn loosely
 * typed parameter values into numbers or bitmaps and upload pixel data, reusing an existing
 * texture when its size matches.
 */
package com.kakao.fotocell.corinne.core;

import android.graphics.Bitmap;

import com.kakao.fotocell.corinne.FilterAssetManager;
import com.kakao.fotocell.corinne.gl.EglCore;
import com.kakao.fotocell.corinne.gl.FrameBuffer;
import com.kakao.fotocell.corinne.gl.GLTexture;
import com.kakao.fotocell.corinne.gl.ShaderProgram;

import java.nio.IntBuffer;
import java.util.Map;

public abstract class BaseFilter implements FilterFunction {
	private String filterName;
	private final EglCore context;
	private final ShaderProgram program;
	protected final FrameBuffer renderer;

	@Override
	public Object apply(Map params) {
		return render(params);
	}

	public BaseFilter(EglCore context, String vsSource) {
		filterName = vsSource;
		this.context = context;
		// getProgramNames and createRenderer run inside this constructor, before any subclass
		// field initializers, so overrides must not depend on subclass fields.
		String[] sources = getProgramNames();
		program = this.context.getProgramCache().getProgram(sources[0], sources[1]);
		renderer = createRenderer(program);
	}

	protected abstract String[] getProgramNames();

	protected abstract FrameBuffer createRenderer(ShaderProgram program);

	/**
	 * A "texOrigin" entry is required, because its size sets the output size; a missing entry
	 * makes getWidth throw. The texture returned is the newly obtained one, not the input, and the
	 * caller owns it.
	 */
	public GLTexture render(Map<String, GLTexture> textures) {
		GLTexture texture = textures.get("texOrigin");
		int width = texture.getWidth();
		int height = texture.getHeight();
		texture = context.getTextureCache().obtain(width, height);
		renderer.setTexture(texture);
		renderer.render(textures);
		return texture;
	}

	public void release() {
		context.getProgramCache().releaseProgram(program);
		renderer.release();
	}

	/**
	 * Does nothing here; subclasses override it to receive values from FilterFactory.create and
	 * from FilterRunner's param edges.
	 */
	public void setParameter(String key, Object value) {

	}

	/**
	 * Strings are parsed and Doubles narrowed; any other type is cast to Float, so an Integer such
	 * as 1 throws ClassCastException. For example, "0.5" gives 0.5f.
	 */
	protected float toFloat(Object value) {
		if (value instanceof String) {
			return Float.parseFloat((String)value);
		} else if (value instanceof Double) {
			return ((Number)value).floatValue();
		}
		return (Float)value;
	}

	/**
	 * Any Number is truncated, so a Double 2.7 gives 2, and the String "3" gives 3.
	 */
	protected int toInt(Object value) {
		if (value instanceof String) {
			return Integer.parseInt((String)value);
		} else if (value instanceof Number) {
			return ((Number)value).intValue();
		}
		return (Integer)value;
	}

	/**
	 * A String is treated as an asset name and loaded through FilterAssetManager; any other type
	 * gives null.
	 */
	protected Bitmap toBitmap(Object value) {
		if (value instanceof String) {
			return FilterAssetManager.getInstance().loadAsset((String)value);
		} else if (value instanceof Bitmap) {
			return (Bitmap)value;
		}
		return null;
	}

	/**
	 * Same-sized textures are updated in place, and a different size deletes the old texture and
	 * builds a new one. In every case the bitmap is recycled, so the caller must not use it after
	 * this call.
	 */
	public GLTexture uploadBitmap(GLTexture texture, Bitmap bitmap) {
		if (texture != null) {
			int width = texture.getWidth();
			int height = texture.getHeight();
			if (width == bitmap.getWidth() && height == bitmap.getHeight()) {
				texture.updateBitmap(bitmap);
			} else {
				texture.delete();
				texture = GLTexture.createFromBitmap(bitmap);
			}
		} else {
			texture = GLTexture.createFromBitmap(bitmap);
		}
		bitmap.recycle();
		return texture;
	}

	/**
	 * Unlike uploadBitmap, this leaves the caller's array untouched and only wraps it in an
	 * IntBuffer when it creates a new texture.
	 */
	public GLTexture uploadPixels(GLTexture texture, int width, int height, int[] pixels) {
		if (texture != null) {
			if (width == texture.getWidth() && height == texture.getHeight()) {
				texture.updatePixels(pixels);
			} else {
				texture.delete();
				texture = GLTexture.createWithBuffer(width, height, IntBuffer.wrap(pixels));
			}
		} else {
			texture = GLTexture.createWithBuffer(width, height, IntBuffer.wrap(pixels));
		}
		return texture;
	}
}
