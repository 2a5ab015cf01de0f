package com.path.util.performance;

/**
 * Built for reporting, carrying the provider's tag, not for throwing.
 */
public class PerfAnalyzer$SlowOperationException extends Exception {
    public PerfAnalyzer$SlowOperationException(String detailMessage) {
        super(detailMessage);
    }
}
