/*
 * Base for OpenGL ES 2.0 filters that draw one textured quad. draw() runs the subclass's onInit on
 * first use and again after destroy(), sets the viewport, clears only when flagged and then calls
 * onDraw. updateTransform packs the rotated and flipped quad into one interleaved direct buffer
 * that subclasses bind as vertex attributes. Shared helpers compile shaders and upload textures,
 * and a process-wide reference count per texture id lets deleteTexture free a GL texture only when
 * its last holder lets go.
 */
package com.path.glfilters;

import static android.opengl.GLES20.*;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.opengl.GLUtils;

import com.path.base.App;
import com.path.base.Environment;
import com.path.base.activities.camera.PreviewDimensions;
import com.path.util.ProtectedResourceUtil;
import com.path.common.util.Ln;
import com.path.util.cpp.NativeGLUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.nio.ShortBuffer;
import java.nio.channels.FileChannel;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public abstract class BaseGLFilter {
	private static final boolean debug = Environment.isDebug();
	/**
	 * Keyed by GL texture id: uploadTexture registers a new id with count 1 and deleteTexture
	 * decrements it. Ids absent from the map, such as those from uploadBitmapTexture, are deleted
	 * at once.
	 */
	private static Map<Integer, AtomicInteger> textureRefCounts = new HashMap<Integer, AtomicInteger>();

	/**
	 * Triangles 0-1-2 and 0-2-3 share the top-left to bottom-right diagonal and together cover the
	 * quad.
	 */
	private final short indices[] = { 0, 1, 2, 0, 2, 3 };
	public final static float[] defaultVertices = { -1.0f, 1.0f, 0.0f, // 0 top left
		-1.0f, -1.0f, 0.0f, // 1 bottom left
		1.0f, -1.0f, 0.0f, // 2 bottom right
		1.0f, 1.0f, 0.0f // 3 top right
	};

	/**
	 * One u,v pair per corner in the same order as defaultVertices; corner 0 (top left) samples
	 * (0,1), so v grows upward.
	 */
	public final static float[] defaultTexCoords = { 0.0f, 1.0f, 0.0f, 0.0f, 1.0f, 0.0f, 1.0f, 1.0f };
	protected float[] vertices = defaultVertices.clone();
	protected float[] texCoords = defaultTexCoords.clone();

	/**
	 * Starts at -1 so the constructor's updateTransform(0, ...) cannot match it and always builds
	 * the buffers.
	 */
	protected int rotation = -1;
	protected boolean flipHorizontal = false;
	protected boolean flipVertical = false;
	static int[] tempTextureId = new int[1];

	/**
	 * Interleaved x,y,z,u,v per corner (20 bytes per vertex); subclasses point position at float 0
	 * and texcoord at float 3.
	 */
	protected FloatBuffer vertexBuffer;
	protected ShortBuffer indexBuffer;

	protected boolean buffersDirty = false;
	protected boolean customCoords = false;
	protected boolean initialized = false;

	protected int width;
	protected int height;

	/**
	 * Set by size changes, transform changes and destroy(); clear() consumes it so the color
	 * buffer is wiped once rather than every frame.
	 */
	protected boolean needsClear = true;

	public BaseGLFilter() {
		updateTransform(0, false, false);
	}

	public void setNeedsClear(boolean needsClear) {
		this.needsClear = needsClear;
	}

	protected int getTextureTarget() {
		return GL_TEXTURE_2D;
	}

	public boolean setWidth(int width) {
		if (width == this.width) {
			return false;
		}
		this.width = width;
		needsClear = true;
		return true;
	}

	public boolean setHeight(int height) {
		if (height == this.height) {
			return false;
		}
		this.height = height;
		needsClear = true;
		return true;
	}

	@SuppressLint("WrongCall")
	public final void draw() {
		// initialized is set only after onInit returns, so an exception in onInit makes the next
		// draw try again.
		if (!initialized) {
			onInit();
			initialized = true;
		}
		if (!shouldDraw()) {
			return;
		}
		clear();
		onDraw();
	}

	protected final void clear() {
		// The viewport is set on every draw, even when no clear is pending, so it always tracks
		// the current width and height.
		glViewport(0, 0, width, height);
		if (!needsClear) {
			return;
		}
		clearBuffer();
		needsClear = false;
	}

	protected void clearBuffer() {
		glClear(GL_COLOR_BUFFER_BIT);
	}

	protected abstract void onInit();

	protected abstract void onDraw();

	protected abstract boolean shouldDraw();

	protected abstract String getSamplerName();

	protected abstract void onDestroy();

	public final void destroy() {
		// Resetting initialized makes the next draw() call onInit again.
		initialized = false;
		needsClear = true;
		onDestroy();
	}

	public void resetTextureCoords() {
		texCoords = defaultTexCoords.clone();
		// customCoords true forces updateTransform past its early return, so the buffer is rebuilt
		// with the current rotation and flips.
		customCoords = true;
		updateTransform(rotation, flipHorizontal, flipVertical);
	}

	int lastAspect = -1;
	int lastZoom = -1;

	public void setZoom(float zoom) {
		float aspect;
		// For quarter turns the visible aspect is height over width: 1080x1920 at rotation 90
		// gives 1.77 (key 177), at rotation 0 gives 0.5625 (key 56).
		if (rotation % 180 == 0) {
			aspect = (float) width / height;
		} else {
			aspect = (float) height / width;
		}
		int aspectKey = (int) (100 * aspect);
		if (lastAspect == aspectKey && lastZoom == (int) (zoom * 100)) {
			return;
		}
		RectF rect = PreviewDimensions.computeCenteredRect(aspect, zoom, 1, 1, true);
		if (rect == null) {
			resetTextureCoords();
		} else {
			setTextureCoords(rect);
		}
	}

	public void setTextureCoords(RectF rect) {
		if (rect == null) {
			resetTextureCoords();
			return;
		}
		// Corners follow the vertex order (top left, bottom left, bottom right, top right), so
		// rect.top is the v of both top corners.
		texCoords = new float[] { rect.left, rect.top, //
			rect.left, rect.bottom, //
			rect.right, rect.bottom, //
			rect.right, rect.top };
		customCoords = true;
		updateTransform(rotation, flipHorizontal, flipVertical);
	}

	public void updateTransform(int rotation, boolean flipHorizontal, boolean flipVertical) {
		// Adding 720 wraps negative angles down to -720 into 0..359, e.g. -90 becomes 270.
		rotation = (rotation + 720) % 360;
		// Nothing in this class clears customCoords, so once custom coordinates are set every call
		// rebuilds the buffer.
		if (!customCoords && !buffersDirty && rotation == this.rotation && this.flipHorizontal == flipHorizontal && this.flipVertical == flipVertical) {
			return;
		}
		buffersDirty = false;
		// GLES20 reads these client-side arrays directly, so they must be direct and in native
		// order; each is allocated once and reused.
		if (indexBuffer == null) {
			indexBuffer = ByteBuffer.allocateDirect(indices.length * 2).order(ByteOrder.nativeOrder()).asShortBuffer();
			indexBuffer.put(indices);
		}
		if (vertexBuffer == null) {
			vertexBuffer = ByteBuffer.allocateDirect((vertices.length + texCoords.length) * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
		}
		indexBuffer.position(0);
		vertexBuffer.position(0);
		// Snaps down to a multiple of 90, e.g. 100 becomes 90 and 359 becomes 270.
		rotation = rotation - (rotation % 90);
		rotation = rotation % 360;
		this.rotation = rotation;
		this.flipHorizontal = flipHorizontal;
		this.flipVertical = flipVertical;
		// Rotation shifts where the texcoord walk starts: 90 degrees gives i=2, so vertex 0 takes
		// corner 1's u,v, and the index wraps modulo 8 floats.
		int i = 2 * rotation / 90;
		for (int vertexIndex = 0; vertexIndex < 4; vertexIndex++) {
			vertexBuffer.put(vertices, vertexIndex * 3, 3);
			// Flips mirror within 0..1, e.g. u 0.25 becomes 0.75.
			if (flipHorizontal) {
				vertexBuffer.put(1.0f - texCoords[i]);
			} else {
				vertexBuffer.put(texCoords[i]);
			}
			i += 1;
			if (flipVertical) {
				vertexBuffer.put(1.0f - texCoords[i]);
			} else {
				vertexBuffer.put(texCoords[i]);
			}
			i += 1;
			i %= 8;
		}
		indexBuffer.position(0);
		vertexBuffer.position(0);
		needsClear = true;
	}

	public static boolean checkGlError(String tag) {
		// In release builds GL is never queried and the result is false; in debug one pending
		// error flag is read and logged per call.
		if (!debug) {
			return false;
		}
		int error;
		if ((error = glGetError()) != GL_NO_ERROR) {
			Ln.e("GLERROR got gl error: %s in tag: %s", error, tag);
			return true;
		}
		return false;
	}

	protected int compileShaderResource(int type, int resourceId, boolean protect) {
		String native1Shader = null;
		try {
			// protect selects ProtectedResourceUtil's reader instead of the plain raw-resource
			// read; a read failure returns -1 before any GL call.
			native1Shader = protect
					? App.get(ProtectedResourceUtil.class).readDecryptedRawResource(resourceId)
					: readRawResource(App.getInstance().getApplicationContext(), resourceId);
		} catch (Exception e) {
			Ln.e(e, "error while reading native shader");
			return -1;
		}
		return compileShader(type, native1Shader);
	}

	protected int compileShader(int type, String data) {
		int shader = glCreateShader(type);
		checkGlError("create shader " );
		glShaderSource(shader, data);
		checkGlError("shader source" );
		glCompileShader(shader);
		checkGlError("compile shader" );
		int[] compiled = new int[1];
		glGetShaderiv(shader, GL_COMPILE_STATUS, compiled, 0);
		// A failed compile frees the shader object and returns -1, so callers get either a
		// compiled shader id or -1.
		if (compiled[0] == 0) {
			Ln.e("GLERROR shader could not be compiled: %s", glGetShaderInfoLog(shader));
			glDeleteShader(shader);
			shader = -1;
		}
		return shader;
	}

	/**
	 * Appends '\n' after every line so the shader keeps its line structure; returns null on a read
	 * error.
	 */
	protected static String readRawResource(Context context, int resourceId) {
		final InputStream nativeInputStream = context.getResources().openRawResource(resourceId);
		final InputStreamReader inputStreamReader = new InputStreamReader(nativeInputStream);
		final BufferedReader bufferedReader = new BufferedReader(inputStreamReader);

		String nextLine;
		final StringBuilder body = new StringBuilder();

		try {
			while ((nextLine = bufferedReader.readLine()) != null) {
				body.append(nextLine);
				body.append('\n');
			}
		} catch (IOException e) {
			return null;
		} finally {
			try {
				bufferedReader.close();
			} catch (IOException ignored) {
			}
		}

		return body.toString();
	}

	protected int deleteTexture(int textureId) {
		// Ids of 0 or less are ignored. The constant 0 return lets callers clear their field in
		// one step, e.g. textureId = deleteTexture(textureId).
		if (textureId > 0) {
			AtomicInteger refCount = textureRefCounts.get(textureId);
			if (refCount == null || refCount.decrementAndGet() == 0) {
				textureRefCounts.remove(textureId);
				int[] textures = new int[] { textureId };
				glDeleteTextures(1, textures, 0);
			}
		}
		return 0;
	}

	protected int deleteProgram(int program) {
		if (program > 0) {
			glDeleteProgram(program);
		}
		return 0;
	}

	/**
	 * Releases the caller's old id first. When a bitmap is present the native loader is tried, and
	 * on success the bitmap is recycled and detached. Otherwise a texture is generated and filled
	 * from buffer, else bytes, else pixels copied from the bitmap. Any Throwable returns -1.
	 */
	protected int uploadTexture(int textureId, GLTexture texture) {
		if (texture == null) {
			return -1;
		}
		try {
			if (textureId > 0) {
				deleteTexture(textureId);
			}
			int[] tex = tempTextureId;
			if (texture.getBitmap() != null) {
				textureId = NativeGLUtil.getInstance().loadTexture(texture);
				if (textureId > 0) {
					textureRefCounts.put(textureId, new AtomicInteger(1));
					texture.getBitmap().recycle();
					texture.setBitmap(null);
					return textureId;
				}
			}
			glGenTextures(1, tex, 0);
			textureId = tex[0];

			int target = GL_TEXTURE_2D;

			glBindTexture(target, textureId);
			glTexParameteri(target, GL_TEXTURE_MIN_FILTER, texture.getFilter());
			glTexParameteri(target, GL_TEXTURE_MAG_FILTER, texture.getFilter());
			glTexParameteri(target, GL_TEXTURE_WRAP_S, GL_CLAMP_TO_EDGE);
			glTexParameteri(target, GL_TEXTURE_WRAP_T, GL_CLAMP_TO_EDGE);

			Buffer buffer = texture.buffer;
			if (buffer == null) {
				if (texture.bytes != null) {
					buffer = ByteBuffer.wrap(texture.bytes).order(ByteOrder.nativeOrder());
				} else {
					texture.loadBufferFromBitmap();
					buffer = texture.getBuffer();
				}
			}
			glTexImage2D(target, 0, texture.format, texture.width, texture.height, 0, texture.format, GL_UNSIGNED_BYTE, buffer);
			checkGlError("gltextimage 2D");

		} catch (Throwable t) {
			Ln.e(t, "error while loading textureId GLTexture");
			return -1;
		}
		// okay, new texture id;
		if (textureId > 0) {
			textureRefCounts.put(textureId, new AtomicInteger(1));
		}
		return textureId;
	}

	/**
	 * An id of 1 or more is reused, otherwise a new one is generated; the bitmap is recycled after
	 * upload. An id of 0 becomes an exception so the catch returns -1.
	 */
	protected static int uploadBitmapTexture(int textureId, Bitmap bitmap) {
		try {
			if (textureId < 1) {
				int[] newTexture = new int[1];
				glGenTextures(1, newTexture, 0);
				textureId = newTexture[0];
			}

			if (textureId != 0) {
				int target = GL_TEXTURE_2D;
				glBindTexture(target, textureId);
				glTexParameteri(target, GL_TEXTURE_MIN_FILTER, GL_LINEAR);
				glTexParameteri(target, GL_TEXTURE_MAG_FILTER, GL_LINEAR);

				if (bitmap != null) {
					GLUtils.texImage2D(target, 0, bitmap, 0);
					bitmap.recycle();
				}
			}

			if (textureId == 0) {
				throw new RuntimeException("Error loading texture.");
			}
		} catch (Throwable e) {
			Ln.e(e, "error while loading texture textureId bitmap");
			textureId = -1;
		}
		return textureId;
	}

	public static IntBuffer createMappedBuffer(int capacity) throws IOException {
		// Maps capacity bytes of one fixed cache file from offset 0; the mapping stays valid after
		// the file is closed.
		File tempFile = new File(App.getContext().getCacheDir(), "memory");
		tempFile.deleteOnExit();
		RandomAccessFile file = new RandomAccessFile(tempFile, "rw");
		try {
			IntBuffer intAsByteBuffer = file.getChannel().map(FileChannel.MapMode.READ_WRITE, 0, capacity).order(ByteOrder.nativeOrder())
					.asIntBuffer();
			return intAsByteBuffer;
		} finally {
			file.close();
		}
	}

	public int getRotation() {
		return rotation;
	}

	public boolean isFlipHorizontal() {
		return flipHorizontal;
	}

	public boolean isFlipVertical() {
		return flipVertical;
	}
}
