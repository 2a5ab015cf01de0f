package com.path.server.path.model2;

import com.path.base.util.json.JsonSerializable;
import com.path.base.util.json.Parser;
import com.path.base.util.json.Unparser;

import java.io.IOException;
import java.io.Serializable;

/**
 * Per-kind emotion counts; only "love" is carried, and it is null when the key is absent.
 */
public final class Moment$EmotionCounts implements JsonSerializable, Serializable {
    private static final long serialVersionUID = 1L;

    @Override
    public boolean parse(Parser parser) {
        switch (parser.getName()) {
            case "love":
                love = parser.readObject(Moment$EmotionCount.class);
                return true;
        }
        return false;
    }

    @Override
    public void unparse(Unparser unparser) throws IOException {
        // Written under the same "love" key that parse reads.
        unparser.writeField("love", love);
    }

    public Moment$EmotionCount love; // how many "love" emotions there are and whether the current user made one
}
