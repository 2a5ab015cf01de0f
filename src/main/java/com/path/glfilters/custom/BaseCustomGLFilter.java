/*
 * Base class for filters that pair a fixed vertex shader resource with a fragment shader supplied
 * by the subclass, or by an external file in debug builds. Subclasses register extra textures
 * (ShaderUniformTuple) and scalar uniforms (UniformSetter) in their constructors, before onInit
 * runs. onInit links the program, loads each tuple's raw bitmap into a texture and looks up its
 * location, then calls onProgramReady and initialises the setters. onDraw uploads the setters and
 * binds the base field intensity as the input texture on unit 0 and each tuple texture on units 1
 * and up. It calls onBeforeDraw and onTexturesBound along the way and then draws the quad.
 * shouldDraw holds drawing back until intensity and every tuple texture are valid.
 */
package com.path.glfilters.custom;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLES20;

import com.path.base.App;
import com.path.base.Environment;
import com.path.base.R;
import com.path.common.util.FileUtils2;
import com.path.glfilters.BaseRenderFilter;
import com.path.glfilters.GLTexture;
import com.path.glfilters.helpers.UniformSetter;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

public abstract class BaseCustomGLFilter extends BaseRenderFilter {
    /**
     * Read once when the class loads.
     */
    private static final boolean debugMode = Environment.isDebug();

    /**
     * Keyed by uniform name, so registering the same name again replaces the earlier entry.
     * Texture units follow the HashMap's iteration order, not registration order.
     */
    private Map<String, ShaderUniformTuple> uniformTuples = new HashMap<String, ShaderUniformTuple>();
    /**
     * Keyed by setter.getKey(); a setter with the same key replaces the earlier one.
     */
    private Map<String, UniformSetter> uniformSetters = new HashMap<String, UniformSetter>();

    public BaseCustomGLFilter(int w, int h, String name) {
        super(w, h, name);
    }

    @Override
    protected final void onInit() {
        int vertexHandle = compileShaderResource(GLES20.GL_VERTEX_SHADER, R.raw.shader_ramp_vertex, true);
        checkGlError("load baseCustomGLFilter vertex shader");

        int fragHandle;
        // An external shader, when found, takes precedence over getFragmentShaderResId.
        String fragmentShader = loadExternalShader();
        if(fragmentShader != null) {
            fragHandle = compileShader(GLES20.GL_FRAGMENT_SHADER, fragmentShader);
        } else {
            fragHandle = compileShaderResource(GLES20.GL_FRAGMENT_SHADER, getFragmentShaderResId(), true);
        }
        checkGlError("load baseCustomGLFilter fragment shader");
        program = GLES20.glCreateProgram();
        checkGlError("load baseCustomGLFilter creare program");

        GLES20.glAttachShader(program, vertexHandle);
        checkGlError("load baseCustomGLFilter attach vertex shader");
        GLES20.glAttachShader(program, fragHandle);
        checkGlError("load baseCustomGLFilter attach fragment shader");

        GLES20.glLinkProgram(program);
        checkGlError("load baseCustomGLFilter link program");

        // textureHandle holds the a_position location and bufferHandle the a_texCoord location;
        // onDraw uses them in that way.
        textureHandle = GLES20.glGetAttribLocation(program, "a_position");
        checkGlError("load rgb get a_position");
        bufferHandle = GLES20.glGetAttribLocation(program, "a_texCoord");
        checkGlError("load rgb get a_texCoord");

        for(ShaderUniformTuple tuple : uniformTuples.values()) {
            // loadRawTexture gives -1 on failure, which keeps shouldDraw false.
            tuple.textureId = loadRawTexture(tuple.resId);
            tuple.location  = GLES20.glGetUniformLocation(program, tuple.name);
        }

        textureUniform = GLES20.glGetUniformLocation(program, getSamplerName());

        // Runs after all tuple locations are known and before any setter is initialised.
        onProgramReady();

        for(UniformSetter setter : uniformSetters.values()) {
            setter.init(program);
        }

    }

    @Override
    protected String getSamplerName() {
        return "s_imageMap";
    }

    @Override
    protected final void onDraw() {
        GLES20.glUseProgram(program);
        // glUniform writes to the program in use, so the setters must upload after glUseProgram.
        for(UniformSetter setter : uniformSetters.values()) {
            setter.upload();
        }

        onBeforeDraw();

        checkGlError("use BaseCustomGLFilter program");
        vertexBuffer.position(0);
        GLES20.glVertexAttribPointer(textureHandle, 3, GLES20.GL_FLOAT, false, 20, vertexBuffer);
        vertexBuffer.position(3);
        GLES20.glVertexAttribPointer(bufferHandle, 2, GLES20.GL_FLOAT, false, 20, vertexBuffer);

        GLES20.glEnableVertexAttribArray(textureHandle);
        GLES20.glEnableVertexAttribArray(bufferHandle);

        checkGlError("ramp enable vertices");

        checkGlError("use ramp uniform1i");

        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        checkGlError("use ramp active texture");
        // The input is bound with getTextureTarget(), while tuple textures below always use
        // GL_TEXTURE_2D.
        GLES20.glBindTexture(getTextureTarget(), intensity);
        checkGlError("use ramp bind texture");
        GLES20.glUniform1i(textureUniform, 0);

        // Unit 0 is taken by the input. With two tuples, units 1 and 2 are used and
        // onTexturesBound receives 3 as the next free unit.
        int nextAvailableTextureId = 1;
        for(ShaderUniformTuple tuple : uniformTuples.values()) {
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0 + nextAvailableTextureId);
            checkGlError("ramp activate texture nextAvailableTextureId");
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, tuple.textureId);
            checkGlError("bind ramp texture");
            GLES20.glUniform1i(tuple.location, nextAvailableTextureId);
            checkGlError("ramp location");
            nextAvailableTextureId++;
        }

        onTexturesBound(nextAvailableTextureId);

        GLES20.glDrawElements(GLES20.GL_TRIANGLES, 6, GLES20.GL_UNSIGNED_SHORT, indexBuffer);
        checkGlError("draw elements");

        GLES20.glDisableVertexAttribArray(textureHandle);
        checkGlError("disable position loc vertex attr");
        GLES20.glDisableVertexAttribArray(bufferHandle);
        checkGlError("disable tex coord loc vertex attr");

        GLES20.glDisableVertexAttribArray(textureHandle);
        GLES20.glDisableVertexAttribArray(bufferHandle);
    }

    @Override
    protected final boolean shouldDraw() {
        // The input texture id must be positive, and any tuple with an id of 0 or less, such as -1
        // from a failed load, blocks drawing.
        if(intensity > 0) {
            for(ShaderUniformTuple tuple : uniformTuples.values()) {
                if(tuple.textureId <= 0) return false;
            }
            return isReadyToDraw();
        }
        return false;
    }

    protected boolean isReadyToDraw() {
        return true;
    }

    /**
     * Must be called before onInit, because textures and locations are loaded only there.
     */
    protected void addUniformTuple(int resId, String name) {
        uniformTuples.put(name, new ShaderUniformTuple(resId, name));
    }

    protected void addUniformSetter(UniformSetter setter) {
        uniformSetters.put(setter.getKey(), setter);
    }

    protected abstract int getFragmentShaderResId();

    protected void onProgramReady() {
    }

    protected void onBeforeDraw() {
    }

    protected void onTexturesBound(int nextAvailableTextureId) {
    }

    // returns -1 when the raw resource cannot be decoded
    protected int loadRawTexture(int resId) {
        // -1 is returned for a failed open or decode, and the stream is closed in finally on every
        // path.
        int loaded = -1;
        Bitmap bitmap;
        InputStream in = null;
        try {
            in = App.getContext().getResources().openRawResource(resId);
            bitmap = BitmapFactory.decodeStream(in);

            if(bitmap == null) return loaded;
        } catch(Throwable t) {
            return loaded;
        } finally {
            if(in != null) {
                try {
                    in.close();
                } catch(IOException e) {}
            }
        }

        GLTexture glTexture = new GLTexture();
        glTexture.setBitmap(bitmap);
        glTexture.setWidth(bitmap.getWidth());
        glTexture.setHeight(bitmap.getHeight());

        // Passing -1 makes uploadTexture create a new texture for this bitmap.
        loaded = uploadTexture(-1, glTexture);

        return loaded;
    }

    @Override
    protected void onDestroy() {
        // Entries stay registered with textures cleared, so a later onInit reloads them.
        for(ShaderUniformTuple tuple : uniformTuples.values()) {
            tuple.textureId = deleteTexture(tuple.textureId);
            tuple.location = -1;
        }

        super.onDestroy();
    }

    // in debug builds a shader file named after the filter in external storage replaces the bundled fragment shader
    private String loadExternalShader() {
        if(debugMode) {
            File shader = new File(App.getContext().getExternalFilesDir("shaders"), getName());
            if(shader.exists()) {
                try {
                    // A read error falls through to null, so the bundled resource shader is used.
                    return FileUtils2.readStringFromFile(shader);
                } catch(IOException e) {}
            }
        }

        return null;
    }

    /**
     * Created by addUniformTuple; onInit fills in textureId and location.
     */
    static class ShaderUniformTuple {
        int resId;
        String name;
        int textureId;
        int location;

        ShaderUniformTuple(int resId, String name) {
            this.resId = resId;
            this.name = name;
        }
    }
}
