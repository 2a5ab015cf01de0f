/*
 * Reads the OpenGL error flag once per call, logs it in hex with the caller's message, and returns
 * true when an error was pending; with raise set it throws instead of returning.
 */
package com.kakao.fotocell.corinne.gl;

import android.opengl.GLES20;

import com.kakao.fotocell.corinne.c.Logger;

public class GlErrorChecker {
    public static boolean checkGlError(String msg) {
        return checkGlError(false, msg);
    }

    public static boolean checkGlError(boolean raise, String msg) {
        // glGetError returns and clears one error per call, so an earlier unchecked error can
        // surface here.
        int error = GLES20.glGetError();
        if (error != GLES20.GL_NO_ERROR) {
            if (msg != null) {
                Logger.error("GL error: %s", msg);
            }
            Logger.error("GL error = 0x" + Integer.toHexString(error));
            if (raise) {
                throw new RuntimeException("GL Runtime error, check logs");
            }
            return true;
        }
        return false;
    }
}
