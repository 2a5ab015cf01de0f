/*
 * Keeps three width and height pairs, for the camera input, the drawing surface and the screen,
 * and turns them into a rectangle in 0 to 1 coordinates in which the input fits centred.
 * getRectForRotation first fits the input into the surface with fitSize, then centres the result
 * within the screen aspect using computeCenteredRect and buildRect. It is Serializable so that
 * CameraSavedState can parcel it with writeSerializable.
 */
package com.path.base.activities.camera;

import android.graphics.RectF;
import android.os.Parcel;

import java.io.Serializable;

public class PreviewDimensions implements Serializable {
    private int inputWidth = 0;
    private int inputHeight = 0;
    private int surfaceWidth = 0;
    private int surfaceHeight = 0;
    private int screenWidth = 0;
    private int screenHeight = 0;

    /**
     * All six sizes must be positive; getRectForRotation returns null otherwise, so partly set
     * dimensions yield no rect.
     */
    public boolean isValid() {
        return screenWidth > 0
                && screenHeight > 0
                && inputWidth > 0
                && inputHeight > 0
                && surfaceWidth > 0
                && surfaceHeight > 0;
    }

    public void setScreenSize(int width, int height) {
        this.screenWidth = width;
        this.screenHeight = height;
    }

    public void setInputSize(int width, int height) {
        this.inputWidth = width;
        this.inputHeight = height;
    }

    public void setSurfaceSize(int width, int height) {
        this.surfaceWidth = width;
        this.surfaceHeight = height;
    }

    public int getInputArea() {
        return inputWidth * inputHeight;
    }

    public float getScreenAspect() {
        return aspectRatio(screenWidth, screenHeight);
    }

    public float getInputAspect() {
        return aspectRatio(inputWidth, inputHeight);
    }

    public float getSurfaceAspect() {
        return aspectRatio(surfaceWidth, surfaceHeight);
    }

    /**
     * Returns 0 instead of dividing when height is zero or negative.
     */
    public static float aspectRatio(int width, int height) {
        return height <= 0 ? 0 : (float) width / height;
    }

    /**
     * At 90 or 270 degrees the surface and screen aspects are taken as height over width, but the
     * input aspect is not swapped. Example at 0: surface 1080x1920 (0.5625), input 1920x1080
     * (1.7778), screen 1080x1920. fitSize gives {0.3164, 1}, and the adjusted buffer ratio is
     * 1.7778 * 0.3164 = 0.5625. That equals the screen aspect, so the rect is (0.3418, 0, 0.6582,
     * 1).
     */
    public RectF getRectForRotation(int rotationDegrees) {
        if (!isValid()) {
            return null;
        }

        if (rotationDegrees % 180 == 0) {
            float[] scale = fitSize(getSurfaceAspect(), getInputAspect(), 1, 1);
            return computeCenteredRect(getScreenAspect(), getInputAspect() * scale[0] / scale[1], scale[0], scale[1], false);
        } else {
            float[] scale = fitSize(aspectRatio(surfaceHeight, surfaceWidth), getInputAspect(), 1, 1);
            return computeCenteredRect(aspectRatio(screenHeight, screenWidth), getInputAspect() * scale[0] / scale[1], scale[0], scale[1], false);
        }
    }

    /**
     * When the surface is wider than the buffer, the height share shrinks by bufferRatio /
     * surfaceRatio; otherwise the width share shrinks by surfaceRatio / bufferRatio. maxBottom
     * feeds the width share and maxRight the height share.
     */
    public static RectF computeCenteredRect(float surfaceRatio, float bufferRatio, float maxBottom, float maxRight,
            boolean maximize) {
        float widthPct, heightPct;
        if (surfaceRatio == bufferRatio) {
            heightPct = maxRight;
            widthPct = maxBottom;
        } else if (surfaceRatio > bufferRatio) {
            heightPct = maxRight * bufferRatio / surfaceRatio;
            widthPct = maxBottom;
        } else {
            heightPct = maxRight;
            widthPct = maxBottom * surfaceRatio / bufferRatio;
        }

        return buildRect(widthPct, heightPct, maximize);
    }

    /**
     * Uses the same three cases as computeCenteredRect but returns the two shares, maxBottom's
     * first, instead of a rect.
     */
    public static float[] fitSize(float surfaceRatio, float bufferRatio, float maxBottom, float maxRight) {
        if (surfaceRatio == bufferRatio) {
            return new float[] { maxBottom, maxRight };
        } else if (surfaceRatio > bufferRatio) {
            return new float[] { maxBottom, maxRight * bufferRatio / surfaceRatio };
        } else {
            return new float[] { maxBottom * surfaceRatio / bufferRatio, maxRight };
        }
    }

    /**
     * Centres the shares by making each margin half of the unused fraction: a width share of 0.5
     * gives left 0.25 and right 0.75. With invert set, top and bottom swap, so top ends up greater
     * than bottom.
     */
    private static RectF buildRect(float widthPct, float heightPct, boolean invert) {
        float widthRatio = (1.0f - widthPct) / 2.0f;
        float heightRatio = (1.0f - heightPct) / 2.0f;
        if (invert) {
            return new RectF(widthRatio, 1.0f - heightRatio, 1.0f - widthRatio, heightRatio);
        } else {
            return new RectF(widthRatio, heightRatio, 1.0f - widthRatio, 1.0f - heightRatio);
        }
    }

    public static void writeToParcel(Parcel parcel, PreviewDimensions dimensions) {
        parcel.writeSerializable(dimensions);
    }

    public static PreviewDimensions readFromParcel(Parcel parcel) {
        return (PreviewDimensions) parcel.readSerializable();
    }
}
