/*
 * Holds a target frame rate with min and max bounds and converts it to and from the string
 * "fps,min,max". getKey builds a per-rate key of the form "hint_<fps>". The bounds default to 0
 * and Integer.MAX_VALUE.
 */
package com.path.activities.camera;

import org.apache.commons.lang3.StringUtils;

public class CameraFpsHint {
    public static final int MIN_BOUND = 0;
    public static final int MAX_BOUND = Integer.MAX_VALUE;

    private int fps = -1;
    private int minFps = MIN_BOUND;
    private int maxFps = MAX_BOUND;

    public CameraFpsHint(int fps) {
        this.fps = fps;
    }

    @Override
    public String toString() {
        return fps + "," + minFps + "," + maxFps;
    }

    public int getFps() {
        return fps;
    }

    public void setFps(int fps) {
        this.fps = fps;
    }

    public int getMinFps() {
        return minFps;
    }

    public void setMinFps(int minFps) {
        this.minFps = minFps;
    }

    public int getMaxFps() {
        return maxFps;
    }

    public void setMaxFps(int maxFps) {
        this.maxFps = maxFps;
    }

    public String getKey() {
        return keyFor(fps);
    }

    public static String keyFor(int fps) {
        return "hint_" + fps;
    }

    /**
     * Returns true only for exactly three integers, such as "30,15,30". Null, another count or a
     * bad number returns false. StringUtils.split skips empty tokens, so "30,,30" has two parts
     * and fails. A bad later number still leaves the earlier fields changed.
     */
    public boolean parse(String value) {
        if (value != null) {
            String[] s = StringUtils.split(value, ",");
            if (s.length == 3) {
                try {
                    fps = Integer.parseInt(s[0]);
                    minFps = Integer.parseInt(s[1]);
                    maxFps = Integer.parseInt(s[2]);
                    return true;
                } catch (Throwable ignore) {
                }
            }
        }
        return false;
    }
}
