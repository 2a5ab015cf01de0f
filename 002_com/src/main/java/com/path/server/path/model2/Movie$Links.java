package com.path.server.path.model2;

import com.path.base.util.json.JsonSerializable;
import com.path.base.util.json.Parser;
import com.path.base.util.json.Unparser;

import java.io.IOException;
import java.io.Serializable;

/**
 * Holds link strings keyed by JSON name; "cast" here is a string, unlike Movie.cast which is a
 * list.
 */
public class Movie$Links implements JsonSerializable, Serializable {

    private static final long serialVersionUID = 0x1;
    public String alternate;
    public String self;
    public String reviews;
    public String cast;
    public String clips;
    public String similar;

    @Override
    public boolean parse(Parser parser) {
        switch (parser.getName()) {
            case "alternate" :
                alternate = parser.getString();
                return true;
            case "self" :
                self = parser.getString();
                return true;
            case "reviews" :
                reviews = parser.getString();
                return true;
            case "cast" :
                cast = parser.getString();
                return true;
            case "clips" :
                clips = parser.getString();
                return true;
            case "similar" :
                similar = parser.getString();
                return true;

        }
        // Unrecognized keys return false and leave all fields unchanged.
        return false;
    }

    @Override
    public void unparse(Unparser unparser) throws IOException {
        // All six links are written back under the same keys parse reads, so a round trip keeps
        // them.
        unparser
            .writeField("alternate", alternate)
            .writeField("self", self)
            .writeField("reviews", reviews)
            .writeField("cast", cast)
            .writeField("clips", clips)
            .writeField("similar", similar);
    }
}
