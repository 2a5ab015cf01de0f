package com.path.server.path.model2;

import com.path.base.util.json.JsonSerializable;
import com.path.base.util.json.Parser;
import com.path.base.util.json.Unparser;

import java.io.IOException;
import java.io.Serializable;

/**
 * Story status for a moment. "expired" is kept as a raw string and is not converted.
 */
public final class Moment$StoryInfo implements JsonSerializable, Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Returns false for keys it does not know; emotionCounts stays null when "emotion_counts" is
     * absent.
     */
    @Override
    public boolean parse(Parser parser) {
            switch (parser.getName()) {
            case "expired":
                expired = parser.getString();
                return true;
            case "view_count":
                viewCount = parser.getInt();
                return true;
            case "emotion_counts":
                emotionCounts = parser.readObject(Moment$EmotionCounts.class);
                return true;
        }

        return false;
    }

    @Override
    public void unparse(Unparser unparser) throws IOException {
        unparser.writeField("expired", expired)
            .writeField("view_count", viewCount)
            .writeField("emotion_counts", emotionCounts);
    }

    public String expired;
    public int viewCount;
    public Moment$EmotionCounts emotionCounts;
}
