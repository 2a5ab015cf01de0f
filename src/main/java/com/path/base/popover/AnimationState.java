/*
 * Seven animation phases, covering enter, exit and generic animation progress.
 */
package com.path.base.popover;

public enum AnimationState {
    NONE,
    ENTER_ANIMATION_DONE,
    ANIMATING_ENTER,
    ANIMATING_EXIT,
    ANIMATING,
    ANIMATION_EXIT_DONE,
    ANIMATION_DONE
}
