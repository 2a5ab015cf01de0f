/*
 * Filter holding one offset value, kept within [0.01, 0.03], that can be set directly or through
 * the offset parameter name. Its renderer is built around the program's offset uniform location.
 */
package com.kakao.fotocell.corinne.filter;

import com.kakao.fotocell.corinne.FilterAssetManager;
import com.kakao.fotocell.corinne.gl.EglCore;
import com.kakao.fotocell.corinne.gl.FrameBuffer;
import com.kakao.fotocell.corinne.gl.ShaderProgram;
import com.kakao.fotocell.corinne.c.Logger;
import com.kakao.fotocell.corinne.core.BaseFilter;

public class Rgb3dFilter extends BaseFilter {

    /**
     * The default of 0.01 is the lower bound of the clamp range.
     */
    float offset = 0.01f;

    public Rgb3dFilter(EglCore eglCore) {
        super(eglCore, "rgb3d");
    }

    public void setOffset(float offset) {
        // E.g. 0.05 becomes 0.03 and 0.0 becomes 0.01; NaN fails both comparisons and is stored
        // unchanged.
        if (offset > 0.03f) {
            offset = 0.03f;
        } else if (offset < 0.01f) {
            offset = 0.01f;
        }
        this.offset = offset;
    }

    @Override
    public String[] getProgramNames() {
        return FilterAssetManager.getInstance().getShaderSources("rgb3d");
    }

    @Override
    protected FrameBuffer createRenderer(ShaderProgram parent) {
        int uniformLocation = parent.getUniformLocation("offset");
        return new AlphaBlendUniformBinder(this, parent, uniformLocation);
    }

    @Override
    public void setParameter(String paramName, Object param) {
        // Null arguments and names other than offset are ignored; a ClassCastException raised
        // during conversion is logged instead of thrown.
        if (paramName == null || param == null) {
            return;
        }

        try {
            if ("offset".equals(paramName)) {
                setOffset(toFloat(param));
            }
        } catch (ClassCastException e) {
            Logger.logException(e);
        }
    }
}
