package com.path.base.util.camera.gl;

import android.opengl.GLES11Ext;
import android.opengl.GLES20;

import java.nio.Buffer;

/**
 * GL helpers of the camera renderers: texture names of the 2D or external (camera) kind, created,
 * filled and deleted on the thread whose context is current.
 */
public class GLEnv {

    public static int getTextureType(boolean external) {
        return external ? GLES11Ext.GL_TEXTURE_EXTERNAL_OES : GLES20.GL_TEXTURE_2D;
    }

    /**
     * A new texture name with linear filtering and clamped edges.
     */
    public static int createTexture(boolean external) {
        int type = getTextureType(external);
        int[] names = new int[1];
        GLES20.glGenTextures(1, names, 0);
        GLES20.glBindTexture(type, names[0]);
        GLES20.glTexParameteri(type, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(type, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(type, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(type, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glBindTexture(type, 0);
        return names[0];
    }

    /**
     * Allocates width x height of the given format for a 2D texture, filled from data when given.
     * External textures get their pixels from a SurfaceTexture, so they are only checked.
     */
    public static boolean uploadTexture(int name, boolean external, int format, int width, int height, Buffer data) {
        if (name <= 0) {
            return false;
        }
        if (external) {
            return true;
        }
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, name);
        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, format, width, height, 0, format, GLES20.GL_UNSIGNED_BYTE, data);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        return GLES20.glGetError() == GLES20.GL_NO_ERROR;
    }

    public static void deleteTexture(int name) {
        GLES20.glDeleteTextures(1, new int[]{name}, 0);
    }
}
