/*
 * Box-region blur of a bitmap using a separable kernel, done first across rows and then down
 * columns. Integer weights come from precomputed lookup tables. Channel buffers sized to the
 * bitmap are kept between calls and rebuilt only when the pixel count changes, and the methods are
 * synchronized because of that shared state. Alpha is dropped and the result is written back
 * opaque.
 */
package com.path.graphics;

import android.graphics.Bitmap;

@Deprecated
public class GaussianBlur {

    int pixels[];
    int red[];
    int green[];
    int blue[];
    int redBlurred[];
    int greenBlurred[];
    int blueBlurred[];

    int radius;
    int kernelSize;
    int kernelWeights[];
    /**
     * For each tap k and channel value j, holds kernelWeights[k] * j, so the inner loops add
     * without multiplying.
     */
    int kernelTable[][];
    int pixelCount;


    public GaussianBlur( int radius, int width, int height )
    {
      setRadius( radius );
      initBuffers( width, height );
    }

    public synchronized void blur( Bitmap bitmap, int x, int y, int w, int h )
    {

        int width = bitmap.getWidth();
        int height = bitmap.getHeight();

        int bitmapSize = width * height;

        // Buffers are reused when the pixel count matches, even if the shape differs, since only
        // the total length matters.
        if ( pixelCount != bitmapSize ) {
            initBuffers( width, height );
        }

        bitmap.getPixels( pixels, 0, width, 0, 0, width, height );

        int p;

        // extract red, green, blue components
        for ( int i = 0; i < bitmapSize; i++ ) {
            p = pixels[i];
            // Alpha is discarded here; every output pixel is forced opaque at the end.
            red[i] = ( p & 0x00FF0000 ) >> 16;
            green[i] = ( p & 0x0000FF00 ) >> 8;
            blue[i] = p & 0x000000FF;
        }


        // The requested rectangle is clipped to the bitmap; pixels outside it keep their original
        // values, because pixels is only overwritten inside the clipped region.
        int x1 = Math.max( 0, x );
        int y1 = Math.max( 0, y );
        int x2 = Math.min( width, x + w );
        int y2 = Math.min( height, y + h );

        int indexY = y1 * width;
        int kradius, kradiusx;
        int ix, rr, gg, bb, ksize;

        // Horizontal blur for each row and each color
        for ( int yy = y1; yy < y2; yy++ ) {
            for ( int xx = x1; xx < x2; xx++ ) {

                rr = gg = bb = ksize = 0;

                kradius = xx - radius;
                for ( int k = 0; k < kernelSize; k++ ) {
                    kradiusx = kradius + k;
                    // Taps falling outside the region are skipped and ksize sums only the weights
                    // used, so edge pixels are normalised by a smaller total. The centre tap is
                    // always inside and has weight radius squared, so ksize is never zero.
                    if ( kradiusx >= x1 && kradiusx < x2 ) {
                        ix = kradiusx + indexY;
                        rr += kernelTable[k][red[ix]];
                        gg += kernelTable[k][green[ix]];
                        bb += kernelTable[k][blue[ix]];
                        ksize += kernelWeights[k];
                    }
                }

                ix = indexY + xx;

                redBlurred[ix] = rr / ksize;
                greenBlurred[ix] = gg / ksize;
                blueBlurred[ix] = bb / ksize;
            }

            indexY += width;
        }

        indexY = y1 * width;
        int ky;

        // Vertical blur for each column and each color
        for ( int yy = y1; yy < y2; yy++ ) {

            // The vertical pass reads the horizontally blurred arrays, so the two passes together
            // form a 2D blur.
            ky = yy - radius;
            kradius = ky * width;

            for ( int xx = x1; xx < x2; xx++ ) {
                rr = gg = bb = ksize = 0;

                kradiusx = ky;
                ix = xx + kradius;
                for ( int k = 0; k < kernelSize; k++ ) {
                    if ( kradiusx < y2 && kradiusx >= y1 ) {
                        rr += kernelTable[k][redBlurred[ix]];
                        gg += kernelTable[k][greenBlurred[ix]];
                        bb += kernelTable[k][blueBlurred[ix]];
                        ksize += kernelWeights[k];
                    }
                    kradiusx++;
                    ix += width;
                }

                pixels[xx + indexY] = 0xFF000000 | ( rr / ksize << 16 ) | ( gg / ksize << 8 ) | ( bb / ksize );
            }

            indexY += width;
        }

        bitmap.setPixels( pixels, 0, width, 0, 0, width, height );
    }


    private synchronized void setRadius( int radius )
    {
        // Radius is clamped to 1 through 248. The field starts at 0, so the first call always
        // builds the tables.
        radius = Math.min( Math.max( 1, radius ), 248 ); // max radius is 248px
        if ( this.radius != radius ) {

            kernelSize = 1 + radius * 2;

            this.radius = radius;

            kernelWeights = new int[radius * 2 + 1];
            kernelTable = new int[radius * 2 + 1][256];

            int rj, id;

            // Tap weights are (radius - i) squared on both sides of the centre, and the two
            // outermost taps stay 0. E.g. radius 3 gives kernelSize 7 and weights 0,1,4,9,4,1,0.
            // With radius 1 this loop is skipped, giving 0,1,0.
            for ( int i = 1; i < radius; i++ ) {

                id = radius + i;
                rj = radius - i;

                kernelWeights[id] = kernelWeights[rj] = rj * rj;

                for ( int j = 0; j < 256; j++ ) {
                    kernelTable[id][j] = kernelTable[rj][j] = kernelWeights[rj] * j;
                }
            }

            id = radius;

            kernelWeights[id] = radius * radius;
            for ( int j = 0; j < 256; j++ ) {
                kernelTable[id][j] = kernelWeights[id] * j;
            }
        }
    }


    /**
     * Replaces every buffer, so any content from an earlier bitmap is discarded.
     */
    private synchronized void initBuffers( int width, int height )
    {
        this.pixelCount = width * height;

        pixels = new int[pixelCount];
        red = new int[pixelCount];
        green = new int[pixelCount];
        blue = new int[pixelCount];
        redBlurred = new int[pixelCount];
        greenBlurred = new int[pixelCount];
        blueBlurred = new int[pixelCount];
    }
}
