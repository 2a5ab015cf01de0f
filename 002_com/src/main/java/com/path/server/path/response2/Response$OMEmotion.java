package com.path.server.path.response2;

import com.path.base.util.json.JsonSerializable;
import com.path.base.util.json.Parser;
import com.path.base.util.json.Unparser;
import com.path.model.UserModel;
import com.path.server.path.model2.Emotion;
import com.path.server.path.model2.Moment$Emotions;

import java.io.IOException;
import java.io.Serializable;
import java.util.List;

/**
 * Emotion summary. "users" and "emotions" are aliases for the same list.
 */
public class Response$OMEmotion implements JsonSerializable, Serializable {
        private static final long serialVersionUID = 1L;

        public int totalEmotionCount;
        public List<Emotion> users;
        public Emotion current;

        /**
         * Builds a Moment$Emotions holding only users, with no total or current. Returns null for
         * a null list.
         */
        public static Moment$Emotions create(List<Emotion> users) {
            if (users != null) {
                Moment$Emotions emotions = new Moment$Emotions();
                emotions.users = users;
                return emotions;
            } else {
                return null;
            }
        }
        public static Emotion setUserToCurrent(Emotion emotion) {
            if (emotion != null) {
                // The "current" emotion is always treated as belonging to the signed-in user.
                emotion.withUser(UserModel.getInstance().getMe());
            }
            return emotion;
        }

        @Override
        public boolean parse(Parser parser) {
            String name = parser.getName();
            switch (name) {
                case "total": totalEmotionCount = parser.getInt(); break;
                case "users": users = parser.readObjectList(Emotion.class); break;
                case "emotions": users = parser.readObjectList(Emotion.class); break;
                case "current": current = setUserToCurrent(parser.readObject(Emotion.class)); break;
                default: return false;
            }
            return true;
        }

        @Override
        public void unparse(Unparser io) throws IOException {
            // totalEmotionCount is not written, so it reads back as 0 after a round trip.
            io.writeField("current", current).writeField("users", users);
        }
    }
