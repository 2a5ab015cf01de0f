/*
 * A fixed perf operation named BASE; its null JSON means reporting it sends nothing.
 */
package com.path.base.util.performance;

import org.json.JSONObject;

final class BaseOperation extends AbstractPerfOperation {
    @Override
    public String getName() {
        return "BASE";
    }

    @Override
    public JSONObject toJson() {
        return null;
    }
}
