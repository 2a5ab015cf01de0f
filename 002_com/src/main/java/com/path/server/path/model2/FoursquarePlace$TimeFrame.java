package com.path.server.path.model2;

import com.path.base.util.json.JsonSerializable;
import com.path.base.util.json.Parser;
import com.path.base.util.json.Unparser;

import java.io.IOException;
import java.io.Serializable;
import java.util.List;

/**
 * One opening-hours entry: the days it covers and the open intervals for those days, read from and
 * written to JSON as "days" and "open".
 */
public class FoursquarePlace$TimeFrame implements JsonSerializable, Serializable {
    private static final long serialVersionUID = 1L;

    public List<Integer> days;
    public List<FoursquarePlace$OpenHours> openHours;

    public boolean isTimeframeFor(int day) {
        for(Integer d : days) {
            // Each Integer is unboxed for the comparison, so a null entry in days throws
            // NullPointerException; a null days list throws before the loop.
            if (d == day) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean parse(Parser parser) throws IOException {
        switch(parser.getName()) {
            case "days": days = parser.readIntegerList(); return true;
            case "open": openHours = parser.readObjectList(FoursquarePlace$OpenHours.class); return true;
            default: return false;
        }
    }

    @Override
    public void unparse(Unparser unparser) throws IOException {
        unparser.writeField("days", days).writeField("open", openHours);
    }
}
