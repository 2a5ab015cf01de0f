/*
 * Computes the largest size with the requested width-to-height ratio that fits inside the input by
 * trimming one side, and writes it to dimensions[0] (width) and dimensions[1] (height).
 */
package com.kakao.fotocell.corinne.c;

public class AspectRatio2 {
    /**
     * Calculate size to fit aspect ratio.
     */
    public static void computeFitSize(int width, int height, float aspectRatio, int[] dimensions) {
        if (height <= 0 || width <= 0) {
            throw new IllegalArgumentException("input width, height is zero or negative " + width +
                    ", " + height);
        }

        float inputAspectRatio = (float) width / (float) height;
        // A non-positive ratio means no constraint, so the input size is returned unchanged.
        if (aspectRatio <= 0 || aspectRatio == inputAspectRatio) {
            dimensions[0] = width;
            dimensions[1] = height;
            return;
        }

        // Example: 1000x1000 with ratio 2.0 has input ratio 1.0, so the else branch keeps width
        // 1000 and sets height to round(1000 / 2.0) = 500.
        if (inputAspectRatio > aspectRatio) {
            dimensions[0] = Math.round((float) height * aspectRatio);
            dimensions[1] = height;
        } else {
            dimensions[0] = width;
            dimensions[1] = Math.round((float) width / aspectRatio);
        }
    }
}
