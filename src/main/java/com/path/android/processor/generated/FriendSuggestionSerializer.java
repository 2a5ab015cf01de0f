/*
 * Writes a friend suggestion as a flat JSON object of up to four string members, id, created,
 * suggester_id and suggested_id, always in that order. Each is emitted only when its getter is
 * non-null, so a suggestion whose getters all return null becomes {}.
 */
package com.path.android.processor.generated;

import com.fasterxml.jackson.core.JsonGenerationException;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.ser.std.StdSerializer;
import com.path.server.path.model2.FriendSuggestion;

import java.io.IOException;

public class FriendSuggestionSerializer extends StdSerializer<FriendSuggestion> {
    protected FriendSuggestionSerializer(Class<FriendSuggestion> t) {
        super(t);
    }

    public FriendSuggestionSerializer() {
        super(FriendSuggestion.class);
    }

    protected FriendSuggestionSerializer(JavaType t) {
        super(t);
    }

    protected FriendSuggestionSerializer(Class<?> t, boolean dummy) {
        super(t, dummy);
    }

    @Override
    public void serialize(FriendSuggestion obj, JsonGenerator jsonGenerator, SerializerProvider serializerProvider) throws IOException, JsonGenerationException {
        jsonGenerator.writeStartObject();
        if(obj.getId() != null) {
            jsonGenerator.writeFieldName("id");
            jsonGenerator.writeString(obj.getId());
        }
        // created goes out through writeString, so it appears in the JSON as a quoted string,
        // never as a number.
        if(obj.getCreated() != null) {
            jsonGenerator.writeFieldName("created");
            jsonGenerator.writeString(obj.getCreated());
        }
        // The keys here are snake_case (suggester_id, suggested_id) while the getters are
        // camelCase; a reader of this output must use these exact spellings.
        if(obj.getSuggesterId() != null) {
            jsonGenerator.writeFieldName("suggester_id");
            jsonGenerator.writeString(obj.getSuggesterId());
        }
        if(obj.getSuggestedId() != null) {
            jsonGenerator.writeFieldName("suggested_id");
            jsonGenerator.writeString(obj.getSuggestedId());
        }
        jsonGenerator.writeEndObject();
    }
}
