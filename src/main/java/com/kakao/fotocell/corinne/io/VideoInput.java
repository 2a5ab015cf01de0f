package com.kakao.fotocell.corinne.io;

import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.opengl.Matrix;
import android.view.Surface;

import com.kakao.fotocell.corinne.gl.EglCore;
import com.kakao.fotocell.corinne.gl.GLTexture;
import com.kakao.fotocell.corinne.c.AspectRatio2;
import com.kakao.fotocell.corinne.c.Logger;
import com.kakao.fotocell.corinne.filter.TransformFilter;

import java.util.HashMap;
import java.util.Map;

/**
 * Implementation of camera/video input.
 * This class functions as a wrapper of SurfaceTexture. It renders external texture by TransformFilter automatically.
 */
public class VideoInput extends BaseInput {
    private SurfaceTexture surfaceTexture;
    private Surface surface;
    private TransformFilter renderer;
    private boolean initialized;
    private boolean sizeDirty;
    private boolean matrixDirty;
    /**
     * Set by latchFrame, cleared once getTexture renders that frame.
     */
    private boolean frameAvailable = false;

    private GLTexture sourceTexture;

    private GLTexture outputTexture;

    private float[] transformMatrix = new float[16];
    private int[] textureSize = new int[2];
    private Map<String, GLTexture> textures = new HashMap<>();

    private int rotation = 0;

    private boolean flipHorizontal = false;
    private boolean flipVertical = false;

    /**
     * 0 means no crop: the output keeps the width/height aspect.
     */
    private float cropRatio = 0.0f;

    private int width = 100;
    private int height = 100;

    public VideoInput() {
        Matrix.setIdentityM(transformMatrix, 0);
    }

    @Override
    public void init(EglCore glContext) {
        if (initialized) {
            return;
        }

        // Texture starts at textureSize (0x0 until a setter runs) and is resized lazily in
        // getTexture.
        sourceTexture = GLTexture.createExternal(textureSize[0], textureSize[1]);
        textures.put("texOrigin", sourceTexture);

        surfaceTexture = new SurfaceTexture(sourceTexture.getName());
        surface = new Surface(surfaceTexture);
        renderer = new TransformFilter(glContext);
        initialized = true;
    }

    /**
     * Must run on the GL thread; applies staged matrix and size changes, and re-renders only when
     * a new frame was latched, otherwise returning the last output (null before the first frame).
     */
    @Override
    public synchronized GLTexture getTexture() {
        if (matrixDirty) {
            renderer.setMatrix(transformMatrix);
            matrixDirty = false;
        }

        if (sizeDirty) {
            sourceTexture.resize(textureSize[0], textureSize[1]);
            sizeDirty = false;
        }

        if (frameAvailable) {
            this.outputTexture = renderer.render(textures);
            frameAvailable = false;
        }

        return outputTexture;
    }

    @Override
    public void release() {
        if (!initialized) {
            return;
        }

        this.surfaceTexture.release();
        this.surface.release();
        this.renderer.release();
        this.sourceTexture.delete();
        if (outputTexture != null) {
            outputTexture.delete();
            outputTexture = null;
        }
        initialized = false;
    }

    /**
     * Ignored before init, so early frame callbacks do nothing.
     */
    public void latchFrame() {
        if (initialized) {
            surfaceTexture.updateTexImage();
            frameAvailable = true;
        }
    }

    public int getWidth() {
        return textureSize[0];
    }

    public int getHeight() {
        return textureSize[1];
    }

    public SurfaceTexture getSurfaceTexture() {
        return this.surfaceTexture;
    }

    public Surface getSurface() {
        return this.surface;
    }

    /**
     * Sets output image size. GL thread is needed to allocate texture after changing size.
     *
     * @param width  the output width
     * @param height the output height
     */
    public synchronized void setSize(int width, int height) {
        Logger.debug("VideoInput:setSize - %dx%d", width, height);
        if (width <= 0 || height <= 0) {
            throw new IllegalArgumentException("width and height must be a positive number: " + width + ", " + height);
        }

        // Size and matrix are recomputed on the caller's thread; the GL work is deferred via the
        // dirty flags.
        if (width != this.width || height != this.height) {
            updateSize(width, height, rotation, cropRatio, textureSize);
            updateMatrix(width, height, cropRatio, rotation, flipHorizontal, flipVertical, transformMatrix);
            matrixDirty = true;
            sizeDirty = true;
        }
        this.width = width;
        this.height = height;
    }

    /**
     * Sets crop ratio of output image.
     * It will crop input image to fit this aspect ratio.
     *
     * @param ratio width/height ratio of input image
     */
    public synchronized void setCropRatio(float ratio) {
        Logger.debug("VideoInput:setCropRatio - %f", ratio);
        if (ratio != this.cropRatio) {
            updateSize(width, height, rotation, ratio, textureSize);
            updateMatrix(width, height, ratio, rotation, flipHorizontal, flipVertical, transformMatrix);
            matrixDirty = true;
            sizeDirty = true;
        }
        this.cropRatio = ratio;
    }

    /**
     * Sets the orientation of the display relative to camera orientation.
     * This is used to rotate the frames in the preview to match the current device
     * orientation.
     *
     * @param sensorOrientation the rotation of the camera, in degrees relative to the
     *                          display. Use the value returned by {@link Camera.CameraInfo#orientation}
     * @param facing            the relative position of the camera to the phone screen, either
     *                          {@link Camera.CameraInfo#CAMERA_FACING_FRONT} or
     *                          {@link Camera.CameraInfo#CAMERA_FACING_BACK}.
     */
    public synchronized void setOrientation(int sensorOrientation, int facing) {
        // Inverts sensor rotation: 90 becomes 270, 0 stays 0. Front cameras rotate back (270 ->
        // 90) and mirror on the axis matching rotation parity.
        int rotation = (360 - sensorOrientation) % 360;
        boolean flipHorizontal = false;
        boolean flipVertical = false;
        if (facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            rotation = 360 - rotation;
            if (rotation % 180 != 0) {
                flipVertical = true;
            } else {
                flipHorizontal = true;
            }
        }

        if (rotation != this.rotation || flipHorizontal != this.flipHorizontal || flipVertical != this.flipVertical) {
            updateSize(width, height, rotation, cropRatio, textureSize);
            updateMatrix(width, height, cropRatio, rotation, flipHorizontal, flipVertical, transformMatrix);
            matrixDirty = true;
            sizeDirty = true;
        }

        this.rotation = rotation;
        this.flipHorizontal = flipHorizontal;
        this.flipVertical = flipVertical;
    }

    /**
     * Sets the orientation of the display relative to camera orientation.
     * This is used to rotate the frames in the preview to match the current device
     * orientation.
     *
     * @param rotation the rotation of the display relative to camera sensor nature orientation,
     *                 should be a multiple of 90. (not a camera orientation returned by Camera.CameraInfo)
     */
    public synchronized void setRotation(int rotation) {
        Logger.debug("VideoInput:setRotation - %d", rotation);
        // The remainder keeps a negative rotation's sign: -90 stays -90.
        if (rotation % 90 != 0) {
            throw new IllegalArgumentException("Rotation is not a multiple of 90: " + rotation);
        }
        int normalized = rotation % 360;
        if (normalized != this.rotation) {
            updateSize(width, height, normalized, cropRatio, textureSize);
            updateMatrix(width, height, cropRatio, normalized, flipHorizontal, flipVertical, transformMatrix);
            matrixDirty = true;
            sizeDirty = true;
        }

        this.rotation = normalized;
    }

    /**
     * Flip this image horizontally with the given value whether it should enable horizontal flipping.
     *
     * @param flip true to flip the output horizontally
     */
    public synchronized void setFlipHorizontal(boolean flip) {
        // Flipping changes only the matrix, not the texture size.
        if (flip != flipHorizontal) {
            updateMatrix(width, height, cropRatio, rotation, flip, flipVertical, transformMatrix);
            matrixDirty = true;
        }
        this.flipHorizontal = flip;
    }

    /**
     * Sets the value whether this image should be flipped vertically.
     *
     * @param flip true to flip the output vertically
     */
    public synchronized void setFlipVertical(boolean flip) {
        if (flip != flipVertical) {
            updateMatrix(width, height, cropRatio, rotation, flipHorizontal, flip, transformMatrix);
            matrixDirty = true;
        }
        this.flipVertical = flip;
    }

    private void updateSize(int width, int height, int rotation, float cropRatio, int[] result) {
        // At 90 or 270 degrees width and height swap before fitting to the crop ratio.
        if (rotation % 180 != 0) {
            AspectRatio2.computeFitSize(height, width, cropRatio, result);
        } else {
            AspectRatio2.computeFitSize(width, height, cropRatio, result);
        }
        Logger.debug("VideoInput:updateSize - %dx%d, %d, %f -> %dx%d", width, height, rotation, cropRatio, result[0], result[1]);
    }

    private void updateMatrix(
            int width,
            int height,
            float cropRatio,
            int rotation,
            boolean flipHorizontal,
            boolean flipVertical,
            float[] result) {
        Logger.debug("VideoInput:updateMatrix - %dx%d, %f, %d, %b, %b", width, height, cropRatio, rotation, flipHorizontal, flipVertical);
        float[] projection = new float[16];
        float[] model = new float[16];
        float hfw = width / 2.0f;
        float hfh = height / 2.0f;

        float ratio = (float) width / (float) height;
        // With no crop ratio the output aspect is used, so nothing is cropped.
        if (cropRatio == 0.0f) {
            cropRatio = ratio;
        } else if (rotation % 180 != 0) {
            // Rotated frames are measured sideways, so the ratio is inverted: 4:3 becomes 3:4.
            cropRatio = 1.0f / cropRatio;
        }

        // Wider than the crop: narrow the horizontal extent. For 200x100 with ratio 1, x spans
        // -50..50 and y -50..50.
        if (ratio > cropRatio) {
            Matrix.orthoM(projection, 0, -cropRatio * hfh, cropRatio * hfh, -hfh, hfh, -1.0f, 1.0f);
        } else {
            Matrix.orthoM(projection, 0, -hfw, hfw, -hfw / cropRatio, hfw / cropRatio, -1.0f, 1.0f);
        }

        Matrix.setIdentityM(model, 0);
        Matrix.rotateM(model, 0, rotation, 0.0f, 0.0f, 1.0f);
        if (flipHorizontal) Matrix.rotateM(model, 0, 180, 0.0f, 1.0f, 0.0f);
        // Without a vertical flip the model is still rotated 180 degrees about X, since the
        // texture is upside down relative to the output.
        if (!flipVertical) Matrix.rotateM(model, 0, 180, 1.0f, 0.0f, 0.0f);
        Matrix.scaleM(model, 0, hfw, hfh, 1.0f);

        Matrix.multiplyMM(result, 0, model, 0, projection, 0);
    }
}
