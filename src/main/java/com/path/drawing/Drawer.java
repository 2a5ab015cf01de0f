package com.path.drawing;

import android.graphics.RectF;
import android.opengl.GLES20;

import com.path.base.util.camera.gl.Texture;
import com.path.common.util.Logger;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * Draws one full-target quad with a small GL program on the thread whose context is current.
 * Source drawers (camera texture, preview bytes, bitmap) fill the render target's framebuffer;
 * {@link #drawsToScreen()} drawers read the framebuffer's texture and draw into whatever target is
 * bound. The transform turns the texture by a multiple of 90 degrees and mirrors it; the crop rect
 * (texture space) picks the part of the texture that is drawn.
 */
public abstract class Drawer {
    protected static final String VERTEX_SHADER =
            "attribute vec4 a_position;\n" +
            "attribute vec2 a_texCoord;\n" +
            "varying vec2 v_texCoord;\n" +
            "void main() {\n" +
            "  gl_Position = a_position;\n" +
            "  v_texCoord = a_texCoord;\n" +
            "}\n";

    // triangle strip: bottom left, bottom right, top left, top right
    private static final float[] POSITIONS = {-1f, -1f, 1f, -1f, -1f, 1f, 1f, 1f};

    protected int width;
    protected int height;
    protected int rotation;
    protected boolean flipHorizontal;
    protected boolean flipVertical;
    protected float aspectRatio = 1f;
    protected RectF cropRect;
    private boolean dirty = true;

    protected int program;
    private int positionLocation;
    private int texCoordLocation;
    private final FloatBuffer vertexBuffer = ByteBuffer.allocateDirect(16 * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();

    public void setWidth(int width) {
        if (this.width != width) {
            this.width = width;
            dirty = true;
        }
    }

    public void setHeight(int height) {
        if (this.height != height) {
            this.height = height;
            dirty = true;
        }
    }

    /**
     * Rotation in degrees (snapped to a multiple of 90), then mirroring of either axis.
     */
    public void setTransform(int rotation, boolean flipHorizontal, boolean flipVertical) {
        this.rotation = ((rotation % 360) + 360) % 360 / 90 * 90;
        this.flipHorizontal = flipHorizontal;
        this.flipVertical = flipVertical;
        dirty = true;
    }

    /**
     * Width over height of the picture the texture holds.
     */
    public void setAspectRatio(float aspectRatio) {
        if (aspectRatio > 0 && this.aspectRatio != aspectRatio) {
            this.aspectRatio = aspectRatio;
            dirty = true;
        }
    }

    /**
     * The part of the texture to draw, in texture coordinates; null draws all of it.
     */
    public void setCropRect(RectF cropRect) {
        this.cropRect = cropRect == null ? null : new RectF(cropRect);
        dirty = true;
    }

    public void setDirty(boolean dirty) {
        this.dirty = dirty;
    }

    public boolean drawsToScreen() {
        return false;
    }

    public final void draw(Texture input) {
        if (width <= 0 || height <= 0) {
            return;
        }
        if (program == 0) {
            program = buildProgram(VERTEX_SHADER, getFragmentShader());
            if (program == 0) {
                return;
            }
            positionLocation = GLES20.glGetAttribLocation(program, "a_position");
            texCoordLocation = GLES20.glGetAttribLocation(program, "a_texCoord");
            onProgramReady(program);
        }
        if (dirty) {
            updateVertices();
            dirty = false;
        }
        GLES20.glViewport(0, 0, width, height);
        GLES20.glUseProgram(program);
        if (!bindInput(input)) {
            return;
        }
        vertexBuffer.position(0);
        GLES20.glVertexAttribPointer(positionLocation, 2, GLES20.GL_FLOAT, false, 16, vertexBuffer);
        vertexBuffer.position(2);
        GLES20.glVertexAttribPointer(texCoordLocation, 2, GLES20.GL_FLOAT, false, 16, vertexBuffer);
        GLES20.glEnableVertexAttribArray(positionLocation);
        GLES20.glEnableVertexAttribArray(texCoordLocation);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLES20.glDisableVertexAttribArray(positionLocation);
        GLES20.glDisableVertexAttribArray(texCoordLocation);
    }

    /**
     * The texture rect drawn over the whole target; subclasses narrow it (e.g. to keep the
     * picture's aspect).
     */
    protected RectF getSourceRect() {
        return cropRect != null ? new RectF(cropRect) : new RectF(0f, 0f, 1f, 1f);
    }

    private void updateVertices() {
        RectF src = getSourceRect();
        // texture corners in the order of POSITIONS
        float[] corners = {src.left, src.top, src.right, src.top, src.left, src.bottom, src.right, src.bottom};
        // a quarter turn moves each corner one step around: bl -> br -> tr -> tl
        int[] ring = {0, 1, 3, 2};
        int steps = rotation / 90;
        vertexBuffer.position(0);
        for (int vertex = 0; vertex < 4; vertex++) {
            int ringIndex = 0;
            for (int i = 0; i < 4; i++) {
                if (ring[i] == vertex) {
                    ringIndex = i;
                }
            }
            int corner = ring[(ringIndex + steps) % 4];
            float u = corners[corner * 2];
            float v = corners[corner * 2 + 1];
            if (flipHorizontal) {
                u = src.left + src.right - u;
            }
            if (flipVertical) {
                v = src.top + src.bottom - v;
            }
            vertexBuffer.put(POSITIONS[vertex * 2]);
            vertexBuffer.put(POSITIONS[vertex * 2 + 1]);
            vertexBuffer.put(u);
            vertexBuffer.put(v);
        }
        vertexBuffer.position(0);
    }

    protected abstract String getFragmentShader();

    protected void onProgramReady(int program) {
    }

    /**
     * Binds what the fragment shader samples; false skips the draw.
     */
    protected abstract boolean bindInput(Texture input);

    public void release() {
        if (program != 0) {
            GLES20.glDeleteProgram(program);
            program = 0;
        }
        dirty = true;
    }

    static int buildProgram(String vertexSource, String fragmentSource) {
        int vertex = compile(GLES20.GL_VERTEX_SHADER, vertexSource);
        int fragment = compile(GLES20.GL_FRAGMENT_SHADER, fragmentSource);
        if (vertex == 0 || fragment == 0) {
            return 0;
        }
        int program = GLES20.glCreateProgram();
        GLES20.glAttachShader(program, vertex);
        GLES20.glAttachShader(program, fragment);
        GLES20.glLinkProgram(program);
        int[] linked = new int[1];
        GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, linked, 0);
        GLES20.glDeleteShader(vertex);
        GLES20.glDeleteShader(fragment);
        if (linked[0] == 0) {
            Logger.error("could not link drawer program: %s", GLES20.glGetProgramInfoLog(program));
            GLES20.glDeleteProgram(program);
            return 0;
        }
        return program;
    }

    private static int compile(int type, String source) {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        int[] compiled = new int[1];
        GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, compiled, 0);
        if (compiled[0] == 0) {
            Logger.error("could not compile drawer shader: %s", GLES20.glGetShaderInfoLog(shader));
            GLES20.glDeleteShader(shader);
            return 0;
        }
        return shader;
    }
}
