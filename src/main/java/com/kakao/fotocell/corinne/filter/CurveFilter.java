/*
 * Builds a 256-entry colour lookup table from curve control points and hands it to a
 * CurveLookupPass, which keeps it as a texture. setCurve fits one curve and writes it to all three
 * channels, while setRgbCurves fits one curve per channel; both rewrite curveLut and set
 * curveDirty. setParameter parses text of the form "x,y:x,y" for "all", and three such lists split
 * by ';' for "rgb".
 */
package com.kakao.fotocell.corinne.filter;

import com.kakao.fotocell.corinne.FilterAssetManager;
import com.kakao.fotocell.corinne.gl.EglCore;
import com.kakao.fotocell.corinne.gl.FrameBuffer;
import com.kakao.fotocell.corinne.gl.GLTexture;
import com.kakao.fotocell.corinne.gl.ShaderProgram;
import com.kakao.fotocell.corinne.c.Logger;
import com.kakao.fotocell.corinne.core.BaseFilter;

import java.util.Arrays;
import java.util.StringTokenizer;

public class CurveFilter extends BaseFilter {
    int[] curveLut;     // 0xAABBGGRR
    /**
     * Created by CurveLookupPass on its first draw and deleted in release.
     */
    GLTexture curveTexture;
    boolean curveDirty;

    /**
     * Copies of the last applied control points, compared with new input so unchanged curves skip
     * the rebuild.
     */
    private int[] allCurve = {};
    private int[] redCurve = {};
    private int[] greenCurve = {};
    private int[] blueCurve = {};

    public CurveFilter(EglCore eglCore) {
        super(eglCore, "curve");

        // Starts as an identity ramp with full alpha, e.g. entry 100 is 0xFF646464.
        curveLut = new int[256];
        for (int i = 0; i < 256; ++i) {
            int gray = i > 255 ? 255 : (i < 0 ? 0 : i);
            curveLut[i] = packArgb(255, gray, gray, gray);
        }
        // no upload now
        curveDirty = false;
    }

    public void setCurve(int[] curve) {
        // At least two x,y points are required; with an odd length the trailing value is ignored
        // because the point count is length / 2.
        if (curve == null || curve.length < 4) {
            throw new IllegalArgumentException();
        }

        if (Arrays.equals(curve, allCurve)) {
            return;
        }

        int pointCount = curve.length;
        allCurve = Arrays.copyOf(curve, pointCount);
        applyCurve(curve, pointCount / 2);
        // The lookup table no longer holds the RGB curves, so their next call applies again.
        redCurve = greenCurve = blueCurve = new int[0];

        // the texture is created lazily by the render pass
        if (curveTexture != null) {
            // An existing texture is refreshed at once; the dirty flag below also makes
            // CurveLookupPass upload the table on its next draw.
            curveTexture.updatePixels(curveLut);
        }
        curveDirty = true;
    }

    public void setRgbCurves(int[] red, int[] green, int[] blue) {
        if (red == null || red.length < 4 ||
                green == null || green.length < 4 ||
                blue == null || blue.length < 4) {
            throw new IllegalArgumentException();
        }

        boolean modified = false;
        if (!Arrays.equals(red, redCurve)) {
            redCurve = Arrays.copyOf(red, red.length);
            modified = true;
        }
        if (!Arrays.equals(green, greenCurve)) {
            greenCurve = Arrays.copyOf(green, green.length);
            modified = true;
        }
        if (!Arrays.equals(blue, blueCurve)) {
            blueCurve = Arrays.copyOf(blue, blue.length);
            modified = true;
        }

        if (modified) {
            applyRgbCurves(
                    redCurve, redCurve.length / 2,
                    greenCurve, greenCurve.length / 2,
                    blueCurve, blueCurve.length / 2
            );
            // Likewise the single curve is no longer in the table.
            allCurve = new int[0];

            curveDirty = true;
        }
    }

    @Override
    public String[] getProgramNames() {
        return FilterAssetManager.getInstance().getShaderSources("curve");
    }

    @Override
    protected FrameBuffer createRenderer(ShaderProgram program) {
        final int curveLoc = program.getUniformLocation("lookup");
        return new CurveLookupPass(this, program, curveLoc);
    }

    @Override
    public void setParameter(String name, Object object) {
        if (object == null) {
            return;
        }

        // Only ClassCastException is caught: bad numbers throw NumberFormatException, and an empty
        // list makes setCurve throw IllegalArgumentException.
        try {
            if ("all".equals(name)) {
                setCurve(parseCurvePoints((String)object));
            } else if ("rgb".equals(name)) {
                // Expects three lists in red;green;blue order; fewer parts throw
                // ArrayIndexOutOfBoundsException.
                String[] values = ((String)object).split(";");
                setRgbCurves(parseCurvePoints(values[0]),
                        parseCurvePoints(values[1]),
                        parseCurvePoints(values[2])
                );
            }
        } catch (ClassCastException ex) {
            Logger.logException(ex);
        }
    }

    @Override
    public void release() {
        if (curveTexture != null) {
            curveTexture.delete();
        }
        super.release();
    }

    private void applyCurve(int[] curve, int n) {
        int[] colors = buildSplineCurve(curve, n);
        for (int i = 0; i < 256; ++i) {
            curveLut[i] = packArgb(255, colors[i], colors[i], colors[i]);
        }
    }

    private void applyRgbCurves(int[] red, int redNx, int[] green, int greenNx, int[] blue, int blueNx) {
        int[] redColors = buildSplineCurve(red, redNx);
        int[] greenColors = buildSplineCurve(green, greenNx);
        int[] blueColors = buildSplineCurve(blue, blueNx);
        for (int i = 0; i < 256; ++i) {
            // Passing blue in the r slot and red in the b slot puts red in the low byte, which
            // gives the byte order noted on curveLut.
            curveLut[i] = packArgb(255, blueColors[i], greenColors[i], redColors[i]);
        }
    }


    /**
     * Parses "x,y" pairs separated by ':' into a flat array, e.g. "0,0:128,160:255,255" becomes
     * [0,0,128,160,255,255]. Returns null for null or empty text; a pair without a y throws
     * NoSuchElementException.
     */
    private int[] parseCurvePoints(String pointsString) {
        if (pointsString == null || pointsString.length() <= 0) {
            return null;
        }

        StringTokenizer st1 = new StringTokenizer(pointsString, ":");
        int count = st1.countTokens();
        int[] points = new int[count * 2];
        for (int i = 0; i < count; ++i) {
            String pointStr = st1.nextToken();
            StringTokenizer st2 = new StringTokenizer(pointStr, ",");
            int x = Integer.parseInt(st2.nextToken());
            int y = Integer.parseInt(st2.nextToken());
            points[i * 2] = x;
            points[i * 2 + 1] = y;
        }
        return points;
    }

    /**
     * Fits a curve through nx points given as flat x,y pairs and samples it at x = 0..255,
     * clamping each result to 0..255. Two points give a straight line; more give a natural cubic
     * spline whose second derivative is zero at both ends. The x values must rise strictly, since
     * each gap h is a divisor.
     */
    private int[] buildSplineCurve(int []points, int nx) {
        final int maxX = 256 - 1;
        int colors[] = new int[256];
        if (nx == 2) {
            /*** simple line ***/
            final float x0 = points[0];
            final float y0 = points[1];
            final float x1 = points[2];
            final float y1 = points[3];

            int x = 0;
            int y = 0;
            for (x = 0; x <= maxX; ++x) {
                // Linear interpolation, e.g. points (64,0) and (192,255) give y = 127 at x = 128
                // after truncation; outside the segment the end y is held.
                y = (int) ((y1 - y0) / (x1 - x0) * (x - x0) + y0);
                if (x <= x0) {
                    y = (int) y0;
                } else if (x >= x1) {
                    y = (int) y1;
                }
                colors[x] = y > 255 ? 255 : (y < 0 ? 0 : y);
            }
            return colors;
        }

        float mA[] = new float[nx];     // Lower diagonal
        float mB[] = new float[nx];     // Main diagonal
        float mC[] = new float[nx];     // Upper diagonal
        float mD[] = new float[nx];
        float aP[] = new float[nx];
        float h[] = new float[nx];
        float x[] = new float[nx]; // X0
        float y[] = new float[nx]; // Y0

        mA[0] = 0;
        mB[0] = 0;
        mC[0] = 0;
        mD[0] = 0;


        for (int i = 0; i < nx; ++i) {
            x[i] = points[i * 2];
            y[i] = points[i * 2 + 1];
            if (i + 1 < nx) {
                x[i + 1] = points[(i + 1) * 2];
                h[i] = x[i + 1] - x[i];
            }
        }

        for (int i = 1; i < nx - 1; ++i) {
            mA[i] = h[i - 1];
            mB[i] = 2 * (h[i - 1] + h[i]);
            mC[i] = h[i];

            // Equals 6 * ((y[i+1]-y[i])/h[i] - (y[i]-y[i-1])/h[i-1]), the usual spline condition
            // on the second derivatives.
            mD[i] = 6 / h[i - 1] * (y[i - 1] - y[i]) + 6 / h[i] * (y[i + 1] - y[i]);
        }

        // forward elimination kept in locals; the arrays stay unchanged
        float mainDiag = mB[1];
        float rhs = mD[1];
        // Each step folds row i-1 into the pivot and right-hand side of row i; with three points
        // the loop is skipped and row 1 is solved as it stands.
        for (int i = 2; i < nx - 1; ++i) {
            float cc = mB[i] - mC[i - 1] / mainDiag * mA[i];
            rhs = mD[i] - rhs / mainDiag * mA[i];
            mainDiag = cc;
        }

        aP[0] = 0;
        aP[nx - 1] = 0;
        // The last interior unknown comes from the eliminated last row; aP at both ends stays 0.
        aP[nx - 2] = rhs / mainDiag;
        // The remaining unknowns are solved from the unmodified rows, bottom up: row nx-2 gives
        // aP[nx-3], and each row i+1 in the loop gives aP[i].
        aP[nx - 3] = (mD[nx - 2] - mB[nx - 2] * aP[nx - 2]) / mA[nx - 2];

        for (int i = nx - 4; i > 1; --i) {
            aP[i] = (mD[i + 1] - mB[i + 1] * aP[i + 1] - mC[i + 1] * aP[i + 2]) / mA[i + 1];
        }

        // Row 1 has no lower term because aP[0] is 0; with three points this gives mD[1] / mB[1],
        // and the next line resets aP[0], which the nx-3 step wrote.
        aP[1] = (mD[1] - mC[1] * aP[2]) / mB[1];
        aP[0] = 0;

        /*** try to build spline ***/
        float a, b, c, d, yal;
        int curveIndex = 0;
        final float maxy = 255;
        for (int i = 0; i < 256; ++i) {
            // Advances at most one segment per sample once i passes the segment's right point,
            // stopping at the last segment nx-2.
            if ((float) i > x[curveIndex + 1] && curveIndex < nx - 2) {
                ++curveIndex;
            }
            // a and b are the cubic terms weighted by the second derivatives at the segment's two
            // ends; c and d are the linear terms that make the curve pass through both points.
            a = aP[curveIndex] / (6 * h[curveIndex])
                    * (x[curveIndex + 1] - i) * (x[curveIndex + 1] - i) * (x[curveIndex + 1] - i);
            b = aP[curveIndex + 1] / (6 * h[curveIndex])
                    * (i - x[curveIndex]) * (i - x[curveIndex]) * (i - x[curveIndex]);
            c = y[curveIndex] / h[curveIndex] - aP[curveIndex] / 6 * h[curveIndex];
            d = y[curveIndex + 1] / h[curveIndex] - aP[curveIndex + 1] / 6 * h[curveIndex];

            if ((float) i <= x[0]) {
                yal = y[0];
            } else if ((float) i >= x[nx - 1]) {
                yal = y[nx - 1];
            } else {
                yal = b + a + d * (i - x[curveIndex]) + c * (x[curveIndex + 1] - i);
            }
            // Clamps to 0..255; the int cast truncates, so 127.9 becomes 127.
            colors[i] = yal > maxy ? (int) maxy : (yal < 0 ? 0 : (int)yal);
        }
        return colors;
    }

    private int packArgb(int a, int r, int g, int b) {
        return (a << 24) | (r << 16) | (g << 8) | b;
    }
}
