/*
 * Keeps a contrast setting clamped to -50..100 and draws through a ContrastLookupPass, which reads
 * getContrastFactor and creates the lookupTexture field on its first draw. That texture belongs to
 * this filter, so release deletes it after the base resources.
 */
package com.kakao.fotocell.corinne.filter;

import com.kakao.fotocell.corinne.FilterAssetManager;
import com.kakao.fotocell.corinne.gl.EglCore;
import com.kakao.fotocell.corinne.gl.FrameBuffer;
import com.kakao.fotocell.corinne.gl.GLTexture;
import com.kakao.fotocell.corinne.gl.ShaderProgram;
import com.kakao.fotocell.corinne.core.BaseFilter;

public class ContrastFilter extends BaseFilter {
    GLTexture lookupTexture;
    private int contrast = 0;

    public ContrastFilter(EglCore eglCore) {
        super(eglCore, "contrast");
    }

    /**
     * Sets contrast.
     * @param value Range is between -50 and 100.
     */
    public void setContrast(int value) {
        // Out-of-range input is clamped, not rejected: -80 stores -50 and 150 stores 100.
        if (value < -50) {
            value = -50;
        } else if (value > 100) {
            value = 100;
        }
        this.contrast = value;
    }

    @Override
    public void setParameter(String name, Object value) {
        if ("contrast".equals(name) && value != null) {
            // Other names, and null values, are ignored.
            setContrast(toInt(value));
        }
    }

    @Override
    protected String[] getProgramNames() {
        return FilterAssetManager.getInstance().getShaderSources("contrast");
    }

    @Override
    protected FrameBuffer createRenderer(ShaderProgram program) {
        final int lookupLoc = program.getUniformLocation("lookup");
        final int strengthLoc = program.getUniformLocation("u_contrast");

        return new ContrastLookupPass(this, program, lookupLoc, strengthLoc);
    }

    @Override
    public void release() {
        super.release();
        // The texture is null until a first render has run.
        if (lookupTexture != null) {
            lookupTexture.delete();
        }
    }

    final float getContrastFactor() {
        // Maps -50..100 onto 0..1 linearly: -50 gives 0, 0 gives 50/150 ≈ 0.333 and 100 gives 1.
        return (contrast + 50) / 150f;
    }
}
