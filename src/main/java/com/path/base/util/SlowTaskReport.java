/*
 * Perf report for a task that waited too long in its queue; it reuses the TimedRunnable's JSON and
 * takes the executor name with a _waited_too_long suffix.
 */
package com.path.base.util;

import com.path.base.util.performance.AbstractPerfOperation;

import org.json.JSONObject;

class SlowTaskReport extends AbstractPerfOperation {
    final TimedRunnable parent;
    SlowTaskReport(TimedRunnable parent) {
        this.parent = parent;
    }
    @Override
    public String getName() {
        return parent.owner.name + "_waited_too_long";
    }

    @Override
    public JSONObject toJson() {
        return parent.toJson();
    }
}
