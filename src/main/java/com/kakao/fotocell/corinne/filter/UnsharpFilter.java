/*
 * Keeps a sharpness amount in 0..1 for the unsharp shader and builds an UnsharpBinder with the
 * width, height and sharp uniform locations. The value is set directly or through the "sharp"
 * parameter. Its handler ignores null names and values and logs a ClassCastException instead of
 * throwing it.
 */
package com.kakao.fotocell.corinne.filter;

import com.kakao.fotocell.corinne.FilterAssetManager;
import com.kakao.fotocell.corinne.gl.EglCore;
import com.kakao.fotocell.corinne.gl.FrameBuffer;
import com.kakao.fotocell.corinne.gl.ShaderProgram;
import com.kakao.fotocell.corinne.c.Logger;
import com.kakao.fotocell.corinne.core.BaseFilter;

/**
 * Unsharp filter
 */
public class UnsharpFilter extends BaseFilter {
    /**
     * The default 0.25 applies until a sharpness is set.
     */
    float sharpness = 0.25f;

    public UnsharpFilter(EglCore eglCore) {
        super(eglCore, "unsharp");
    }

    public void setSharpness(float sharpness) {
        // Out-of-range input is clamped, e.g. -1 becomes 0.0 and 3 becomes 1.0.
        if (sharpness < 0.0f) {
            sharpness = 0.0f;
        } else if (sharpness > 1.0f) {
            sharpness = 1.0f;
        }

        this.sharpness = sharpness;
    }

    @Override
    public String[] getProgramNames() {
        return FilterAssetManager.getInstance().getShaderSources("unsharp");
    }

    @Override
    protected FrameBuffer createRenderer(ShaderProgram program) {
        int widthUniform = program.getUniformLocation("width");
        int heightUniform = program.getUniformLocation("height");
        int sharpUniform = program.getUniformLocation("sharp");

        return new UnsharpBinder(this, program, widthUniform, heightUniform, sharpUniform);
    }

    @Override
    public void setParameter(String name, Object value) {
        if (name == null || value == null) {
            return;
        }

        try {
            // The key is "sharp"; any other name, including "sharpness", is ignored.
            if ("sharp".equals(name)) {
                setSharpness(toFloat(value));
            }
        } catch (ClassCastException e) {
            Logger.logException(e);
        }
    }
}
