/*
 * Writes an Author as a JSON object by reading its fields directly rather than through getters,
 * and skips fields that are null. id, name, provider and previewUrl are written as strings.
 * leaderBoardSeenIts and leaderboards go through writeObject and are shaped by the codec.
 */
package com.path.android.processor.generated;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.ser.std.StdSerializer;
import com.path.server.path.model2.Author;

import java.io.IOException;

public class AuthorSerializer extends StdSerializer {
    public AuthorSerializer() {
        super(Author.class);
    }

    protected AuthorSerializer(Class c) {
        super(c);
    }

    protected AuthorSerializer(JavaType type) {
        super(type);
    }

    protected AuthorSerializer(Class c, boolean z) {
        super(c, z);
    }

    @Override
    public void serialize(Object _valueGiven, JsonGenerator gen0, SerializerProvider provider) throws IOException {
        // Casts to Author and delegates. Any other type throws ClassCastException before the
        // object is opened.
        serializeFields((Author)(_valueGiven), gen0, provider);
    }

    /**
     * The provider argument is unused. Because fields are read directly, any logic in Author's
     * accessors is bypassed. A null Author throws NullPointerException when id is read, after
     * writeStartObject.
     */
    public void serializeFields(Author _valueGiven, JsonGenerator gen0, SerializerProvider provider) throws IOException {
                gen0.writeStartObject();
        if (_valueGiven.id != null) {
        gen0.writeFieldName("id");
        gen0.writeString(_valueGiven.id);
        }
        if (_valueGiven.leaderBoardSeenIts != null) {
        // The field leaderBoardSeenIts is written under the key "seen_its".
        gen0.writeFieldName("seen_its");
        gen0.writeObject(_valueGiven.leaderBoardSeenIts);
        }
        if (_valueGiven.name != null) {
        gen0.writeFieldName("name");
        gen0.writeString(_valueGiven.name);
        }
        if (_valueGiven.provider != null) {
        gen0.writeFieldName("provider");
        gen0.writeString(_valueGiven.provider);
        }
        if (_valueGiven.leaderboards != null) {
        gen0.writeFieldName("leaderboards");
        gen0.writeObject(_valueGiven.leaderboards);
        }
        if (_valueGiven.previewUrl != null) {
        gen0.writeFieldName("previewUrl");
        gen0.writeString(_valueGiven.previewUrl);
        }
        gen0.writeEndObject();
    }
}
