package com.path.activities.camera;

import android.graphics.RectF;
import android.os.Parcel;

import java.io.Serializable;

import javax.annotation.Nullable;

/**
 * Screen, input and surface sizes for the camera preview; all six must be positive before a crop
 * rectangle is computed.
 */
public class PreviewDimensions implements Serializable {

    private int inputWidth = 0;
    private int inputHeight = 0;
    private int surfaceWidth = 0;
    private int surfaceHeight = 0;
    private int screenWidth = 0;
    private int screenHeight = 0;

    public boolean isValid() {
        return screenWidth > 0
                && screenHeight > 0
                && inputWidth > 0
                && inputHeight > 0
                && surfaceWidth > 0
                && surfaceHeight > 0;
    }

    public void setScreenSize(int width, int height) {
        screenWidth = width;
        screenHeight = height;
    }

    public void setInputSize(int width, int height) {
        inputWidth = width;
        inputHeight = height;
    }

    public void setSurfaceSize(int width, int height) {
        surfaceWidth = width;
        surfaceHeight = height;
    }

    /**
     * Int product; very large sizes can overflow.
     */
    public int getInputArea() {
        return inputWidth * inputHeight;
    }


    public float getScreenAspectRatio() {
        return aspectRatio(screenWidth, screenHeight);
    }

    public float getInputAspectRatio() {
        return aspectRatio(inputWidth, inputHeight);
    }

    public float getSurfaceAspectRatio() {
        return aspectRatio(surfaceWidth, surfaceHeight);
    }

    /**
     * A zero or negative height gives 0 instead of dividing by zero.
     */
    public static float aspectRatio(int width, int height) {
        return height > 0 ? width / (float) height : 0.0f;

    }

    /*
    returns the cropping rectangle as coordinates
    in units [0,1] relative to the full surface view.
    if the surface view is rotated, the rectangle
    will be transformed back for the non-rotated
    view.
     */
    public RectF getCropRect(int rotation) {
        // Returns null until all three sizes have been set to positive values.
        if (!isValid()) {
            return null;
        }

        // Quarter-turn rotations swap width and height of surface and screen before fitting.
        if (rotation % 180 == 0) {
            // what part of the _surface_ view corresponds to the input?
            float[] inputSize = fitSize(getSurfaceAspectRatio(), getInputAspectRatio(), 1, 1);

            float effectiveInputArAfterCrop = getInputAspectRatio() * inputSize[0] / inputSize[1];

            return fitRect(getScreenAspectRatio(), effectiveInputArAfterCrop, inputSize[0], inputSize[1], false);
        } else {
            // what part of the _surface_ view corresponds to the input?
            float[] inputSize = fitSize(aspectRatio(surfaceHeight, surfaceWidth), getInputAspectRatio(), 1, 1);

            float effectiveInputArAfterCrop = getInputAspectRatio() * inputSize[0] / inputSize[1];
            // now pick out a portion of the actual view according to the screen AR to keep everything at the center
            return fitRect(aspectRatio(screenHeight, screenWidth), effectiveInputArAfterCrop, inputSize[0], inputSize[1], false);
        }
    }

    public static RectF fitRect(float ar, float targetAr, float arW, float arH, boolean flipped) {
        float[] size = fitSize(ar, targetAr, arW, arH);
        return centeredRect(size[0], size[1], flipped);
    }

    /**
     * Shrinks one side of the arW x arH box to match targetAr; e.g. ar 2.0, target 1.0, 1 x 1
     * gives 1 x 0.5, and ar 0.5 gives 0.5 x 1.
     */
    public static float[] fitSize(float ar, float targetAr, float arW, float arH) {
        if (ar == targetAr) {
            return new float[]{arW, arH};
        }

        if (ar > targetAr) {
            arH = arH * targetAr / ar;
        } else {
            arW = arW * ar / targetAr;
        }
        return new float[]{arW, arH};
    }

    /*
    makes a rectangle of width W and height H centered
    around the center
     */
    private static RectF centeredRect(float w, float h, boolean flipped) {
        // Centres a w x h box in the unit square, e.g. w 0.5 gives x from 0.25 to 0.75.
        float minX = (1 - w) / 2.0f;
        float minY = (1 - h) / 2.0f;
        float maxX = 1.0f - minX;
        float maxY = 1.0f - minY;

        RectF rect;
        // Flipped swaps top and bottom, so the rect has top greater than bottom.
        if (flipped) {
            rect = new RectF(minX, maxY, maxX, minY);
        } else {
            rect = new RectF(minX, minY, maxX, maxY);
        }

        return rect;
    }

    /**
     * Null is allowed and reads back as null.
     */
    public static void writeDimensions(Parcel p, @Nullable PreviewDimensions dimensions) {
        p.writeSerializable(dimensions);
    }

    public static PreviewDimensions readDimensions(Parcel p) {
        return (PreviewDimensions) p.readSerializable();
    }
}
