/*
 * Lazily created singleton that forwards GL screenshot and texture-loading calls to native code
 * from the jpegturbo and pathjpeg libraries.
 */
package com.path.util.cpp;

import android.graphics.Bitmap;

import com.path.glfilters.GLTexture;

public class NativeGLUtil {
    static {
        System.loadLibrary("jpegturbo");
        System.loadLibrary("pathjpeg");
    }

    private static NativeGLUtil instance;

    public static NativeGLUtil getInstance() {
        if (instance == null) {
            instance = new NativeGLUtil();
        }
        return instance;
    }

    public boolean screenshot(String path, int width, int height, boolean rgb24, boolean flipVertical) {
        // The booleans are passed to native code as 1 or 0 flags, and only a native result of
        // exactly 1 counts as success.
        return nativeScreenshot(path, width, height, rgb24 ? 1 : 0, flipVertical ? 1 : 0) == 1;
    }

    public int loadTexture(GLTexture texture) {
        return nativeLoadTextureFromBitmap(texture.getBitmap(), texture.getWidth(),  texture.getHeight(), texture.getFormat());
    }

    private native int nativeScreenshot(String path, int width, int height, int format, int flipVertical);

    private native int nativeLoadTextureFromBitmap(Bitmap bitmap, int width, int height, int format);
}
