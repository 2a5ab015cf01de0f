/*
 * Enumerates fixed width-to-height ratios, each with its float quotient, and maps pixel dimensions
 * to the first ratio whose scaled sides match, falling back to Unknown.
 */
package com.path.camera;

public enum AspectRatio {
  Unknown(-1, -1),
  R1x1(1, 1),
  R3x4(3, 4),
  R4x3(4, 3),
  R9x16(9, 16),
  R16x9(16, 9);

  public final int width;
  public final int height;
  public final float value;

  public int resultWidth;
  public int resultHeight;

  AspectRatio(int width, int height) {
    this.width = width;
    this.height = height;
    this.value = 1.0f * width / height;
  }

  @Override
  public String toString() {
    return width + " : " + height;
  }

  public static AspectRatio forDimensions(int width, int height) {
    for (AspectRatio ratio : AspectRatio.values()) {
      if (ratio == Unknown) {
        continue;
      }

      // Integer quotients are compared, and ratios are tried in declaration order; for 1920x1080,
      // only R16x9 gives 120 on both sides.
      if (width / ratio.width == height / ratio.height) {
        return ratio;
      }
    }

    return Unknown;
  }
}
