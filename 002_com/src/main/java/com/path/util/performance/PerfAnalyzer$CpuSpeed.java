package com.path.util.performance;

/**
 * Declaration order matters: the ordinal drives averageSpeedFactor and the scan order in
 * readCpuSpeeds.
 */
public enum PerfAnalyzer$CpuSpeed {
    SLOW(0L), NORMAL(800000L), FAST(120000L);

    public final long beginThreshold;

    PerfAnalyzer$CpuSpeed(long beginThreshold) {
        this.beginThreshold = beginThreshold;
    }
}
