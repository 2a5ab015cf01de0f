/*
 * Pairs an id with a Person.Network type and maps both to and from the JSON keys id and type.
 */
package com.path.server.path.model2;

import com.path.base.util.json.JsonSerializable;
import com.path.base.util.json.Parser;
import com.path.base.util.json.Unparser;
import com.path.server.path.model.Person;

import java.io.IOException;
import java.io.Serializable;

public class PersonMetadata implements JsonSerializable, Serializable {

    private static final long serialVersionUID = 0x1;
    public String id;
    public Person.Network type;

    /**
     * Returns true only for id and type; type is read as a Person.Network enum value, and any
     * other key returns false.
     */
    @Override
    public boolean parse(Parser parser) {
        switch (parser.getName()) {
            case "id" :
                id = parser.getString();
                return true;

            case "type" :
                type = parser.getEnum(Person.Network.class);
                return true;

        }
        return false;
    }

    @Override
    public void unparse(Unparser unparser) throws IOException {
        unparser
            .writeField("id", id)
            .writeField("type", type);
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public Person.Network getType() {
        return type;
    }

    public void setType(Person.Network type) {
        this.type = type;
    }
}
