package com.path.services;

import com.path.base.util.json.JsonSerializable;
import com.path.base.util.json.Parser;
import com.path.base.util.json.Unparser;
import com.path.common.DisableProguard;
import com.path.server.path.model2.Location;

import java.io.IOException;
import java.io.Serializable;

/**
 * Java serialization is supported as well as JSON, through Serializable.
 */
public class PersistentWorkQueue$WorkItem$SleepMoment implements JsonSerializable, DisableProguard, Serializable {
    public boolean isSleeping;
    public Location location;

    /**
     * Needed by the JSON parser, which creates an empty instance and then fills it through
     * parse().
     */
    public PersistentWorkQueue$WorkItem$SleepMoment() {}

    public PersistentWorkQueue$WorkItem$SleepMoment(boolean isSleeping) {
        this.isSleeping = isSleeping;
        // Records the current location metadata when the item is created, not when it is uploaded.
        this.location = Location.getLocationMetadata();
    }

    @Override
    public boolean parse(Parser parser) {
        // Returns false for names it does not know, so the parser can handle unrecognised fields.
        switch (parser.getName()) {
            case "isSleeping":
                isSleeping = parser.getBoolean();
                return true;
            case "location":
                location = parser.readObject(Location.class);
                return true;
        }
        return false;
    }

    @Override
    public void unparse(Unparser unparser) throws IOException {
        unparser.writeField("isSleeping", isSleeping)
                .writeField("location", location);
    }
}
