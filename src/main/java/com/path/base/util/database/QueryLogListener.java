/*
 * Receives timing callbacks from DbUtils for list, lazy list and unique queries, and logs each one
 * at debug level with its SQL. Queries slower than DatabaseHelper.slowQueryThresholdMillis are
 * also handed to PerfAnalyzer as a SlowQueryTask. Times arrive in nanoseconds, the same unit as
 * the threshold. The listener is installed only when perf logging is enabled.
 */
package com.path.base.util.database;

import com.path.base.util.performance.PerfAnalyzer;
import com.path.common.util.Logger;
import com.path.dao.DbUtils;

import de.greenrobot.dao.query.Query;

class QueryLogListener implements DbUtils.QueryListener {
    final DatabaseHelper databaseHelper;

    QueryLogListener(DatabaseHelper sr) {
        this.databaseHelper = sr;
    }

    @Override
    public void onList(Query query, long executionTime, long totalExecutionTime) {
        Logger.debug("listQuery time: %,d, totalTime: %,d, sql: %s", executionTime, totalExecutionTime, DbUtils.getSql(query));
        if (executionTime > DatabaseHelper.slowQueryThresholdMillis) {
            logSlowQuery("slow_list_query", query, executionTime, totalExecutionTime);
        }
    }

    @Override
    public void onListLazy(Query query, long executionTime) {
        Logger.debug("listLazyQuery time: %,d, sql: %s", executionTime, DbUtils.getSql(query));
        if (executionTime > DatabaseHelper.slowQueryThresholdMillis) {
            // Lazy queries have no total time, so null is passed and the JSON report leaves out
            // total_execution_in_ms.
            logSlowQuery("slow_list_lazy_query", query, executionTime, null);
        }
    }

    @Override
    public void onUnique(Query query, long executionTime, long totalExecutionTime) {
        // Unlike onList, the debug line omits totalExecutionTime, but the slow report still
        // receives it.
        Logger.debug("uniqueQuery time: %,d, sql: %s", executionTime, DbUtils.getSql(query));
        if (executionTime > DatabaseHelper.slowQueryThresholdMillis) {
            logSlowQuery("slow_uniq_query", query, executionTime, totalExecutionTime);
        }
    }

    private void logSlowQuery(String name, Query query, long executionTime, Long totalExecutionTime) {
        PerfAnalyzer.reportSlowOperation(new SlowQueryTask(this, name, query, executionTime, totalExecutionTime));
    }
}
