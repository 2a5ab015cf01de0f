package com.path.util.performance;

/**
 * Each value has its own semaphore in PerfAnalyzer.
 */
public enum PerfAnalyzer$ResourceType {
    WEB_REQUEST, JSON_PARSE, RESPONSE_POST_PROCESS
}
