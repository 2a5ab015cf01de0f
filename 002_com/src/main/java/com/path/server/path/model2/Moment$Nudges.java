package com.path.server.path.model2;

import com.path.base.util.json.JsonSerializable;
import com.path.base.util.json.Parser;
import com.path.base.util.json.Unparser;

import java.io.IOException;
import java.io.Serializable;
import java.util.List;

/**
 * Nudges on a moment, read and written under the "users" key.
 */
public class Moment$Nudges implements JsonSerializable, Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * A null list gives a null holder.
     */
    public static Moment$Nudges create(List<Nudge> nudges) {
        if (nudges == null) {
            return null;
        }
        Moment$Nudges data = new Moment$Nudges();
        data.nudges = nudges;
        return data;
    }

    @Override
    public boolean parse(Parser parser) {
        switch (parser.getName()) {
            case "users":
                nudges = parser.readObjectList(Nudge.class);
                return true;
        }
        return false;
    }

    @Override
    public void unparse(Unparser unparser) throws IOException {
        // Written as "users" so that parse reads it back into nudges.
        unparser.writeField("users",  nudges);
    }

    public List<Nudge> nudges;
}
