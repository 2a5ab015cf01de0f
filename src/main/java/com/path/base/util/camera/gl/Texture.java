/*
 * Wraps one OpenGL texture name with its external flag and last uploaded size, and creates,
 * uploads and deletes names through GLEnv. setSize makes a new name only when the size changes,
 * and it uploads whenever the size changes or data is given. release deletes the name and zeroes
 * the size.
 */
package com.path.base.util.camera.gl;

import android.opengl.GLES20;

import java.nio.Buffer;

public class Texture {
    private int name;
    private boolean external;
    private int width;
    private int height;

    public Texture() {
        this(false);
    }

    public Texture(boolean external) {
        this.external = external;
        generateName();
    }

    /**
     * Adopts an existing name without creating one; width and height stay 0 until a setSize
     * succeeds.
     */
    public Texture(int name, boolean external) {
        this.name = name;
        this.external = external;
    }

    private void generateName() {
        name = GLEnv.createTexture(external);
    }

    public int getName() {
        return name;
    }

    public int getType() {
        return GLEnv.getTextureType(external);
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public boolean setSize(int width, int height) {
        return setSize(width, height, null);
    }

    public boolean setSize(int width, int height, Buffer data) {
        return setSize(GLES20.GL_RGBA, width, height, data);
    }

    public boolean setSize(int format, int width, int height, Buffer data) {
        boolean success = true;
        // Example: after a 640x480 upload, setSize(640, 480, null) does nothing and returns true,
        // while setSize(320, 240, null) deletes the old name, makes a new one and uploads; if that
        // upload fails, width and height stay 0 from release.
        if (this.width != width || this.height != height || data != null) {
            if (this.width != width || this.height != height) {
                release();
                generateName();
            }

            success = GLEnv.uploadTexture(name, external, format, width, height, data);
            if (success) {
                this.width = width;
                this.height = height;
            }
        }
        return success;
    }

    public void release() {
        // A name of 0 means no texture is held, so a second release does nothing.
        if (name > 0) {
            GLEnv.deleteTexture(name);
            name = 0;
            width = 0;
            height = 0;
        }
    }
}
