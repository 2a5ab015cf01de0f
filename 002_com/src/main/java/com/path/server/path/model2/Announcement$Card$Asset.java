package com.path.server.path.model2;

import com.path.base.util.json.Parser;
import com.path.base.util.json.Unparser;
import com.path.base.util.json.JsonSerializable;
import com.path.common.DisableProguard;

import java.io.IOException;
import java.io.Serializable;

import static com.path.common.util.guava.Preconditions.checkNotNull;

/**
 * Sized image asset; it needs a type and urls that pass their own validation.
 */
public class Announcement$Card$Asset implements JsonSerializable, DisableProguard, ValidateIncoming, Serializable {
    private static final long serialVersionUID = 126L;

    public static final String BACKGROUND = "background";

    public Announcement$Card$Asset$Type type;

    public int width;

    public int height;

    public Urls urls;

    @Override
    public boolean validate() {
        try {
            checkNotNull(type);
            // width and height are primitives and default to 0, so these checks never fail.
            checkNotNull(width);
            checkNotNull(height);
            checkNotNull(urls);
            if (!urls.validate()) {
                throw new RuntimeException("urls not valid");
            }
        } catch (RuntimeException e) {
            return false;
        }

        return true;
    }

    @Override
    public boolean parse(Parser parser) {
        switch (parser.getName()) {
            case "height":
                height = parser.getInt();
                return true;
            case "type":
                type = parser.getEnum(Announcement$Card$Asset$Type.class);
                return true;
            case "urls":
                urls = parser.readObject(Urls.class);
                return true;
            case "width":
                width = parser.getInt();
                return true;
            default:
                return false;
        }

    }

    @Override
    public void unparse(Unparser unparser) throws IOException {
        unparser
                .writeField("height", height)
                .writeField("type", type)
                .writeField("urls", urls)
                .writeField("width", width)
        ;
    }
}
