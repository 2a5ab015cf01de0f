package com.path.talk.views;

/**
 * Multiplier for how far the ring grows beyond its normal size at the start of an animation.
 */
enum AmbientPresenceIcon$RingSize {
    SMALL(2f),
    NORMAL(0.65f);

    private float scaleFactor;

    AmbientPresenceIcon$RingSize(float scaleFactor) {
        this.scaleFactor = scaleFactor;
    }

    public float getScaleFactor() {
        return scaleFactor;
    }
}
