/*
 * Pairs the sketch shader with a SketchBinder, looking up the width, height and lookup uniform
 * locations once per program. The curve texture field is filled lazily by the binder on its first
 * uniform pass. It is deleted here on release, after the base class releases its own resources.
 */
package com.kakao.fotocell.corinne.filter;

import com.kakao.fotocell.corinne.FilterAssetManager;
import com.kakao.fotocell.corinne.gl.EglCore;
import com.kakao.fotocell.corinne.gl.FrameBuffer;
import com.kakao.fotocell.corinne.gl.GLTexture;
import com.kakao.fotocell.corinne.gl.ShaderProgram;
import com.kakao.fotocell.corinne.core.BaseFilter;

/**
 * 스케치 필터.
 */
public class SketchFilter extends BaseFilter {
    /**
     * Null until SketchBinder first applies uniforms, and deleted by release.
     */
    GLTexture curveTexture;

    public SketchFilter(EglCore eglCore) {
        super(eglCore, "sketch");
    }

    @Override
    public String[] getProgramNames() {
        return FilterAssetManager.getInstance().getShaderSources("sketch");
    }

    @Override
    protected FrameBuffer createRenderer(ShaderProgram program) {
        int widthUniform = program.getUniformLocation("width");
        int heightUniform = program.getUniformLocation("height");
        int lookupUniform = program.getUniformLocation("lookup");

        return new SketchBinder(this, program, widthUniform, heightUniform, lookupUniform);
    }

    @Override
    public void release() {
        super.release();

        if (this.curveTexture != null) {
            curveTexture.delete();
        }
    }
}
