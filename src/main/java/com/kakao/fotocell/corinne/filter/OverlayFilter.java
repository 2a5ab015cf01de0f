/*
 * Filter with a single alpha value, kept within [0,1], that can be set directly or through the
 * generic parameter interface. Its OverlayUniform renderer sends the value to the shader's alpha
 * uniform on every draw.
 */
package com.kakao.fotocell.corinne.filter;

import com.kakao.fotocell.corinne.FilterAssetManager;
import com.kakao.fotocell.corinne.gl.EglCore;
import com.kakao.fotocell.corinne.gl.FrameBuffer;
import com.kakao.fotocell.corinne.gl.ShaderProgram;
import com.kakao.fotocell.corinne.c.Logger;
import com.kakao.fotocell.corinne.core.BaseFilter;

public class OverlayFilter extends BaseFilter {
    /**
     * Defaults to 1.0, the upper end of the clamp range.
     */
    float alpha = 1.0f;

    public OverlayFilter(EglCore eglCore) {
        super(eglCore, "overlay");
    }

    public void setAlpha(float alpha) {
        // Clamps out-of-range input, e.g. -0.5 becomes 0.0 and 1.2 becomes 1.0; NaN fails both
        // comparisons and is stored unchanged.
        if (alpha < 0.0f) {
            alpha = 0.0f;
        } else if (alpha > 1.0f) {
            alpha = 1.0f;
        }
        this.alpha = alpha;
    }

    @Override
    public void setParameter(String paramName, Object param) {
        // A null name or value is ignored, other names do nothing, and a ClassCastException raised
        // while converting the value is logged instead of thrown.
        if (paramName == null || param == null) {
            return;
        }

        try {
            if ("alpha".equals(paramName)) {
                setAlpha(toFloat(param));
            }
        } catch (ClassCastException e) {
            Logger.logException(e);
        }
    }

    @Override
    public String[] getProgramNames() {
        return FilterAssetManager.getInstance().getShaderSources("overlay");
    }

    @Override
    protected FrameBuffer createRenderer(ShaderProgram parent) {
        int alphaLocation = parent.getUniformLocation("alpha");
        return new OverlayUniform(this, parent, alphaLocation);
    }
}
