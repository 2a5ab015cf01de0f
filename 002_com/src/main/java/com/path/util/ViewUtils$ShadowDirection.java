package com.path.util;

/**
 * Bit flags for setShadow, combined with OR.
 */
public class ViewUtils$ShadowDirection {
    public static final int LEFT = 1 << 0;
    public static final int RIGHT = 1 << 1;
    public static final int UP = 1 << 2;
    public static final int DOWN = 1 << 3;
}
