/*
 * Carries two values, timehop_origin_time and timehop_origin_moment_id, read from and written to
 * JSON fields of the same names, and accepts the object only when both are set.
 */
package com.path.server.path.model2;

import com.path.base.util.json.JsonSerializable;
import com.path.base.util.json.Parser;
import com.path.base.util.json.Unparser;

import java.io.IOException;
import java.io.Serializable;

public class Timehop implements JsonSerializable, ValidateIncoming, Serializable {
    private static final long serialVersionUID = -1L;

    /**
     * A primitive long, so a missing JSON field leaves it at 0, which validate rejects.
     */
    public long timehop_origin_time;
    public String timehop_origin_moment_id;

    @Override
    public boolean parse(Parser g) {
        switch (g.getName()) {
            case "timehop_origin_moment_id":
                timehop_origin_moment_id = g.getString();
                return true;
            case "timehop_origin_time":
                timehop_origin_time = g.getLong();
                return true;
            default:
                return false;
        }
    }

    @Override
    public void unparse(Unparser u) throws IOException {
        u
                .writeField("timehop_origin_time", timehop_origin_time)
                .writeField("timehop_origin_moment_id", timehop_origin_moment_id);
    }

    @Override
    public boolean validate() {
        // The time must be positive and the id non-null; for example, a time of 0 or any negative
        // value fails even when the id is present.
        return timehop_origin_time > 0 && timehop_origin_moment_id != null;
    }
}
