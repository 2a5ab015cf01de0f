/*
 * Mutable holder of two animation values, speed defaulting to 5.0 and ratio to 0.5, with no range
 * checks in the setters.
 */
package com.path.base.config;

public class AnimationConfig {
    
    private float speed = 5.0f;
    private float ratio = 0.5f;
    
    public float getSpeed() {
        return speed;
    }
    
    public void setSpeed(float speed) {
        this.speed = speed;
    }
    
    public float getRatio() {
        return ratio;
    }
    
    public void setRatio(float ratio) {
        this.ratio = ratio;
    }

}
