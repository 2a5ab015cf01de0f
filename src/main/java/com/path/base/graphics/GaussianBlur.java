/*
 * Blurs a rectangle of a bitmap in place with a separable weighted average. The RGB channels are
 * split into integer arrays, a horizontal pass writes to the blurred arrays, and a vertical pass
 * packs the result back as opaque pixels before the whole buffer is written to the bitmap. Every
 * method is synchronized, so calls on one instance run one at a time and reuse the same buffers.
 */
package com.path.base.graphics;

import android.graphics.Bitmap;

@Deprecated
public class GaussianBlur {
    int[] pixels;
    int[] blurredRed;
    int[] blurredGreen;
    int[] blurredBlue;
    int[] redChannel;
    int[] greenChannel;
    int[] blueChannel;
    /**
     * kernelWeights holds the tap weights, and weightTable holds each weight times every channel
     * value from 0 to 255, so the passes add products by lookup.
     */
    int[] kernelWeights;
    int[][] weightTable;

    int bufferSize;
    int kernelSize;
    int radius;

    public GaussianBlur(int radius, int bufferWidth, int bufferHeight) {
        buildKernel(radius);
        allocateBuffers(bufferWidth, bufferHeight);
    }

    public synchronized void blur(Bitmap bitmap, int x, int y, int width, int height) {
        int bitmapWidth = bitmap.getWidth();
        int bitmapHeight = bitmap.getHeight();
        int bitmapPixelCount = bitmapWidth * bitmapHeight;
        // Only the pixel count is compared, so buffers for 100x200 are reused for a 200x100
        // bitmap; the arrays are flat, so that is enough.
        if (bufferSize != bitmapPixelCount) allocateBuffers(bitmapWidth, bitmapHeight);
        // The whole bitmap is read because setPixels later writes all of it, which keeps the
        // pixels outside the rectangle as they were.
        bitmap.getPixels(pixels, 0, bitmapWidth, 0, 0, bitmapWidth, bitmapHeight);

        for (int i = 0; i < bitmapPixelCount; i++) {
            int pixel = pixels[i];
            redChannel[i] = (pixel & 0x00FF0000) >> 16;
            greenChannel[i] = (pixel & 0x0000FF00) >> 8;
            blueChannel[i] = pixel & 0x000000FF;
        }

        int leftX = Math.max(0, x);
        // rightX is x + width capped at bitmapWidth: x 90 and width 20 on a 100-wide bitmap give
        // 100. A negative x clips the part left of 0.
        int rightX = Math.min(bitmapWidth, x + width);
        int topY = Math.max(0, y);
        int bottomY = Math.min(bitmapHeight, y + height);
        int currentLine = topY * bitmapWidth;
        int r, g, b, kernelStartX, sumWeight, currentOffset;

        // Horizontal pass into the blurred channel buffers
        for (int currentY = topY; currentY < bottomY; currentY++) {
            for (int currentX = leftX; currentX < rightX; currentX++) {
                r = g = b = sumWeight = 0;
                // Taps outside the clipped rectangle are skipped and sumWeight counts only the
                // taps used, so edges are renormalized; at radius 3 the leftmost column uses
                // weights 9, 4, 1 and 0, summing to 14. The centre tap is always inside, so
                // sumWeight is never zero.
                kernelStartX = currentX - radius;
                for (int w = 0; w < kernelSize; w++) {
                    if ((kernelStartX + w >= leftX) && ((kernelStartX + w) < rightX)) {
                        currentOffset = currentLine + (kernelStartX + w);
                        r += weightTable[w][redChannel[currentOffset]];
                        g += weightTable[w][greenChannel[currentOffset]];
                        b += weightTable[w][blueChannel[currentOffset]];
                        sumWeight += kernelWeights[w];
                    }
                }
                currentOffset = currentLine + currentX;
                blurredRed[currentOffset] = r / sumWeight;
                blurredGreen[currentOffset] = g / sumWeight;
                blurredBlue[currentOffset] = b / sumWeight;
            }
            currentLine += bitmapWidth;
        }

        currentLine = topY * bitmapWidth;
        int kernelStartY;
        int currentLineKS;

        // Vertical pass from the blurred buffers back into opaque pixels
        for (int currentY = topY; currentY < bottomY; currentY++) {
            kernelStartY = currentY - radius;
            // For rows above the rectangle this offset can be negative, but it is only read once
            // offset falls between topY and bottomY.
            currentLineKS = kernelStartY * bitmapWidth;
            for (int currentX = leftX; currentX < rightX; currentX++) {
                r = g = b = sumWeight = 0;
                int offset = kernelStartY;
                currentOffset = currentX + currentLineKS;
                for (int w = 0; w < kernelSize; w++) {
                    if ((offset < bottomY) && (offset >= topY)) {
                        r += weightTable[w][blurredRed[currentOffset]];
                        g += weightTable[w][blurredGreen[currentOffset]];
                        b += weightTable[w][blurredBlue[currentOffset]];
                        sumWeight += kernelWeights[w];
                    }
                    offset++;
                    currentOffset += bitmapWidth;
                }
                // The source alpha is dropped; every pixel in the rectangle comes out fully
                // opaque.
                pixels[currentX + currentLine] = (0xFF000000) | ((r / sumWeight) << 16) | ((g / sumWeight) << 8) | (b / sumWeight);
            }
            currentLine += bitmapWidth;
        }

        // The bitmap must be mutable for setPixels to succeed.
        bitmap.setPixels(pixels, 0, bitmapWidth, 0, 0, bitmapWidth, bitmapHeight);
    }

    private synchronized void buildKernel(int blurRadius) {
        // The radius is clamped to 1 through 248, and the kernel is rebuilt only when it changes;
        // the field starts at 0, so the first call always builds.
        blurRadius = Math.min(Math.max(1, blurRadius), 248);

        if (radius != blurRadius) {
            kernelSize = 2 * blurRadius + 1;
            radius = blurRadius;
            kernelWeights = new int[(blurRadius * 2) + 1];
            weightTable = new int[2 * blurRadius + 1][256];
            // Offset i from the centre weighs (r - i) squared and the outermost taps stay 0, so
            // radius 3 gives weights 0, 1, 4, 9, 4, 1, 0.
            for (int i = 1; i < blurRadius; i++) {
                kernelWeights[blurRadius + i] = kernelWeights[blurRadius - i] = ((blurRadius - i) * (blurRadius - i));
                for (int k = 0; k < 256; k++)
                    weightTable[blurRadius + i][k] = weightTable[blurRadius - i][k] = (kernelWeights[blurRadius + i] * k);
            }
            kernelWeights[blurRadius] = blurRadius * blurRadius;
            for (int k = 0; k < 256; k++)
                weightTable[blurRadius][k] = kernelWeights[blurRadius] * k;
        }
    }


    /**
     * Replaces all seven arrays with new ones of width times height ints, discarding their earlier
     * contents.
     */
    private synchronized void allocateBuffers(int bufferWidth, int bufferHeight) {
        bufferSize = bufferWidth * bufferHeight;
        pixels = new int[bufferSize];
        redChannel = new int[bufferSize];
        greenChannel = new int[bufferSize];
        blueChannel = new int[bufferSize];
        blurredRed = new int[bufferSize];
        blurredGreen = new int[bufferSize];
        blurredBlue = new int[bufferSize];
    }
}
