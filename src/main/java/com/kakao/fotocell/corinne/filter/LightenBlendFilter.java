/*
 * Keeps a blend weight clamped to 0..1, starting at 1, and draws through a LightenBlendPass that
 * reads the field directly on every draw. Only the "alpha" parameter name is recognised.
 */
package com.kakao.fotocell.corinne.filter;

import com.kakao.fotocell.corinne.FilterAssetManager;
import com.kakao.fotocell.corinne.gl.EglCore;
import com.kakao.fotocell.corinne.gl.FrameBuffer;
import com.kakao.fotocell.corinne.gl.ShaderProgram;
import com.kakao.fotocell.corinne.c.Logger;
import com.kakao.fotocell.corinne.core.BaseFilter;

public class LightenBlendFilter extends BaseFilter {
    /** Range is between 0 and 1. */
    float alpha;

    public LightenBlendFilter(EglCore eglCore) {
        super(eglCore, "lightenblend");
        alpha = 1;
    }

    /**
     * Sets alpha for the lighten-blend filter.
     * @param value The range should be between 0 and 1.
     */
    public void setAlpha(float value) {
        // Out-of-range input is clamped: -0.2 stores 0 and 1.5 stores 1; NaN fails both checks and
        // is stored unchanged.
        if (value < 0) {
            value = 0;
        } else if (value > 1) {
            value = 1;
        }

        this.alpha = value;
    }

    @Override
    public void setParameter(String name, Object object) {
        if (name == null || object == null) {
            return;
        }

        try {
            if ("alpha".equals(name)) {
                setAlpha(toFloat(object));
            }
        } catch (ClassCastException ex) {
            // A ClassCastException from the conversion is logged, and alpha keeps its previous
            // value.
            Logger.logException(ex);
        }
    }

    @Override
    public String[] getProgramNames() {
        return FilterAssetManager.getInstance().getShaderSources("lightenblend");
    }

    @Override
    protected FrameBuffer createRenderer(ShaderProgram program) {
        final int alphaLocation = program.getUniformLocation("u_alpha");
        return new LightenBlendPass(this, program, alphaLocation);
    }
}
