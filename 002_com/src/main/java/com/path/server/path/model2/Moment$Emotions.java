package com.path.server.path.model2;

import com.path.base.util.json.JsonSerializable;
import com.path.base.util.json.Parser;
import com.path.base.util.json.Unparser;

import java.io.IOException;
import java.io.Serializable;
import java.util.List;

public class Moment$Emotions implements JsonSerializable, Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * A null list gives a null holder rather than an empty one, so callers must check for null.
     */
    public static Moment$Emotions create(List<Emotion> users) {
        if (users == null) {
            return null;
        }
        Moment$Emotions emotions = new Moment$Emotions();
        emotions.users = users;

        return emotions;
    }

    /**
     * Unknown keys return false; "emotions" and "users" are read into the same list, so whichever
     * comes last wins.
     */
    @Override
    public boolean parse(Parser parser) {
        switch (parser.getName()) {
            case "total":
                totalEmotionCount = parser.getInt();
                return true;
            case "current":
                current = parser.readObject(Emotion.class);
                return true;
            case "emotions":
            case "users":
                // both keys are read into the same list
                users = parser.readObjectList(Emotion.class);
                return true;
        }
        return false;
    }

    /**
     * totalEmotionCount is not written, so after an unparse and parse round trip it reads back as
     * 0.
     */
    @Override
    public void unparse(Unparser unparser) throws IOException {
        unparser.writeField("current",  current)
                .writeField("users", users);
    }

    public int totalEmotionCount;
    public Emotion current; // the emotion the current user made on the moment. Can be null.
    public List<Emotion> users;
}
