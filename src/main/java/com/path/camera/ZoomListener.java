/*
 * Callbacks the gesture code uses to check zoom lock and report zoom.
 */
package com.path.camera;

public interface ZoomListener {
    boolean isZoomLocked();

    void setZoom(float value);

    void setZoomListener(com.kakao.fotocell.corinne.core.FilterGraph fgraph);
}
