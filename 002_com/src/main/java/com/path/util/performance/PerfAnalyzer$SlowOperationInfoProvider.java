package com.path.util.performance;

import org.json.JSONObject;

/**
 * Supplies the tag, extra fields and exception for a slow operation report.
 */
public interface PerfAnalyzer$SlowOperationInfoProvider {
    public String getTag();
    public JSONObject getExtras();
    public Exception createException();
}
