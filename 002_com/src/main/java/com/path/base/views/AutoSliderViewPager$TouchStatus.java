package com.path.base.views;

/**
 * Touch phase of the pager: NORMAL before any touch, DRAGGING while a finger is down, DRAGGED
 * after release.
 */
enum AutoSliderViewPager$TouchStatus {
    DRAGGING,
    DRAGGED,
    NORMAL,
}
