/*
 * Holds a 0..1 alpha for the screenblend shader and builds a ScreenBlendBinder with the u_alpha
 * location to upload it on each draw. Parameters arrive through setParameter, which ignores null
 * names and values. It logs a ClassCastException instead of letting it propagate.
 */
package com.kakao.fotocell.corinne.filter;

import com.kakao.fotocell.corinne.FilterAssetManager;
import com.kakao.fotocell.corinne.gl.EglCore;
import com.kakao.fotocell.corinne.gl.FrameBuffer;
import com.kakao.fotocell.corinne.gl.ShaderProgram;
import com.kakao.fotocell.corinne.c.Logger;
import com.kakao.fotocell.corinne.core.BaseFilter;

/**
 * 두 이미지를 스크린 모드로 겹친다.
 */
public class ScreenBlendFilter extends BaseFilter {
    /**
     * Defaults to 1.0 until a value is set.
     */
    float alpha = 1.0f;

    public ScreenBlendFilter(EglCore eglCore) {
        super(eglCore, "screenblend");
    }

    public void setAlpha(float alpha) {
        // Out-of-range input is clamped, e.g. -0.1 is stored as 0.0 and 2.0 as 1.0.
        if (alpha < 0.0f) {
            alpha = 0.0f;
        } else if (alpha > 1.0f) {
            alpha = 1.0f;
        }

        this.alpha = alpha;
    }

    @Override
    public void setParameter(String name, Object value) {
        if (name == null || value == null) {
            return;
        }

        // If a ClassCastException escapes the conversion, it is logged and alpha keeps its
        // previous value.
        try {
            if ("alpha".equals(name)) {
                setAlpha(toFloat(value));
            }
        } catch (ClassCastException e) {
            Logger.logException(e);
        }
    }

    @Override
    public String[] getProgramNames() {
        return FilterAssetManager.getInstance().getShaderSources("screenblend");
    }

    @Override
    protected FrameBuffer createRenderer(ShaderProgram program) {
        int loc = program.getUniformLocation("u_alpha");
        return new ScreenBlendBinder(this, program, loc);
    }
}
