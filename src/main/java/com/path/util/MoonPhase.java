/*
 * Computes the moon phase for a date as an integer from 1 to 8. The timestamp becomes a Julian day
 * and then a day count from a fixed epoch, and from these come the solar and lunar longitudes.
 * solveKepler applies Newton's method to Kepler's equation. The phase fraction is the normalized
 * difference between the two longitudes divided by 360.
 */
package com.path.util;

import java.util.Date;

import static java.lang.Math.abs;
import static java.lang.Math.atan;
import static java.lang.Math.cos;
import static java.lang.Math.sin;
import static java.lang.Math.sqrt;
import static java.lang.Math.tan;

public class MoonPhase {

    public static int getMoonPhase(Date date) {
        double phase = getPhaseFraction(date);
        // The fraction lies in [0, 1), so it maps to 1 through 8: 0.0 gives 1, 0.5 gives 5 and
        // 0.99 gives (int) 8.92 = 8.
        return (int) (phase * 8 + 1);
    }

    private static double getPhaseFraction(Date date) {
        // getTime() / 1000 is long division, so milliseconds are dropped before the Julian day is
        // formed.
        double julianDay = toJulianDay(date.getTime()/1000);
        double daysSince = julianDay - 2444238.5D;
        double orbitalEccentricity = 0.016718000173568726D;
        double longitudePerihelion = 282.5964050292969D;
        double g = normalizeDegrees(normalizeDegrees(0.9856473803520203D * daysSince) + 278.8335266113281D - longitudePerihelion);
        // solveKepler works in radians, so the result goes to tan without any conversion.
        double eTru = solveKepler(g, orbitalEccentricity);
        double c = toDegrees(atan(tan(eTru / 2.0D) * sqrt(1.03400456905365D))) * 2.0D;
        double l1 = normalizeDegrees(c + longitudePerihelion);
        double mp1 = normalizeDegrees(13.176396369934082D * daysSince + 64.9754638671875D);
        double fMoon = normalizeDegrees(mp1 - daysSince * 0.11140409857034683D - 349.383056640625D);
        double evection = 1.273900032043457D * sin(toRadians(2.0D * (mp1 - l1) - fMoon));
        double ae = 0.1858000010251999D * sin(toRadians(g));
        double mp2 = fMoon + evection - ae - sin(toRadians(g)) * 0.3700000047683716D;
        double mEv = 6.288599967956543D * sin(toRadians(mp2));
        double l2 = sin(toRadians(mp2 * 2.0D)) * 0.21400000154972076D + (mEv + (mp1 + evection) - ae);
        // The lunar longitude minus the solar longitude, normalized to [0, 360), is divided by 360
        // to give the fraction.
        return normalizeDegrees(l2 + 0.65829998254776D * sin(toRadians(2.0D * (l2 - l1))) - l1) / 360.0D;
    }

    /**
     * Normalized an angle in degrees to be between 0 and 360 degrees.
     *
     * @param d
     *            potentially un-normalized degrees
     * @return degrees normalized to 0-360 degrees
     */
    private static double normalizeDegrees(double d) {
        // Flooring rather than truncating keeps the result in [0, 360) for negative input too: -30
        // gives -30 + 360 = 330, and 725 gives 725 - 720 = 5.
        return d - Math.floor(d / 360.0) * 360.0;
    }

    /**
     * Convert degrees to radians.
     *
     * @param d
     *            degrees
     * @return radians
     */
    private static double toRadians(double d) {
        return d * 0.017453292519943295;
    }

    /**
     * Convert radians to degrees.
     *
     * @param r
     *            radians
     * @return degrees
     */
    private static double toDegrees(double r) {
        return r * 57.29577951308232;
    }

    private static final double DAY_SECONDS = 86400;
    private static final double JDATE_EPOCH = 2440587.5D;

    private static double toJulianDay(double dateTime) {
        // dateTime is counted in seconds, so 86,400 seconds after the epoch gives 2440587.5 + 1 =
        // 2440588.5.
        return JDATE_EPOCH + (dateTime / DAY_SECONDS);
    }


    private static final double KEPLER_EPSILON = 1E-6F;
    private static double solveKepler(double m, double e) {
        double ea, delta, mr;

        mr = toRadians(m);
        // This simplifies to -e sin(mr), the first residual of E - e sin E = M taken at E = mr.
        delta = mr - (e * sin(mr)) - mr;
        ea = mr - (delta / (1.0D - e * cos(mr)));
        // Each pass is a Newton step: the residual is divided by the derivative 1 - e cos(E). The
        // loop stops once the residual from the previous step is within KEPLER_EPSILON.
        while (abs(delta) > KEPLER_EPSILON) {
            delta = ea - (e * sin(ea)) - mr;
            ea -= delta / (1.0D - e * cos(ea));
        }
        return ea;
    }

}
