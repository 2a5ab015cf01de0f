/*
 * Holds a frame-rate range tagged with a hint id and round-trips it through a comma-separated
 * string. getKey and keyForHint build the string "hint_" plus the id for it.
 */
package com.path.base.activities.camera;

import org.apache.commons.lang3.StringUtils;

public class CameraFpsHint {
    private int hintId = -1;
    private int minFps = 0;
    /**
     * With these defaults the range is unbounded, from 0 up to Integer.MAX_VALUE, until the
     * setters narrow it.
     */
    private int maxFps = Integer.MAX_VALUE;

    public CameraFpsHint(int hintId) {
        this.hintId = hintId;
    }

    @Override
    public String toString() {
        return hintId + "," + minFps + "," + maxFps;
    }

    public int getHintId() {
        return hintId;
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
        return keyForHint(hintId);
    }

    public static String keyForHint(int hintId) {
        return "hint_" + hintId;
    }

    // Reads the "hintId,minFps,maxFps" form written by toString()
    public boolean parseFromString(String in) {
        // Returns false for null, for a split that does not give exactly three parts, or for a
        // part that is not an integer. StringUtils.split drops empty tokens, so "5,,30" yields two
        // parts and fails. "5,15,30" sets id 5 and the range 15 to 30.
        boolean isOk = false;
        if (in != null) {
            String[] parts = StringUtils.split(in, ",");
            if (parts.length == 3) {
                try {
                    // Fields are overwritten one at a time, so a bad second or third number leaves
                    // the earlier fields already changed even though false is returned.
                    hintId = Integer.parseInt(parts[0]);
                    minFps = Integer.parseInt(parts[1]);
                    maxFps = Integer.parseInt(parts[2]);
                    isOk = true;
                } catch (Throwable e) {
                }
            }
        }
        return isOk;
    }
}
