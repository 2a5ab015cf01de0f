/*
 * Connects the shader program stored under the "cartoon2" asset key to a CartoonPass. The base
 * class gets the same key, and createRenderer resolves the "width" and "height" uniform locations
 * once per program so the pass only fills their values on each draw.
 */
package com.kakao.fotocell.corinne.filter;

import com.kakao.fotocell.corinne.FilterAssetManager;
import com.kakao.fotocell.corinne.gl.EglCore;
import com.kakao.fotocell.corinne.gl.FrameBuffer;
import com.kakao.fotocell.corinne.gl.ShaderProgram;
import com.kakao.fotocell.corinne.core.BaseFilter;

public class CartoonFilter extends BaseFilter {

    public CartoonFilter(EglCore eglCore) {
        super(eglCore, "cartoon2");
    }

    @Override
    public String[] getProgramNames() {
        return FilterAssetManager.getInstance().getShaderSources("cartoon2");
    }

    @Override
    protected FrameBuffer createRenderer(ShaderProgram program) {
        final int widthLoc = program.getUniformLocation("width");
        final int heightLoc = program.getUniformLocation("height");
        return new CartoonPass(this, program, widthLoc, heightLoc);
    }
}
