/*
 * Fills an array indexed by Transformation ordinal, where SQUARE_CENTER_CROP gets 1, NONE gets 2
 * and others stay 0. Each assignment tolerates a missing constant.
 */
package com.path.base.util;

// Maps ImageUtils.Transformation ordinals to switch case labels.
class TransformationSwitchMap {
  static final int[] TRANSFORMATION = new int[ImageUtils.Transformation.values().length];

  static {
    try {
      TRANSFORMATION[ImageUtils.Transformation.SQUARE_CENTER_CROP.ordinal()] = 1;
    } catch (NoSuchFieldError ignored) {}
    try {
      TRANSFORMATION[ImageUtils.Transformation.NONE.ordinal()] = 2;
    } catch (NoSuchFieldError ignored) {}
  }
}
