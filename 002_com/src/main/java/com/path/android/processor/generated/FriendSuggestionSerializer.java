/*
 * Turns a FriendSuggestion into a JSON object of four string properties, id, created, suggester_id
 * and suggested_id, in that order. Each is written only when its getter returns non-null. The last
 * two keys use snake_case, while the getters are getSuggesterId and getSuggestedId. serialize
 * casts its argument and delegates to writeFields.
 */
package com.path.android.processor.generated;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.ser.std.StdSerializer;
import com.path.server.path.model2.FriendSuggestion;

import java.io.IOException;

public class FriendSuggestionSerializer extends StdSerializer {

    public
    @Override
    void serialize(Object modelObject, JsonGenerator jgen, SerializerProvider provider) throws IOException {
        // Any other type throws ClassCastException.
        writeFields((FriendSuggestion) modelObject, jgen, provider);
    }

    protected FriendSuggestionSerializer(Class t) {
        super(t);
    }

    public FriendSuggestionSerializer() {
        // The handled type is FriendSuggestion.
        super(FriendSuggestion.class);
    }

    protected FriendSuggestionSerializer(JavaType type) {
        super(type);
    }

    protected FriendSuggestionSerializer(Class t, boolean dummy) {
        super(t, dummy);
    }

    public void writeFields(FriendSuggestion input, JsonGenerator jgen, SerializerProvider provider) throws IOException {
        jgen.writeStartObject();

        // "id"
        if (input.getId() != null) {
            jgen.writeFieldName("id");
            jgen.writeString(input.getId());
        }

        // "created"
        if (input.getCreated() != null) {
            jgen.writeFieldName("created");
            // created is written as a string exactly as the getter returns it, with no date
            // handling here.
            jgen.writeString(input.getCreated());
        }

        // "suggester_id"
        if (input.getSuggesterId() != null) {
            jgen.writeFieldName("suggester_id");
            jgen.writeString(input.getSuggesterId());
        }

        // "suggested_id"
        if (input.getSuggestedId() != null) {
            jgen.writeFieldName("suggested_id");
            jgen.writeString(input.getSuggestedId());
        }

        // If every getter returns null, the object is empty: {}.
        jgen.writeEndObject();
    }
}
