/*
 * Reuses VignetteFilter's alpha, lookup and binder wiring, and only changes the filter name and
 * shader sources to vignette_overlay.
 */
package com.kakao.fotocell.corinne.filter;

import com.kakao.fotocell.corinne.FilterAssetManager;
import com.kakao.fotocell.corinne.gl.EglCore;

/**
 * 비네트(Vignette) 효과 필터 중 하나로, 오버레이 블렌딩 모드를 사용한다.
 */
public class VignetteOverlayFilter extends VignetteFilter {
    public VignetteOverlayFilter(EglCore eglCore) {
        super(eglCore, "vignette_overlay");
    }

    @Override
    public String[] getProgramNames() {
        return FilterAssetManager.getInstance().getShaderSources("vignette_overlay");
    }
}
