/*
 * Animation that flips a view about the vertical axis with a Camera while sliding it and shifting
 * it in depth. The constructors only store the ranges. initialize creates the Camera and resolves
 * the pivot. applyTransformation, which runs after that on each frame, interpolates angle, offset
 * and scale linearly and writes the result into the frame's matrix. The scale ranges never scale
 * the matrix here; they only divide the translation.
 */
package com.path.base.views.animation;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

public class OverlayPlayerRotateAnimation extends Animation {

    private final float fromDegrees;

    private final float toDegrees;

    private final float fromTranslateX;
    private final float fromTranslateY;

    private final float toTranslateX;
    private final float toTranslateY;

    /**
     * Interpolated each frame only to divide the translation.
     */
    private final float fromScaleX, toScaleX;
    private final float fromScaleY, toScaleY;

    private final int pivotXType;
    private final int pivotYType;
    private final float pivotXValue;
    private final float pivotYValue;

    /**
     * Resolved in initialize from the pivot type and value; unset before that.
     */
    private float pivotX;
    private float pivotY;
    /**
     * Size of the Camera z shift at its full extent; the short constructor passes 1.0.
     */
    private float depth;
    private Camera camera;
    /**
     * When true the z shift grows from 0 to depth; otherwise it shrinks from depth to 0.
     */
    private final boolean invertDepth;

    public OverlayPlayerRotateAnimation(float fromDegrees, float toDegrees, float fromTranslateX, float toTranslateX,
                                        float fromTranslateY, float toTranslateY,
                                        float fromScaleX, float toScaleX,
                                        float fromScaleY, float toScaleY, boolean invertDepth) {
        // Pivot at the view's centre, depth 1.0.
        this(fromDegrees, toDegrees, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f,
             fromTranslateX, toTranslateX, fromTranslateY, toTranslateY, fromScaleX, toScaleX,
             fromScaleY, toScaleY, 1.0f, invertDepth);
    }

    public OverlayPlayerRotateAnimation(float fromDegrees, float toDegrees,
                                        int pivotXType, float pivotXValue, int pivotYType, float pivotYValue,
                                        float fromTranslateX, float toTranslateX,
                                        float fromTranslateY, float toTranslateY,
                                        float fromScaleX, float toScaleX,
                               float fromScaleY, float toScaleY, float depth, boolean invertDepth){
        this.fromDegrees = fromDegrees;
        this.toDegrees = toDegrees;

        this.pivotXType = pivotXType;
        this.pivotXValue = pivotXValue;
        this.pivotYType = pivotYType;
        this.pivotYValue = pivotYValue;

        this.fromTranslateX = fromTranslateX;
        this.fromTranslateY = fromTranslateY;

        this.toTranslateX = toTranslateX;
        this.toTranslateY = toTranslateY;

        this.fromScaleX = fromScaleX;
        this.toScaleX = toScaleX;

        this.fromScaleY = fromScaleY;
        this.toScaleY = toScaleY;

        this.depth = depth;
        this.invertDepth = invertDepth;
    }

    @Override
    public void initialize(int width, int height, int parentWidth, int parentHeight) {
        super.initialize(width, height, parentWidth, parentHeight);
        // A new Camera on each initialize; applyTransformation dereferences it, so initialize must
        // run first.
        camera = new Camera();
        this.pivotX = resolveSize(pivotXType, pivotXValue, width, parentWidth);
        this.pivotY = resolveSize(pivotYType, pivotYValue, height, parentHeight);
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation transformation) {
        // Linear in interpolatedTime: -90 to 0 at 0.5 gives -45.
        final float degrees = fromDegrees + ((toDegrees - fromDegrees) * interpolatedTime);

        float scaleX = 1.0f;
        // Skipped when both ends are 1, which would give 1 anyway.
        if (!(fromScaleX == 1.0f && toScaleX == 1.0f)) {
            scaleX = fromScaleX + ((toScaleX - fromScaleX) * interpolatedTime);
        }

        float scaleY = 1.0f;
        if (!(fromScaleY == 1.0f && toScaleY == 1.0f)) {
            scaleY = fromScaleY + ((toScaleY - fromScaleY) * interpolatedTime);
        }

        float translateX = fromTranslateX;
        float translateY = fromTranslateY;
        if (fromTranslateX != toTranslateX) {
            translateX = fromTranslateX + ((toTranslateX - fromTranslateX) * interpolatedTime);
        }

        if (fromTranslateY != toTranslateY) {
            translateY = fromTranslateY + ((toTranslateY - fromTranslateY) * interpolatedTime);
        }

        final Matrix matrix = transformation.getMatrix();
        final Camera camera = this.camera;

        // save and restore bracket the z shift and rotation so they do not pile up on the Camera
        // across frames.
        camera.save();

        if (invertDepth) {
            camera.translate(0.0f, 0.0f, depth * interpolatedTime);
        } else {
            camera.translate(0.0f, 0.0f, depth * (1.0f - interpolatedTime));
        }

        camera.rotateY(degrees);
        // Overwrites the frame's matrix with the camera's projection.
        camera.getMatrix(matrix);

        camera.restore();

        // Moving the pivot to the origin before the projection and back after it makes the flip
        // turn about the pivot rather than the top-left corner.
        matrix.preTranslate(-pivotX, -pivotY);
        // The shift is divided by the current scale, so a scale of that factor applied on top
        // brings it back to translateX: 150 at scale 1.5 gives 100 here.
        matrix.postTranslate(translateX / scaleX + pivotX, translateY / scaleY + pivotY);
    }

    /**
     * Both overrides return true, so the framework treats this animation as changing the view's
     * bounds and its matrix.
     */
    @Override
    public boolean willChangeBounds() {
        return true;
    }

    @Override
    public boolean willChangeTransformationMatrix() {
        return true;
    }
}
