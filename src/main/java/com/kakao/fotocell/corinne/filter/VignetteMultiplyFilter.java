/*
 * Reuses VignetteFilter's alpha, lookup and binder wiring, and only changes the filter name and
 * shader sources to vignette_multiply.
 */
package com.kakao.fotocell.corinne.filter;

import com.kakao.fotocell.corinne.FilterAssetManager;
import com.kakao.fotocell.corinne.gl.EglCore;

/**
 * 비네트(Vignette) 효과 필터 중 하나로, 곱하기 블렌딩 모드를 사용한다.
 */
public class VignetteMultiplyFilter extends VignetteFilter {
    public VignetteMultiplyFilter(EglCore eglCore) {
        super(eglCore, "vignette_multiply");
    }

    @Override
    public String[] getProgramNames() {
        return FilterAssetManager.getInstance().getShaderSources("vignette_multiply");
    }
}
