package com.path.util.performance;

import com.path.base.pools.ReusableStringBuilderPool;
import com.path.base.pools.ReusableStringBuilderPool$ReusableStringBuilder;

import org.json.JSONException;
import org.json.JSONObject;

import roboguice.util.Ln;

public abstract class PerfAnalyzer$SlowOperationInfoProviderBaseImp implements PerfAnalyzer$SlowOperationInfoProvider {
    protected static final int MAX_STACK_TRACE_LENGTH = 2560000;

    /**
     * Takes alternating key/value arguments. A trailing unpaired argument is ignored, and a pair
     * that put rejects is logged and skipped.
     */
    public static JSONObject toJson(Object... args) {
        JSONObject res = new JSONObject();
        for (int i=0; i<args.length-1; i+=2) {
            try {
                res.put(String.valueOf(args[i]), args[i+1]);
            }catch (JSONException e) {
                Ln.e(e);
            }
        }
        return res;
    }

    /**
     * The builder comes from a pool and goes back to it via toStringAndRelease on both return
     * paths. The cap is checked after appending, so the output can pass MAX_STACK_TRACE_LENGTH by
     * one frame.
     */
    public static String stackTraceString(StackTraceElement[] stackTrace, int from) {
        ReusableStringBuilderPool$ReusableStringBuilder sb = ReusableStringBuilderPool.getInstance().obtain();
        for (int i=from; i<stackTrace.length; i++) {
            sb.append(stackTrace[i].toString()).append(">");
            if (sb.length() > MAX_STACK_TRACE_LENGTH) {
                return sb.toStringAndRelease();
            }
        }
        return sb.toStringAndRelease();
    }

    @Override
    public Exception createException() {
        return new PerfAnalyzer$SlowOperationException(getTag());
    }
}
