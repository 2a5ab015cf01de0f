/*
 * Carries one reaction on a cover story: the reacting user, an emotion type and a timestamp,
 * mapped to and from the JSON keys user, emotion_type and timestamp. The type and timestamp stay
 * raw strings, unlike Emotion, which maps the type to an enum and the time to milliseconds. parse
 * fills one field per call and returns false for other keys; unparse writes all three.
 */
package com.path.server.path.model2;

import com.path.base.util.json.Parser;
import com.path.base.util.json.Unparser;
import com.path.base.util.json.JsonSerializable;

import java.io.IOException;

public class CoverstoryEmotion implements JsonSerializable {

    public User user;
    public String timestamp;
    public String type;

    @Override
    public boolean parse(Parser p) {
        switch(p.getName()) {
            case "user":
                this.user = p.readObject(User.class);
                break;
            case "emotion_type":
                this.type = p.getString();
                break;
            case "timestamp":
                this.timestamp = p.getString();
                break;
            default:
                return false;
        }

        return true;
    }

    @Override
    public void unparse(Unparser p) throws IOException {
        p.writeField("timestamp", this.timestamp)
                .writeField("emotion_type", this.type)
                .writeField("user", this.user);
    }
}
