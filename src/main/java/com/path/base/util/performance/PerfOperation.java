/*
 * A timed operation that names itself and builds its exception and JSON report.
 */
package com.path.base.util.performance;

import org.json.JSONObject;

public interface PerfOperation {
    Exception createException();

    String getName();

    JSONObject toJson();
}
