/*
 * Takes preview frames handed in as byte arrays by onFrameAvailable and uploads the newest one
 * during onDraw as a single-channel luminance texture. It then draws that texture through the yuv
 * shaders. bufferAvailable serves both as the new-frame flag and as the lock guarding texture, its
 * bytes and listener, so the producer thread and the GL thread share state only through it. Every
 * array is handed back to the listener once it is uploaded, replaced before drawing, or dropped at
 * destroy, so the caller can reuse it. onInit must run before drawing, and shouldDraw stays false
 * until the first frame has created texture.
 */
package com.path.glfilters;

import android.graphics.Bitmap;
import android.opengl.GLES20;

import com.path.base.R;
import com.path.base.util.camera.Fps;
import com.path.common.util.Ln;

import java.util.concurrent.atomic.AtomicBoolean;

public class YuvToRgbGLFilter extends BaseGLFilter {
    private int program;
    GLTexture texture;
    private int yuvTextureId;
    private float oneOverWidth;
    private int samplerLoc;

    private final boolean loaded;

    private int positionLoc;
    private int texCoordLoc;
    private int texWidthLoc;
    private int oneOverTexSizeLoc;

    private Fps fpsCounter;

    /**
     * Set under its own monitor by onFrameAvailable and cleared by onDraw or onDestroy; true means
     * texture.bytes holds a frame not yet uploaded.
     */
    AtomicBoolean bufferAvailable = new AtomicBoolean(false);
    AvailableBufferListener listener;

    public YuvToRgbGLFilter() {
        loaded = false;
        texture = null;
        yuvTextureId = -1;
        samplerLoc = -1;
        oneOverWidth = 1;
        fpsCounter = new Fps();
        super.updateTransform(0, false, true);
    }

    @Override
    protected void onInit() {
        int vertexHandle = compileShaderResource(GLES20.GL_VERTEX_SHADER, R.raw.shader_yuv_vertex, true);
        int fragHandle = compileShaderResource(GLES20.GL_FRAGMENT_SHADER, R.raw.shader_yuv_fragment, true);

        program = GLES20.glCreateProgram();
        checkGlError("create program");

        GLES20.glAttachShader(program, vertexHandle);
        checkGlError("attach vertex shader");
        GLES20.glAttachShader(program, fragHandle);
        checkGlError("attach fragment shader");
        GLES20.glLinkProgram(program);
        checkGlError("gl link program, yuv2rgb");

        positionLoc = GLES20.glGetAttribLocation(program, "a_position");
        checkGlError("get yuv position loc, yuv2rgb");
        texCoordLoc = GLES20.glGetAttribLocation(program, "a_texCoord");
        checkGlError("get tex coord loc, yuv2rgb");

        texWidthLoc = GLES20.glGetAttribLocation(program, "a_tex_width");
        checkGlError("get texWidthLoc ");

        samplerLoc = GLES20.glGetUniformLocation(program, "y_texture");
        checkGlError("get sampler loc, yuv2rgb");

        oneOverTexSizeLoc = GLES20.glGetUniformLocation(program, "u_one_over_tex_size");
        checkGlError("get one over w/ loc, yuv2rgb");

        // The id created here is passed back into uploadTexture in onDraw, so frames are uploaded
        // into the same texture.
        yuvTextureId = uploadBitmapTexture(0, null);

        checkGlError("load yuv texture as wall, yuv2rgb");
    }

    @Override
    protected boolean shouldDraw() {
        // texture exists only after the first onFrameAvailable, so nothing is drawn before a frame
        // arrives.
        return texture != null && yuvTextureId > 0;
    }

    @Override
    protected String getSamplerName() {
        return null;
    }

    @Override
    protected void onDraw() {
        synchronized (bufferAvailable) {
            // A new frame is uploaded once. With no new frame, the texture uploaded last is drawn
            // again.
            if (bufferAvailable.get()) {
                yuvTextureId = uploadTexture(yuvTextureId, texture);
                if(listener != null && texture != null) {
                    // After the upload the array is no longer needed, so it goes back to the
                    // listener while still under the lock.
                    listener.onBufferAvailable(texture.bytes);
                }
                bufferAvailable.set(false);
            } else if (yuvTextureId < 1) {
                Ln.e("dropping came to on draw w/o any texture??");
                return;
            }
        }

        GLES20.glUseProgram(program);
        checkGlError("yuv use program");

        vertexBuffer.position(0);
        GLES20.glVertexAttribPointer(positionLoc, 3, GLES20.GL_FLOAT, false, 20, vertexBuffer);
        vertexBuffer.position(3);
        GLES20.glVertexAttribPointer(texCoordLoc, 2, GLES20.GL_FLOAT, false, 20, vertexBuffer);
        GLES20.glEnableVertexAttribArray(positionLoc);
        checkGlError("yuv gl enable vertex attr pos loc");
        GLES20.glEnableVertexAttribArray(texCoordLoc);
        checkGlError("yuv gl enable vertex attr tex loc");

        // A constant attribute value, because this location is never enabled as an array; it uses
        // the base width, not the frame width.
        GLES20.glVertexAttrib1f(texWidthLoc, width);
        checkGlError("yuv vertex tex width attr w/");

        // Holds 1/w of the first frame, so 640 gives 0.0015625; it stays 1 until a frame arrives.
        GLES20.glUniform1f(oneOverTexSizeLoc, oneOverWidth);
        checkGlError("yuv gl one over w");

        GLES20.glUniform1i(samplerLoc, 0);
        checkGlError("yuv gl yuv sampler");

        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        checkGlError("yuv gl activate tex 0");

        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, yuvTextureId);
        checkGlError("yuv gl bind yuv texture id");

        GLES20.glDrawElements(GLES20.GL_TRIANGLES, 6, GLES20.GL_UNSIGNED_SHORT, indexBuffer);
        checkGlError("yuv draw elemetns");

        GLES20.glDisableVertexAttribArray(positionLoc);
        checkGlError("yuv gl disable pos loc");
        GLES20.glDisableVertexAttribArray(texCoordLoc);
        checkGlError("yuv gl disable tex coord");
    }

    /**
     * Always returns true. Only the reference to bytes is kept; the bytes are read later on the GL
     * thread, so the caller must not reuse the array until the listener returns it.
     */
    public boolean onFrameAvailable(byte[] bytes, int w, int h) {
        synchronized (bufferAvailable) {
            // the previous frame was never drawn; hand its buffer back and count the drop
            if (bufferAvailable.get() && texture != null && listener != null) {
                listener.onBufferAvailable(texture.bytes);
                fpsCounter.increment();
                Ln.e("dropping preview frame :( %s", fpsCounter.getCount());
            }
            // The texture is created once from the first frame's w and h; later frames reuse that
            // size.
            if (texture == null) {
                texture = new GLTexture();
                texture.setWidth(w);
                // h × 1.5 rows make room for w·h·1.5 one-byte texels, so 640×480 gives a 640×720
                // texture.
                texture.setHeight((int)((float) h * 1.5));
                oneOverWidth = 1f / w;
                texture.format = GLES20.GL_LUMINANCE;
                // Nearest filtering makes each sample return a single stored byte rather than a
                // blend of neighbouring bytes.
                texture.setFilter(GLES20.GL_NEAREST);
            }
            texture.bytes = bytes;
            bufferAvailable.set(true);
        }
        return true;
    }

    @Override
    protected void onDestroy() {
        program = deleteProgram(program);

        texWidthLoc = oneOverTexSizeLoc = texCoordLoc = positionLoc =
                samplerLoc = 0;

        // A frame that was never uploaded is handed back before the texture is released.
        synchronized (bufferAvailable) {
            if (texture != null) {
                if (bufferAvailable.get() && listener != null) {
                    listener.onBufferAvailable(texture.bytes);
                }
                bufferAvailable.set(false);
                texture.recycle();
                texture = null;
            }
        }

        yuvTextureId = deleteTexture(yuvTextureId);

        // Restores the value used before the first frame, matching the constructor.
        oneOverWidth = 1;
    }

    /**
     * Given each preview buffer back once it has been uploaded or dropped.
     */
    public void setAvailableBufferListener(AvailableBufferListener listener) {
        // Taken under the same lock because onDraw and onFrameAvailable read listener while
        // holding it.
        synchronized (bufferAvailable) {
            this.listener = listener;
        }
    }

    public static interface AvailableBufferListener {
        public void onBufferAvailable(byte[] buffer);
    }
}
