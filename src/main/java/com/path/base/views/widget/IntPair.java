package com.path.base.views.widget;

/**
 * Plain, changeable pair of two ints.
 */
class IntPair {
    int first;
    int second;

    IntPair(int a, int b) {
        this.first = a;
        this.second = b;
    }
}
