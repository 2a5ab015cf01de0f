/*
 * Holds a named vec2 uniform for a GL program: init looks up the name's location in a linked
 * program, and upload then sends x and y to it, so init must run before upload.
 */
package com.path.glfilters.helpers;

import android.opengl.GLES20;

public class Uniform2fSetter implements UniformSetter{
    private String name;
    private int location;
    private float x, y;

    public Uniform2fSetter(String name, float x, float y) {
        this.name = name;
        this.x = x;
        this.y = y;
    }


    @Override
    public void upload() {
        // glGetUniformLocation returns -1 when the name is not an active uniform in the program,
        // so such a uniform is skipped rather than sent.
        if (location >= 0) {
            GLES20.glUniform2f(location, x, y);
        }
    }

    @Override
    public void init(int programHandle) {
        this.location = GLES20.glGetUniformLocation(programHandle, name);
    }

    @Override
    public String getKey(){
        return name;
    }
}
