package com.path.util.performance;

import java.util.concurrent.Semaphore;

/**
 * Holds the fields assigned once in PerfAnalyzer's static block.
 */
class PerfAnalyzer$Semaphores {
    public Semaphore webRequest;
    public Semaphore jsonParse;
    public Semaphore responsePostProcess;
}
