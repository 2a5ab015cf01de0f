/*
 * Connects the shader program found under the "grid" asset key to a GridPass, resolving the
 * "width" and "height" uniform locations once in createRenderer so the pass only has to set their
 * values per draw.
 */
package com.kakao.fotocell.corinne.filter;

import com.kakao.fotocell.corinne.FilterAssetManager;
import com.kakao.fotocell.corinne.gl.EglCore;
import com.kakao.fotocell.corinne.gl.FrameBuffer;
import com.kakao.fotocell.corinne.gl.ShaderProgram;
import com.kakao.fotocell.corinne.core.BaseFilter;

public class GridFilter extends BaseFilter {

    public GridFilter(EglCore eglCore) {
        super(eglCore, "grid");
    }

    @Override
    public String[] getProgramNames() {
        return FilterAssetManager.getInstance().getShaderSources("grid");
    }

    @Override
    protected FrameBuffer createRenderer(ShaderProgram program) {
        final int widthLoc = program.getUniformLocation("width");
        final int heightLoc = program.getUniformLocation("height");
        return new GridPass(this, program, widthLoc, heightLoc);
    }
}
