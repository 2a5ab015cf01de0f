package com.kakao.fotocell.corinne.filter;

import com.kakao.fotocell.corinne.FilterAssetManager;
import com.kakao.fotocell.corinne.gl.EglCore;

/**
 * 비네트(Vignette) 효과 필터 중 하나로, 색상 번 블렌딩 모드를 사용한다.
 */
public class VignetteColorBurnFilter extends VignetteFilter {
    /**
     * Passes its own name to the base filter and reuses the vignette uniforms, alpha and lookup.
     */
    public VignetteColorBurnFilter(EglCore eglCore) {
        super(eglCore, "vignette_colorburn");
    }

    @Override
    public String[] getProgramNames() {
        return FilterAssetManager.getInstance().getShaderSources("vignette_colorburn");
    }
}
