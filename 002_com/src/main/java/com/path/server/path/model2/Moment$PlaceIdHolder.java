package com.path.server.path.model2;

import com.path.base.util.json.Parser;
import com.path.base.util.json.Unparser;

import java.io.IOException;

/**
 * Place id holder that also carries a check-in count under "checkin_count".
 */
public class Moment$PlaceIdHolder extends Moment$IdHolder {
    private static final long serialVersionUID = 1L;

    /**
     * A null id gives null. A null count is stored as 0, because the field is a primitive int.
     */
    public static Moment$PlaceIdHolder create(String id, Integer checkInCount) {
        if (id == null) {
            return null;
        }

        Moment$PlaceIdHolder holder = new Moment$PlaceIdHolder();
        holder.id = id;
        holder.checkInCount = checkInCount == null ? new Integer(0) : checkInCount;

        return holder;
    }

    @Override
    public boolean parse(Parser parser) {
        switch (parser.getName()) {
            case "checkin_count":
                checkInCount = parser.getInt();
                return true;
        }

        // Keys other than "checkin_count" go to the parent, which handles "id".
        return super.parse(parser);
    }

    @Override
    public void unparse(Unparser unparser) throws IOException {
        super.unparse(unparser);
        unparser.writeField("checkin_count", checkInCount);
    }

    public int checkInCount;
}
