package com.path.server.path.model2;

import com.path.base.util.json.JsonSerializable;
import com.path.base.util.json.Parser;
import com.path.base.util.json.Unparser;

import java.io.IOException;
import java.io.Serializable;
import java.util.List;

/**
 * One cast entry; a person may play several characters, and Movie reads only the first.
 */
public class Movie$Cast implements JsonSerializable, Serializable {

    private static final long serialVersionUID = 0x1;
    public String id;
    public List<String> characters;
    public String name;

    @Override
    public boolean parse(Parser parser) throws IOException {

        switch (parser.getName()) {
            case "id" :
                id = parser.getString();
                return true;
            case "characters" :
                characters = parser.readStringList();
                return true;
            case "name" :
                name = parser.getString();
                return true;

        }

        // Unknown keys return false so the caller can handle or skip them.
        return false;
    }

    @Override
    public void unparse(Unparser unparser) throws IOException {
        unparser
            .writeField("id", id)
            .writeField("characters", characters)
            .writeField("name", name);
    }
}
