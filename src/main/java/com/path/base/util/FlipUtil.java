package com.path.base.util;

/**
 * Which texture axis mirrors a front-camera picture. The flip is applied to the texture
 * coordinates after the rotation (see BaseGLFilter.updateTransform), so at 0 and 180 degrees the
 * picture's horizontal axis is the texture's u axis, and at 90 and 270 degrees it is the v axis.
 */
public class FlipUtil {
    private FlipUtil() {
    }

    public static boolean shouldFlipHorizontally(boolean mirrored, int degrees) {
        return mirrored && isUpright(degrees);
    }

    public static boolean shouldFlipVertically(boolean mirrored, int degrees) {
        return mirrored && !isUpright(degrees);
    }

    private static boolean isUpright(int degrees) {
        return ((degrees % 360) + 360) % 180 == 0;
    }
}
