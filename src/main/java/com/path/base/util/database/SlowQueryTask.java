/*
 * Carries one slow query's name, query and timings to PerfAnalyzer, and renders them as JSON when
 * toJson is called. Despite their names, timeMillis and totalMillis hold nanoseconds, and toJson
 * converts both to milliseconds before writing them.
 */
package com.path.base.util.database;

import com.path.base.util.TimeUtil;
import com.path.base.util.json.JsonUtils;
import com.path.base.util.performance.AbstractPerfOperation;
import com.path.dao.DbUtils;

import de.greenrobot.dao.query.Query;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONObject;

class SlowQueryTask extends AbstractPerfOperation {
    final QueryLogListener queryListener;
    final String name;
    final Query query;
    final long timeMillis;
    final Long totalMillis;

    SlowQueryTask(QueryLogListener queryLogListener, String name, Query query, long timeMillis, Long totalMillis) {
        this.queryListener = queryLogListener;
        this.name = name;
        this.query = query;
        this.timeMillis = timeMillis;
        this.totalMillis = totalMillis;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public JSONObject toJson() {
        // The SQL, parameters and stack trace are read when toJson runs, not when the query ran.
        // The stack trace therefore shows the thread and caller of toJson.
        JSONObject json = buildJson(
                "sql", DbUtils.getSql(query),
                "params", StringUtils.join(DbUtils.getParameters(query)),
                "query_time_in_ms", TimeUtil.nanosToMillis(timeMillis),
                "stack_trace", buildStackTrace(Thread.currentThread().getStackTrace(), 3));
        // Only the list and unique paths supply a total; the lazy path passes null, so the key is
        // left out.
        if (totalMillis != null) {
            JsonUtils.putSafely(json, "total_execution_in_ms", TimeUtil.nanosToMillis(totalMillis));
        }

        return json;
    }
}
