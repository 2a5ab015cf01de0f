/*
 * Compiles a vertex and a fragment shader, links them into one GL program and caches uniform and
 * attribute locations by name. Construction needs a current GL context; on any compile or link
 * failure it logs the info log, deletes what it created and throws IllegalArgumentException.
 * Location lookups throw when a name is not active in the program, and release deletes the program
 * and marks it with -1.
 */
package com.kakao.fotocell.corinne.gl;

import static android.opengl.GLES20.*;

import com.kakao.fotocell.corinne.c.Logger;

import java.util.HashMap;

public class ShaderProgram {
    private int programId = -1;
    private HashMap<String, Integer> uniformLocations = new HashMap<String, Integer>();
    private HashMap<String, Integer> attribLocations = new HashMap<String, Integer>();

    public ShaderProgram(String vertexShader, String fragmentShader) {
        // building vertex shader
        int vs = compileShader(GL_VERTEX_SHADER, vertexShader);
        // compileShader signals failure with -1 rather than GL's 0.
        if (vs == -1) {
            throw new IllegalArgumentException("Invalid vertex shader");
        }

        // building fragment shader
        int fs = compileShader(GL_FRAGMENT_SHADER, fragmentShader);
        if (fs == -1) {
            // The vertex shader that already compiled is deleted before throwing, so nothing is
            // left behind on this path.
            glDeleteShader(vs);
            throw new IllegalArgumentException("Invalid fragment shader");
        }

        programId = glCreateProgram();

        glAttachShader(programId, vs);
        glAttachShader(programId, fs);
        glLinkProgram(programId);

        // The shaders are only flagged for deletion here; they stay attached, and GL frees them
        // when the program itself is deleted.
        glDeleteShader(vs);
        glDeleteShader(fs);

        int[] link = new int[1];
        glGetProgramiv(programId, GL_LINK_STATUS, link, 0);
        // A link failure deletes the created program before throwing.
        if (link[0] == 0) {
            Logger.error(glGetProgramInfoLog(programId));
            glDeleteProgram(programId);
            throw new IllegalArgumentException("Invalid fragment shader");
        }
    }

    public int getProgramId() {
        return programId;
    }

    /**
     * Returns the shader name, or -1 after logging the info log and deleting the shader when
     * compilation fails.
     */
    private int compileShader(int shaderType, String sourceCode) {
        int[] status = new int[1];
        int shader = glCreateShader(shaderType);
        glShaderSource(shader, sourceCode);
        glCompileShader(shader);

        glGetShaderiv(shader, GL_COMPILE_STATUS, status, 0);
        if (status[0] == 0) {
            Logger.error(glGetShaderInfoLog(shader));
            glDeleteShader(shader);
            shader = -1;
        }

        return shader;
    }

    public int getUniformLocation(String name) {
        // A cache hit avoids a GL query; only found locations are stored, so a missing name
        // queries GL and throws on every call.
        Integer location = uniformLocations.get(name);
        if (location != null) {
            return location;
        }

        int pos = glGetUniformLocation(programId, name);
        // GL returns -1 for names that are not active uniforms, including uniforms the compiler
        // removed as unused.
        if (pos == -1) {
            throw new IllegalArgumentException("uniform not found - " + name);
        }
        uniformLocations.put(name, pos);

        return pos;
    }

    public int getAttribLocation(String name) {
        Integer location = attribLocations.get(name);
        if (location != null) {
            return location;
        }

        int pos = glGetAttribLocation(programId, name);
        if (pos == -1) {
            throw new IllegalArgumentException("attribute not found - " + name);
        }
        attribLocations.put(name, pos);

        return pos;
    }

    public void release() {
        // A second call does nothing, because programId is reset to -1.
        if (programId != -1) {
            glDeleteProgram(programId);
            programId = -1;
        }
    }
}
