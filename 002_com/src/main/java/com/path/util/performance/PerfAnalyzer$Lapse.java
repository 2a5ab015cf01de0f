package com.path.util.performance;

/**
 * Counts the marks made under one key.
 */
class PerfAnalyzer$Lapse {
    private String key;
    private int count;

    public PerfAnalyzer$Lapse(String key) {
        this.key = key;
        this.count = 0;
    }

    @Override public String toString() {
        return key+"_"+count;
    }

    public PerfAnalyzer$Lapse increment() {
        this.count++;
        return this;
    }
}
