package com.path.base.util.performance;

import com.path.base.pools.PooledStringBuilder;
import com.path.base.pools.StringBuilderPool;
import com.path.common.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class AbstractPerfOperation implements PerfOperation {
    @Override
    public Exception createException() {
        return new PerfAnalyzer.SlowOperationException(getName());
    }

    /**
     * This method is a helper function for describing a slow operation. It's parameters should be
     * relevant to the task at hand, and not include any identifiable information.
     *
     * @param objects alternating keys and values
     * @return the built JSON object
     */
    public static JSONObject buildJson(Object... objects) {
        JSONObject json = new JSONObject();
        for (int i = 0; i < objects.length - 1; i += 2) {
            try {
                json.put(String.valueOf(objects[i]), objects[i + 1]);
            } catch (JSONException e) {
                Logger.error(e);
            }
        }
        return json;
    }

    /**
     * Joins frames from start with ">" and stops once the text exceeds 2500 * 1024 characters.
     */
    public static String buildStackTrace(StackTraceElement[] stackTrace, int start) {
        PooledStringBuilder builder = StringBuilderPool.getInstance().get();
        for (int i = start; i < stackTrace.length; i++) {
            builder.append(stackTrace[i].toString()).append(">");
            if (builder.length() > 2500 * 1024) {
                return builder.toStringAndRelease();
            }
        }
        return builder.toStringAndRelease();
    }
}
