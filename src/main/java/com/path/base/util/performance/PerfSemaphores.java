/*
 * The three semaphores PerfAnalyzer sizes from config to cap concurrent work.
 */
package com.path.base.util.performance;

import java.util.concurrent.Semaphore;

class PerfSemaphores {
    public Semaphore webRequestSemaphore;
    public Semaphore jsonParseSemaphore;
    public Semaphore postProcessSemaphore;
}
