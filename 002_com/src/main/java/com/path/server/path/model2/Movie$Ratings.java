package com.path.server.path.model2;

import com.path.base.util.json.JsonSerializable;
import com.path.base.util.json.Parser;
import com.path.base.util.json.Unparser;

import java.io.IOException;
import java.io.Serializable;

/**
 * Scores are primitive ints, so a missing score reads as 0, which matches an actual score of 0.
 */
public class Movie$Ratings implements JsonSerializable, Serializable {

    private static final long serialVersionUID = 0x1;
    public String criticsRating;
    public int criticsScore;
    public String audienceRating;
    public int audienceScore;

    @Override
    public boolean parse(Parser parser) {
        switch (parser.getName()) {
            case "critics_rating" :
                criticsRating = parser.getString();
                return true;

            case "critics_score" :
                criticsScore = parser.getInt();
                return true;

            case "audience_rating" :
                audienceRating = parser.getString();
                return true;

            case "audience_score" :
                audienceScore = parser.getInt();
                return true;

        }
        // Unknown keys return false; fields not present keep their previous values.
        return false;
    }

    @Override
    public void unparse(Unparser unparser) throws IOException {
        unparser
            .writeField("critics_rating", criticsRating)
            .writeField("critics_score", criticsScore)
            .writeField("audience_rating", audienceRating)
            .writeField("audience_score", audienceScore);
    }
}
