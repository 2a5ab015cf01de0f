/*
 * Orders camera sizes by Manhattan distance from a target size, so Collections.min picks the
 * nearest one; ties compare equal.
 */
package com.path.camera.recorder;

import android.hardware.Camera;

import java.util.Comparator;

final class PreviewSizeComparator implements Comparator {

    final int targetWidth, targetHeight;

    PreviewSizeComparator(int targetWidth, int targetHeight) {
        this.targetWidth = targetWidth;
        this.targetHeight = targetHeight;
    }

    @Override
    public int compare(Object p0, Object p1) {
        return compareDistance((Camera.Size) p0, (Camera.Size) p1);
    }

    private int getDistance(Camera.Size size) {
        // A target of 1280x720 against 1280x960 gives 0 + 240 = 240.
        return Math.abs(targetWidth - size.width) + Math.abs(targetHeight - size.height);
    }

    public int compareDistance(Camera.Size a, Camera.Size b) {
        return getDistance(a) - getDistance(b);
    }
}
