/*
 * Wraps a single Location for JSON under the key location and for Java serialization, where the
 * nested Location writes itself with its own writeObject.
 */
package com.path.server.path.model2;

import com.path.base.util.json.JsonSerializable;
import com.path.base.util.json.Parser;
import com.path.base.util.json.Unparser;
import com.path.common.util.guava.Preconditions;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class LocationSnapshot implements JsonSerializable, ValidateIncoming, Serializable {
    private static final long serialVersionUID = 1L;

    public Location location;

    @Override
    public String toString() {
        // Returns an empty string rather than null when no location is set, though
        // Location.toString itself can still yield null.
        return location != null ? location.toString() : "";
    }

    private void writeObject(ObjectOutputStream out) throws IOException {
        out.writeObject(location);
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        location = (Location)in.readObject();
    }

    @Override
    public boolean validate() {
        // Both failure paths, a null location making checkNotNull throw and an invalid location
        // throwing explicitly, land in the catch, so the method reports false instead of
        // propagating.
        boolean valid = false;
        try {
            Preconditions.checkNotNull(location);
            if (!location.validate()) {
                throw new RuntimeException();
            }

            valid = true;
        } catch (RuntimeException e) {

        }

        return valid;
    }

    @Override
    public boolean parse(Parser parser) {
        switch(parser.getName()) {
            case "location": location = parser.readObject(Location.class); return true;
            default: return false;
        }
    }

    @Override
    public void unparse(Unparser unparser) throws IOException {
        unparser.writeField("location", location);
    }
}
