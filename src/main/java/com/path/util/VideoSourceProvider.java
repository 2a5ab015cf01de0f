/*
 * Supplies the CoverstoryPlayer that serves as a video source.
 */
package com.path.util;

import com.path.video.CoverstoryPlayer;

public interface VideoSourceProvider {
    public CoverstoryPlayer getVideoSource();
}
