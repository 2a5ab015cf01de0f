package com.path.server.path.model2;

import com.path.base.util.json.JsonSerializable;
import com.path.base.util.json.Parser;
import com.path.base.util.json.Unparser;

import java.io.IOException;
import java.io.Serializable;

/**
 * JSON model holding only the moment's subtype. A "subtype" value not among the enum's names is
 * read as Moment$SubType.unknown.
 */
public class Moment$Api implements JsonSerializable, Serializable{
    private static final long serialVersionUID = 1;

    @Override
    public boolean parse(Parser parser) {
        switch (parser.getName()){
            case "subtype":
                subtype = parser.getEnum(Moment$SubType.unknown);
                return true;
            }
        return false;
    }

    @Override
    public void unparse(Unparser unparser)  throws IOException {
        unparser.writeField("subtype", subtype);
    }

    public Moment$SubType subtype;
}
