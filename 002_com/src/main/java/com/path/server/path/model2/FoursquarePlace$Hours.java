package com.path.server.path.model2;

import com.path.base.util.json.JsonSerializable;
import com.path.base.util.json.Parser;
import com.path.base.util.json.Unparser;

import java.io.IOException;
import java.io.Serializable;
import java.util.List;

/**
 * Opening hours; FoursquarePlace drops them when no time zone is known.
 */
public class FoursquarePlace$Hours implements JsonSerializable, Serializable {

    private static final long serialVersionUID = 1L;

    public List<FoursquarePlace$TimeFrame> timeframes;

    /* FROM JSON */

    @Override
    public boolean parse(Parser parser) {
        switch (parser.getName()) {
            case "timeframes":
                timeframes = parser.readObjectList(FoursquarePlace$TimeFrame.class);
                return true;
            default:
                return false;
        }
    }

    /* TO JSON */

    @Override
    public void unparse(Unparser unparser) throws IOException {
        unparser.writeField("timeframes", timeframes);
    }
}
