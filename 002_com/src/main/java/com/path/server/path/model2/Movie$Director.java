package com.path.server.path.model2;

import com.path.base.util.json.JsonSerializable;
import com.path.base.util.json.Parser;
import com.path.base.util.json.Unparser;

import java.io.IOException;
import java.io.Serializable;

/**
 * Director holding only a name; JSON keys other than "name" are left unconsumed.
 */
public class Movie$Director implements JsonSerializable, Serializable {

    private static final long serialVersionUID = 0x1;
    public String name;

    @Override
    public boolean parse(Parser parser) {
        final String name = parser.getName();
        switch (name) {
            case "name" :
                this.name = parser.getString();
                return true;
        }
        // False signals the key was not handled here.
        return false;
    }

    @Override
    public void unparse(Unparser unparser) throws IOException {
        unparser.writeField("name", name);
    }
}
