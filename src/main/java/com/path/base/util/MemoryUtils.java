package com.path.base.util;

import com.path.common.util.Logger;

/**
 * Logs how much memory the process uses, to go with out-of-memory reports.
 */
public class MemoryUtils {

    public static void logMemoryInfo() {
        Runtime runtime = Runtime.getRuntime();
        long used = runtime.totalMemory() - runtime.freeMemory();
        Logger.error("memory: used %d KB of %d KB (max %d KB), native heap %d KB",
                used / 1024, runtime.totalMemory() / 1024, runtime.maxMemory() / 1024,
                android.os.Debug.getNativeHeapAllocatedSize() / 1024);
    }
}
