/*
 * Writes an Author.Leaderboards as a JSON object with up to four board fields, read directly from
 * its public fields, each omitted when null. The keys match the field names exactly. Every value
 * is passed to writeObject, so its nested structure comes from the codec's serializer for that
 * value's type.
 */
package com.path.android.processor.generated;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.ser.std.StdSerializer;
import com.path.server.path.model2.Author;

import java.io.IOException;

public class Author_LeaderboardsSerializer extends StdSerializer {
    public Author_LeaderboardsSerializer() {
        super(Author.Leaderboards.class);
    }

    protected Author_LeaderboardsSerializer(Class c) {
        super(c);
    }

    protected Author_LeaderboardsSerializer(JavaType type) {
        super(type);
    }

    protected Author_LeaderboardsSerializer(Class c, boolean z) {
        super(c, z);
    }

    @Override
    public void serialize(Object _valueGiven, JsonGenerator gen0, SerializerProvider provider) throws IOException {
        // Casts to Author.Leaderboards and delegates. Any other type throws ClassCastException.
        serializeFields((Author.Leaderboards)(_valueGiven), gen0, provider);
    }

    /**
     * For example, an instance with only globalBookLeaderboard set produces
     * {"globalBookLeaderboard":...}, and the other three keys are absent rather than null. If all
     * four fields are null, the output is {}. The provider argument is unused.
     */
    public void serializeFields(Author.Leaderboards _valueGiven, JsonGenerator gen0, SerializerProvider provider) throws IOException {
                gen0.writeStartObject();
        if (_valueGiven.globalUserLeaderboard != null) {
        gen0.writeFieldName("globalUserLeaderboard");
        gen0.writeObject(_valueGiven.globalUserLeaderboard);
        }
        if (_valueGiven.friendsUserLeaderboard != null) {
        gen0.writeFieldName("friendsUserLeaderboard");
        gen0.writeObject(_valueGiven.friendsUserLeaderboard);
        }
        if (_valueGiven.globalBookLeaderboard != null) {
        gen0.writeFieldName("globalBookLeaderboard");
        gen0.writeObject(_valueGiven.globalBookLeaderboard);
        }
        if (_valueGiven.friendsBookLeaderboard != null) {
        gen0.writeFieldName("friendsBookLeaderboard");
        gen0.writeObject(_valueGiven.friendsBookLeaderboard);
        }
        gen0.writeEndObject();
    }
}
