package com.path.views.search;

/**
 * Where a view was laid out (left, top, right, bottom) at a moment, kept to animate it from there
 * after the next layout.
 */
class ViewBounds {
    final int left;
    final int top;
    final int right;
    final int bottom;

    ViewBounds(int left, int top, int right, int bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    int getX() {
        return left;
    }

    int getY() {
        return top;
    }
}
