/*
 * Draws a texture to framebuffer 0, the current EGL surface, with an aspect-preserving projection
 * chosen by ScaleType. The matrix is recomputed in applyUniforms only when the input size changes
 * or setOutputSize or setScaleType has marked it dirty. It then replaces the identity matrix that
 * QuadRenderer loaded. readPixels and captureBitmap push the output size through the same matrix
 * to read back only the area the image covers.
 */
package com.kakao.fotocell.corinne.gl;

import android.graphics.Bitmap;
import android.opengl.Matrix;

import static android.opengl.GLES20.*;

import com.kakao.fotocell.corinne.c.Logger;
import com.kakao.fotocell.corinne.io.ScaleType;

import java.nio.IntBuffer;
import java.util.Map;

public class SurfaceRenderer extends QuadRenderer {

    /**
     * Starts as identity, so before the first draw computes it the matrix leaves vertices
     * unchanged.
     */
    private float matrix[] = new float[16];

    private ScaleType scaleType = ScaleType.FIT;

    private int outputWidth;
    private int outputHeight;
    private int inputWidth;
    private int inputHeight;
    /**
     * Set by output-size or scale-type changes; since inputWidth and inputHeight start at 0, the
     * first non-empty texture triggers a compute even when this flag is clear.
     */
    private boolean dirty;

    public SurfaceRenderer(ShaderProgram target) {
        super(target);

        Matrix.setIdentityM(matrix, 0);
    }

    @Override
    protected void bindTarget() {
        glBindFramebuffer(GL_FRAMEBUFFER, 0);
    }

    @Override
    protected void applyUniforms(Map<String, GLTexture> textureMap) {
        // compute matrix
        GLTexture tex = textureMap.get("texOrigin");
        int inWidth = tex.getWidth();
        int inHeight = tex.getHeight();

        if (inputWidth != inWidth || inputHeight != inHeight || dirty) {
            Logger.debug("SurfaceRenderer - input : %dx%d, output : %dx%d", inWidth, inHeight, outputWidth, outputHeight);
            computeFitMatrix(inWidth, inHeight);

            inputWidth = inWidth;
            inputHeight = inHeight;
            dirty = false;
        }

        glUniformMatrix4fv(target.getUniformLocation("u_mvpMatrix"), 1, false, matrix, 0);
    }

    @Override
    protected void prepare() {
        // outputWidth and outputHeight stay 0 until setOutputSize is called, which gives a
        // zero-sized viewport.
        glViewport(0, 0, outputWidth, outputHeight);
    }

    public void setOutputSize(int width, int height) {
        // Only an actual change marks the matrix dirty, so repeated calls with the same size do
        // not force a recompute.
        if (width != outputWidth || height != outputHeight) {
            outputWidth = width;
            outputHeight = height;
            dirty = true;
        }
    }

    public void setScaleType(ScaleType scaleType) {
        if (this.scaleType != scaleType) {
            this.scaleType = scaleType;
            dirty = true;
        }
    }

    public Bitmap captureBitmap() {
        int[] sz = new int[2];

        IntBuffer intBuffer = readPixels(sz);

        // The bitmap takes the size that readPixels reports, and the pixel bytes are copied into
        // it without conversion.
        Bitmap bitmap = Bitmap.createBitmap(sz[0], sz[1], Bitmap.Config.ARGB_8888);
        bitmap.copyPixelsFromBuffer(intBuffer);

        return bitmap;
    }

    public IntBuffer readPixels(int[] outSize) {
        // transform the output size by the display matrix
        float[] pt = new float[] {
                0.0f, 0.0f,
                0.0f, 0.0f,
                outputWidth, outputHeight,
                0.0f, 1.0f
        };
        Matrix.multiplyMV(pt, 0, matrix, 0, pt, 4);

        // E.g. a 1000x500 output showing a 1000x1000 input with FIT: the matrix halves x and keeps
        // y, so the point becomes (500, 500) and a 500x500 area is read.
        int dstWidth = Math.round(pt[0]);
        int dstHeight = Math.round(pt[1]);

        // Centers the read rectangle; in that example xOffset = (1000-500)/2 = 250 and yOffset =
        // 0.
        int xOffset = (outputWidth - dstWidth) / 2;
        int yOffset = (outputHeight - dstHeight) / 2;

        // One int per pixel, matching the 4 bytes per pixel that GL_RGBA with GL_UNSIGNED_BYTE
        // produces.
        IntBuffer intBuffer = IntBuffer.allocate(dstHeight * dstWidth);
        glReadPixels(xOffset, yOffset, dstWidth, dstHeight, GL_RGBA, GL_UNSIGNED_BYTE, intBuffer);

        outSize[0] = dstWidth;
        outSize[1] = dstHeight;

        return intBuffer;
    }

    /**
     * Builds an orthographic projection whose longer axis spans -ratio..ratio, then scales the
     * unit quad so the image keeps its aspect ratio. FIT_X always fills the output width and FIT_Y
     * always fills the height. FIT takes whichever of the two keeps the whole image visible, and
     * CROP takes whichever fills the output. A square output takes the else branch with a ratio of
     * 1.
     */
    private void computeFitMatrix(int inWidth, int inHeight) {
        if (outputWidth > outputHeight) {
            float outRatio = (float)outputWidth / (float)outputHeight;
            float inRatio = (float)inWidth / (float)inHeight;

            Matrix.orthoM(matrix, 0, -outRatio, outRatio, -1.0f, 1.0f, -1.0f, 1.0f);

            // E.g. a 1000x500 output (outRatio 2) with a 400x100 input (inRatio 4) and FIT: scale
            // (2, 0.5) makes the image span the full width and the middle half of the height, i.e.
            // 1000x250.
            if (inRatio > outRatio) {
                if (scaleType == ScaleType.FIT || scaleType == ScaleType.FIT_X) {
                    Matrix.scaleM(matrix, 0, outRatio, (outRatio / inRatio), 1.0f);
                } else if (scaleType == ScaleType.CROP || scaleType == ScaleType.FIT_Y) {
                    Matrix.scaleM(matrix, 0, inRatio, 1.0f, 1.0f);
                }
            } else {
                if (scaleType == ScaleType.FIT || scaleType == ScaleType.FIT_Y) {
                    Matrix.scaleM(matrix, 0, inRatio, 1.0f, 1.0f);
                } else if (scaleType == ScaleType.CROP || scaleType == ScaleType.FIT_X) {
                    Matrix.scaleM(matrix, 0, outRatio, (outRatio / inRatio), 1.0f);
                }
            }
        } else {
            float outRatio = (float)outputHeight / (float)outputWidth;
            float inRatio = (float)inHeight / (float)inWidth;

            Matrix.orthoM(matrix, 0, -1.0f, 1.0f, -outRatio, outRatio, -1.0f, 1.0f);

            // Mirrors the landscape case with the axes swapped: the ratios are height over width
            // and the y axis spans -outRatio..outRatio.
            if (inRatio > outRatio) {
                if (scaleType == ScaleType.FIT || scaleType == ScaleType.FIT_Y) {
                    Matrix.scaleM(matrix, 0, (outRatio / inRatio), outRatio, 1.0f);
                } else if (scaleType == ScaleType.CROP || scaleType == ScaleType.FIT_X) {
                    Matrix.scaleM(matrix, 0, 1.0f, inRatio, 1.0f);
                }
            } else {
                if (scaleType == ScaleType.FIT || scaleType == ScaleType.FIT_X) {
                    Matrix.scaleM(matrix, 0, 1.0f, inRatio, 1.0f);
                } else if (scaleType == ScaleType.CROP || scaleType == ScaleType.FIT_Y) {
                    Matrix.scaleM(matrix, 0, (outRatio / inRatio), outRatio, 1.0f);
                }
            }
        }
    }

    /**
     * Does not delete the target program, which this renderer only borrows.
     */
    public void release() {
    }
}
