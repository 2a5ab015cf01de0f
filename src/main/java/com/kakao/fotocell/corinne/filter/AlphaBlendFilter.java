/*
 * Holds a blend alpha clamped to 0..1 and pairs the alphablend shader with an AlphaBlendBinder
 * that reads that alpha. Callers set the value directly or through the "alpha" parameter.
 * createRenderer looks up the shader's alpha uniform once per program and hands the location to
 * the binder.
 */
package com.kakao.fotocell.corinne.filter;

import com.kakao.fotocell.corinne.FilterAssetManager;
import com.kakao.fotocell.corinne.gl.EglCore;
import com.kakao.fotocell.corinne.gl.FrameBuffer;
import com.kakao.fotocell.corinne.gl.ShaderProgram;
import com.kakao.fotocell.corinne.core.BaseFilter;

/**
 * 두 이미지를 겹쳐주고 투명도를 조절한다.
 */
public class AlphaBlendFilter extends BaseFilter {
    /**
     * Starts at 1.0 and is read directly by AlphaBlendBinder in the same package.
     */
    float alpha = 1.0f;

    public void setAlpha(float alpha) {
        // Out-of-range input is clamped, e.g. 1.5 is stored as 1.0 and -0.2 as 0.0.
        if (alpha > 1.0f) {
            alpha = 1.0f;
        } else if (alpha < 0.0f) {
            alpha = 0.0f;
        }

        this.alpha = alpha;
    }

    public AlphaBlendFilter(EglCore eglCore) {
        super(eglCore, "alphablend");
    }

    @Override
    public void setParameter(String name, Object value) {
        // Other names and null values are ignored without any error.
        if ("alpha".equals(name) && value != null) {
            setAlpha(toFloat(value));
        }
    }

    @Override
    public String[] getProgramNames() {
        return FilterAssetManager.getInstance().getShaderSources("alphablend");
    }

    @Override
    protected FrameBuffer createRenderer(ShaderProgram program) {
        int loc = program.getUniformLocation("alpha");
        return new AlphaBlendBinder(this, program, loc);
    }
}
