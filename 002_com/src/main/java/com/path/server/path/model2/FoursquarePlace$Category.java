package com.path.server.path.model2;

import com.path.base.util.json.JsonSerializable;
import com.path.base.util.json.Parser;
import com.path.base.util.json.Unparser;

import java.io.IOException;
import java.io.Serializable;

/**
 * Only the first category of a place is used.
 */
public class FoursquarePlace$Category implements JsonSerializable, ValidateIncoming, Serializable {

    private static final long serialVersionUID = 3L;

    public String name;
    public FoursquarePlace$Category$Icon icon;
    public String rootId;

    public static FoursquarePlace$Category create(String name, FoursquarePlace$Category$Icon icon) {
        // Returns null when there is nothing to write, so no empty object is serialized; rootId is
        // not carried over.
        if (name == null && icon == null) return null;
        FoursquarePlace$Category category = new FoursquarePlace$Category();
        category.name = name;
        category.icon = icon;
        return category;
    }

    @Override
    public boolean validate() {
        if (icon != null && !icon.validate()) {
            //is not fatal, so let's just drop the icon
            icon = null;
        }
        return true;
    }

    /* FROM JSON */

    @Override
    public boolean parse(Parser parser) {
        switch (parser.getName()) {
            case "name":
                name = parser.getString();
                return true;
            case "path_icon":
                icon = parser.readObject(FoursquarePlace$Category$Icon.class);
                return true;
            case "root_id":
                rootId = parser.getString();
                return true;
            default:
                return false;
        }
    }

    /* TO JSON */

    @Override
    public void unparse(Unparser unparser) throws IOException {
        unparser
                .writeField("name", name)
                .writeField("path_icon", icon)
                .writeField("root_id", rootId);
    }
}
