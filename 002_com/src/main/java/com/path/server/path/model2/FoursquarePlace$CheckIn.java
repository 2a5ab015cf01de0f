package com.path.server.path.model2;

import com.path.base.util.json.JsonSerializable;
import com.path.base.util.json.Parser;
import com.path.base.util.json.Unparser;

import java.io.IOException;
import java.io.Serializable;

/**
 * Check-in counts; the formatted total is kept as text alongside the raw number.
 */
public class FoursquarePlace$CheckIn implements JsonSerializable, Serializable {

    private static final long serialVersionUID = 1L;

    public int myCount;

    public long totalCount;

    public String formattedTotalCount;


    /* FROM JSON */

    @Override
    public boolean parse(Parser parser) {
        switch (parser.getName()) {
            case "my_count":
                myCount = parser.getInt();
                return true;
            case "total_count":
                totalCount = parser.getLong();
                return true;
            case "formatted_total_count":
                formattedTotalCount = parser.getString();
                return true;
            default:
                return false;
        }
    }

    /* TO JSON */

    @Override
    public void unparse(Unparser unparser) throws IOException {
        unparser
                .writeField("my_count", myCount)
                .writeField("total_count", totalCount)
                .writeField("formatted_total_count", formattedTotalCount);
    }
}
