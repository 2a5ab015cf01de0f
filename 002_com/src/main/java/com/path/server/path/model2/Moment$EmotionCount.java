package com.path.server.path.model2;

import com.path.base.util.json.JsonSerializable;
import com.path.base.util.json.Parser;
import com.path.base.util.json.Unparser;

import java.io.IOException;
import java.io.Serializable;

public final  class Moment$EmotionCount implements JsonSerializable, Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Reads the count for one emotion kind and whether the current user is among those who made
     * it.
     */
    @Override
    public boolean parse(Parser parser) {
        switch (parser.getName()) {
            case "count":
                count = parser.getInt();
                return true;
            case "has_current_user_emotion":
                hasMyEmotion = parser.getBoolean();
                return true;
        }

        return false;
    }

    @Override
    public void unparse(Unparser unparser) throws IOException {
        // Field names here must match the keys in parse so a written object reads back the same.
        unparser
            .writeField("count", count)
            .writeField("has_current_user_emotion", hasMyEmotion);
    }

    public int count;
    public boolean hasMyEmotion;
}
