package com.path.util.performance;

import java.util.Stack;

/**
 * Per-thread stacks for nested traces, keyed by thread id in PerfAnalyzer.
 */
class PerfAnalyzer$PerThread {
    private Stack<String> keyStack;
    private Stack<Long> timeStack;

    private Stack<PerfAnalyzer$Lapse> lapseStack;

    PerfAnalyzer$PerThread() {
        keyStack = new Stack<String>();
        timeStack = new Stack<Long>();
        lapseStack = new Stack<PerfAnalyzer$Lapse>();
    }
}
