/*
 * Holds two mutable float settings with defaults, a velocity threshold of 5.0 and a scroll ratio
 * of 0.5, read and replaced through plain getters and setters.
 */
package com.path.base.config;

public class ScrollAwareImageLoaderSettings {
    private float velocityThreshold = 5.0f;
    private float scrollRatio = 0.5f;

    public float getVelocityThreshold() {
        return velocityThreshold;
    }

    public void setVelocityThreshold(float velocityThreshold) {
        this.velocityThreshold = velocityThreshold;
    }

    public float getScrollRatio() {
        return scrollRatio;
    }

    public void setScrollRatio(float scrollRatio) {
        this.scrollRatio = scrollRatio;
    }
}
