package com.path.camera;

import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.hardware.Camera;

import java.util.ArrayList;
import java.util.List;

/**
 * Maps between the camera driver's focus coordinates (-1000..1000 on both axes) and the preview
 * rect on screen, and builds the focus or metering area around a touch.
 */
class CameraGeometry {
    /**
     * Side of a focus area in view pixels before areaMultiple is applied.
     */
    private static final int AREA_SIZE = 200;

    private CameraGeometry() {
    }

    /**
     * Fills matrix with the driver-to-view mapping; the front camera is mirrored. Invert it to go
     * from the view to the driver.
     */
    static void prepareMatrix(Matrix matrix, boolean mirror, int displayOrientation, Rect previewRect) {
        matrix.setScale(mirror ? -1 : 1, 1);
        matrix.postRotate(displayOrientation);
        matrix.postScale(previewRect.width() / 2000f, previewRect.height() / 2000f);
        matrix.postTranslate(previewRect.centerX(), previewRect.centerY());
    }

    /**
     * One area of AREA_SIZE times areaMultiple centred on (x, y), kept inside the preview rect and
     * mapped with viewToDriver (the inverse of prepareMatrix).
     */
    static List<Camera.Area> focusAreas(int x, int y, float areaMultiple, Rect previewRect, Matrix viewToDriver) {
        int areaSize = Math.round(AREA_SIZE * areaMultiple);
        int left = clamp(x - areaSize / 2, previewRect.left, previewRect.right - areaSize);
        int top = clamp(y - areaSize / 2, previewRect.top, previewRect.bottom - areaSize);
        RectF area = new RectF(left, top, left + areaSize, top + areaSize);
        viewToDriver.mapRect(area);

        Rect driverArea = new Rect(clamp(Math.round(area.left), -1000, 1000), clamp(Math.round(area.top), -1000, 1000),
                clamp(Math.round(area.right), -1000, 1000), clamp(Math.round(area.bottom), -1000, 1000));
        List<Camera.Area> areas = new ArrayList<Camera.Area>(1);
        areas.add(new Camera.Area(driverArea, 1));
        return areas;
    }

    /**
     * Checks max before min, so when max < min (an area wider than the preview) max is returned.
     */
    private static int clamp(int value, int min, int max) {
        if (value > max) return max;
        if (value < min) return min;
        return value;
    }
}
