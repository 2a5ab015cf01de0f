/*
 * Draws its input through the basic shader with a plain FrameBuffer and sets no extra uniforms;
 * setParameter is not overridden here.
 */
package com.kakao.fotocell.corinne.filter;

import com.kakao.fotocell.corinne.FilterAssetManager;
import com.kakao.fotocell.corinne.gl.EglCore;
import com.kakao.fotocell.corinne.gl.FrameBuffer;
import com.kakao.fotocell.corinne.gl.ShaderProgram;
import com.kakao.fotocell.corinne.core.BaseFilter;

/**
 * Basic filter로 원본의 내용을 출력만 하는 필터이다.
 */
public class BasicFilter extends BaseFilter {
    public BasicFilter(EglCore eglCore) {
        super(eglCore, "basic");
    }

    @Override
    public String[] getProgramNames() {
        return FilterAssetManager.getInstance().getShaderSources("basic");
    }

    @Override
    protected FrameBuffer createRenderer(ShaderProgram program) {
        // A plain FrameBuffer is enough because this filter has no uniforms of its own to apply.
        return new FrameBuffer(program);
    }
}
