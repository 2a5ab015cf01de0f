/*
 * Writes an Actor.Leaderboards as a JSON object with up to four entries, in order "globalMovie",
 * "friendsMovie", "globalActor" and "friendsActor". Each one is read straight from a field and
 * passed to writeObject, so the generator's codec handles its content. serialize delegates to
 * serializeFields. A null field leaves no key, and unlike Actor's snake_case keys these match the
 * field names exactly.
 */
package com.path.android.processor.generated;

import java.io.IOException;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.ser.std.StdSerializer;
import com.path.server.path.model2.Actor;

public class Actor_LeaderboardsSerializer extends StdSerializer<Actor.Leaderboards> {

    public Actor_LeaderboardsSerializer() {
        super(Actor.Leaderboards.class);
    }

    protected Actor_LeaderboardsSerializer(Class<Actor.Leaderboards> t) {
        super(t);
    }

    protected Actor_LeaderboardsSerializer(JavaType type) {
        super(type);
    }

    protected Actor_LeaderboardsSerializer(Class<?> t, boolean dummy) {
        super(t, dummy);
    }

    @Override
    public void serialize(Actor.Leaderboards object, JsonGenerator jsonGenerator, SerializerProvider serializerProvider) throws IOException {
        serializeFields(object, jsonGenerator, serializerProvider);
    }

    /**
     * With only friendsActor set, the output is {"friendsActor":…}, where the codec fills in the
     * value; with no fields set it is {}. A null Leaderboards fails after the opening brace is
     * written.
     */
    public void serializeFields(Actor.Leaderboards object, JsonGenerator jsonGenerator, SerializerProvider serializerProvider) throws IOException {
        jsonGenerator.writeStartObject();
        if (null != object.globalMovie) {
            jsonGenerator.writeFieldName("globalMovie");
            jsonGenerator.writeObject(object.globalMovie);
        }
        if (null != object.friendsMovie) {
            jsonGenerator.writeFieldName("friendsMovie");
            jsonGenerator.writeObject(object.friendsMovie);
        }
        if (null != object.globalActor) {
            jsonGenerator.writeFieldName("globalActor");
            jsonGenerator.writeObject(object.globalActor);
        }
        if (null != object.friendsActor) {
            jsonGenerator.writeFieldName("friendsActor");
            jsonGenerator.writeObject(object.friendsActor);
        }
        jsonGenerator.writeEndObject();
    }

}
