/*
 * Holds a centre point whose coordinates are each clamped to 0..1, defaulting to 0.5, and draws
 * through a LokoPass. The pass loads the lookup image into lookupTexture on its first draw and
 * sends the fixed offsets with the centre; release deletes that texture and clears the field.
 */
package com.kakao.fotocell.corinne.filter;

import com.kakao.fotocell.corinne.FilterAssetManager;
import com.kakao.fotocell.corinne.gl.EglCore;
import com.kakao.fotocell.corinne.gl.FrameBuffer;
import com.kakao.fotocell.corinne.gl.GLTexture;
import com.kakao.fotocell.corinne.gl.ShaderProgram;
import com.kakao.fotocell.corinne.c.Logger;
import com.kakao.fotocell.corinne.core.BaseFilter;

public class LokoFilter extends BaseFilter {
    /**
     * Null until LokoPass's first draw, and again after release.
     */
    GLTexture lookupTexture;
    /** Clamped to 0..1. */
    float centerX = 0.5f;
    /** Clamped to 0..1. */
    float centerY = 0.5f;

    /**
     * Static and shared by all instances; the ten values are sent unchanged to the "samples"
     * uniform on each draw.
     */
    static final float[] offsets = {-0.08f, -0.05f, -0.03f, -0.02f, -0.01f, 0.01f, 0.02f, 0.03f, 0.05f, 0.08f};

    public LokoFilter(EglCore eglCore) {
        super(eglCore, "loko");
    }

    public void setCenterX(float value) {
        // Clamped, not rejected: -0.3 stores 0 and 1.4 stores 1; setCenterY does the same.
        if (value < 0) {
            value = 0;
        } else if (value > 1) {
            value = 1;
        }

        this.centerX = value;
    }

    public void setCenterY(float value) {
        if (value < 0) {
            value = 0;
        } else if (value > 1) {
            value = 1;
        }

        this.centerY = value;
    }

    @Override
    public String[] getProgramNames() {
        return FilterAssetManager.getInstance().getShaderSources("loko");
    }

    @Override
    protected FrameBuffer createRenderer(ShaderProgram program) {
        final int lookupLoc = program.getUniformLocation("lookup");
        final int samplesLoc = program.getUniformLocation("samples");
        final int centerXLoc = program.getUniformLocation("centerX");
        final int centerYLoc = program.getUniformLocation("centerY");

        return new LokoPass(this, program, lookupLoc, samplesLoc, centerXLoc, centerYLoc);
    }

    @Override
    public void setParameter(String name, Object object) {
        if (name == null || object == null) {
            return;
        }

        // A ClassCastException from toFloat is logged and leaves the centre as it was; other names
        // are ignored.
        try {
            if ("centerX".equals(name)) {
                setCenterX(toFloat(object));
            } else if ("centerY".equals(name)) {
                setCenterY(toFloat(object));
            }
        } catch (ClassCastException ex) {
            Logger.logException(ex);
        }
    }

    @Override
    public void release() {
        super.release();
        if (lookupTexture != null) {
            lookupTexture.delete();
            // Clearing the field lets a later draw load the image again rather than bind a deleted
            // texture.
            lookupTexture = null;
        }
    }
}
