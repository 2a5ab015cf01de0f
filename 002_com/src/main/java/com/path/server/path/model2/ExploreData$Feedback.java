package com.path.server.path.model2;

import com.path.base.util.json.Parser;
import com.path.base.util.json.Unparser;
import com.path.base.util.json.JsonSerializable;

import java.io.IOException;
import java.io.Serializable;
import java.util.List;

/**
 * Emotion summary on an explore item. The total count may exceed the size of the emotions list.
 */
public class ExploreData$Feedback implements JsonSerializable, Serializable {

    public int totalEmotionCount;
    public List<SimpleEmotion> emotions;

    @Override
    public boolean parse(Parser p) {
        switch (p.getName()) {
            case "total_emotion_count":
                this.totalEmotionCount = p.getInt();
                break;
            case "emotions":
                this.emotions = p.readObjectList(SimpleEmotion.class);
                break;
            default:
                return false;
        }

        return true;
    }

    @Override
    public void unparse(Unparser p) throws IOException {
        p.writeField("total_emotion_count", this.totalEmotionCount)
                .writeField("emotions", this.emotions);
    }
}
