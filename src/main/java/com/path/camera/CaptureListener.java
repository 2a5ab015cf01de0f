/*
 * Capture callback joining FilterHost and CaptureHost, plus notice of FilterGraph changes.
 */
package com.path.camera;

import com.kakao.fotocell.corinne.core.FilterGraph;
import com.path.camera.effects.FilterHost;

public interface CaptureListener extends FilterHost, CaptureHost {
    void onFilterChanged(FilterGraph filter);
}
