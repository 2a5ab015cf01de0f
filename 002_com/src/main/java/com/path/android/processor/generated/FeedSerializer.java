/*
 * Writes a Feed as one JSON object for Jackson. serialize casts its argument and hands it to
 * writeFields, which opens the object, adds each of the four properties only when its getter
 * returns non-null, and then closes it. Output order follows the order of the checks, so a Feed
 * with only id "f1" and createdMillis 5 comes out as {"id":"f1","createdMillis":5}.
 */
package com.path.android.processor.generated;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.ser.std.StdSerializer;
import com.path.server.path.model2.Feed;

import java.io.IOException;

public class FeedSerializer extends StdSerializer {

    public
    @Override
    void serialize(Object modelObject, JsonGenerator jgen, SerializerProvider provider) throws IOException {
        // A value that is not a Feed fails here with ClassCastException before anything is
        // written.
        writeFields((Feed) modelObject, jgen, provider);
    }

    protected FeedSerializer(Class t) {
        super(t);
    }

    /**
     * The no-argument form binds the handled type to Feed.
     */
    public FeedSerializer() {
        super(Feed.class);
    }

    protected FeedSerializer(JavaType type) {
        super(type);
    }

    protected FeedSerializer(Class t, boolean dummy) {
        super(t, dummy);
    }

    public void writeFields(Feed input, JsonGenerator jgen, SerializerProvider provider) throws IOException {
        // Every field write must fall between this call and writeEndObject; an exception part-way
        // through leaves the object unclosed in the generator.
        jgen.writeStartObject();

        // "id"
        if (input.getId() != null) {
            jgen.writeFieldName("id");
            jgen.writeString(input.getId());
        }

        // "createdMillis"
        if (input.getCreatedMillis() != null) {
            jgen.writeFieldName("createdMillis");
            // writeObject passes the value to the generator's codec, so its JSON shape depends on
            // that value's own type.
            jgen.writeObject(input.getCreatedMillis());

        }


        // "localId"
        if (input.getLocalId() != null) {
            jgen.writeFieldName("localId");
            jgen.writeObject(input.getLocalId());

        }

        // "lastAccessedMillis"
        if (input.getLastAccessedMillis() != null) {
            jgen.writeFieldName("lastAccessedMillis");
            jgen.writeObject(input.getLastAccessedMillis());

        }
        jgen.writeEndObject();
    }
}
