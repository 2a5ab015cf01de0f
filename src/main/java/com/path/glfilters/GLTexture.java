/*
 * Holder for texture upload data: size, GL format, filter, and pixels as a buffer, a byte array or
 * a bitmap. Its fields are package-private and read directly by BaseGLFilter.uploadTexture.
 */
package com.path.glfilters;

import static android.opengl.GLES20.GL_LINEAR;

import android.graphics.Bitmap;

import java.io.IOException;
import java.nio.Buffer;
import java.nio.IntBuffer;

public class GLTexture {
	int width;
	int height;
	int format;
	Buffer buffer;
	Bitmap bitmap;
	byte[] bytes;
	int filter = GL_LINEAR;

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public int getFormat() {
		return format;
	}

	public void setFormat(int format) {
		this.format = format;
	}

	public Buffer getBuffer() {
		return buffer;
	}

	public void setBuffer(Buffer buffer) {
		this.buffer = buffer;
	}

	public int getFilter() {
		return filter;
	}

	public void setFilter(int filter) {
		this.filter = filter;
	}

	/**
	 * Drops buffer and bytes but keeps the bitmap.
	 */
	public void recycle() {
		buffer = null;
		bytes = null;
	}

	public Bitmap getBitmap() {
		return bitmap;
	}

	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	/**
	 * copies the bitmap's pixels into the buffer
	 */
	public void loadBufferFromBitmap() {
		// Reserves 4 bytes per pixel (the *8 and /8 cancel), e.g. 100x50 needs 20000 bytes; if
		// mapping fails it falls back to a heap int array. Rows are copied one at a time, so only
		// a row-sized scratch array is needed.
		int dataSize = width * height * 4 * 8;
		IntBuffer buffer;
		try {
			buffer = BaseGLFilter.createMappedBuffer(dataSize / 8);
		} catch (IOException e1) {
			buffer = IntBuffer.wrap(new int[width * height]);
		}
		buffer.position(0);
		int[] src = new int[width];
		for (int i = 0; i < height; i++) {
			bitmap.getPixels(src, 0, width, 0, i, width, 1);
			buffer.put(src);
		}
		buffer.position(0);
		setBuffer(buffer);
	}

}
